/*
 * Acts as a short-lived launcher: the intent either starts chat account setup or fetches a lecture
 * data record by id and opens it as a video, notes or test. The fetch runs in
 * FetchLmsDataCommonDtoAsyncTask behind a loading dialog, and its result decides between refusing,
 * asking for confirmation or opening directly. Failure messages end the activity when dismissed.
 * The resume counter finishes it once the user returns from the screen it opened.
 */
package net.selsavan.eisdigital.base.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.lms.dto.LmsDataCommonDto;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class ActivityDirector extends AppCompatActivity {

    final String LOG_TAG = "ActivityDirector";
    Context context;
    /**
     * Single dialog reused for the loading state and for every failure message of the fetch.
     */
    CustomDialogWithMsg customDialogWithMsg;

    /**
     * Parent view handed to the LmsService click actions; bound by ButterKnife in onCreate.
     */
    @BindView(R.id.activityDirectorParentView)
    View activityDirectorParentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_director);
        context = this;
        // Must follow setContentView so the bound view already exists.
        ButterKnife.bind(this);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        if (getIntent().getBooleanExtra("isChat", false)) {
            LoginService.addXmppAccount(this, 0);
        }else if(getIntent().getBooleanExtra("isLectureData", false)) {
            // Missing extras default to 0, which the fetch task treats as absent and leaves out of
            // the request body.
            Integer lmsLectureDataId = getIntent().getIntExtra("lmsLectureDataId",0);
            Integer videoId = getIntent().getIntExtra("videoId",0);

            // When neither isChat nor isLectureData is set, nothing is started from here.
            new FetchLmsDataCommonDtoAsyncTask(lmsLectureDataId, videoId).execute();
        }
    }

    /**
     * Counts resumes: the first comes right after onCreate, the second when the user returns from
     * the screen this one launched. Example: open (count 1), a video player starts and this
     * pauses, back from the player gives count 2 and this activity finishes.
     */
    int resumeCount = 0;
    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        if(resumeCount == 2) {

            finish();
        }
    }

    private void showConfirmationToLectureDataViewCount(final LmsDataCommonDto dto) {
        // Label precedence is video, notes, test, else "Data"; this checks only for null, while
        // openLectureData also skips zero ids.
        String type = dto.getVideoId() != null?"Video":dto.getNotesId() != null ? "Notes" : dto.getTestId() != null?"Online Test":"Data";

        final AlertDialog cDialog = new AlertDialog.Builder(context).setTitle("Confirm")
                .setMessage("This "+type+" has limited view.\nAre you sure to open right now ?")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLectureData(dto);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();

        // Buttons are coloured in onShow because they exist only once the dialog has been shown.
        cDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                cDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.blue_matte));
                cDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.gray));
            }
        });
        cDialog.show();
    }

    public void openLectureData(LmsDataCommonDto dto){
        Integer lectureId = dto.getLectureId();
        // The free flag goes both to the LmsService constructor and to each click action.
        boolean isFree = dto.getFree();
        LmsService lmsService = new LmsService(context, lectureId, isFree);

        // Dispatch follows the same video, notes, test order; if every id is null or 0, nothing is
        // opened.
        if(dto.getVideoId()!=null && dto.getVideoId() != 0){
            lmsService.videoRowClickAction(dto,isFree,activityDirectorParentView);
        }else if(dto.getNotesId() != null && dto.getNotesId() != 0){
            lmsService.lectureNotesClickAction(dto,isFree,activityDirectorParentView);
        }else if(dto.getTestId() != null && dto.getTestId() != 0){
            lmsService.testRowClickAction(dto,isFree,activityDirectorParentView);
        }
    }

    class FetchLmsDataCommonDtoAsyncTask extends AsyncTask<Void, Void, String> {
        Integer lmsLectureDataId;
        Integer videoId;

        public FetchLmsDataCommonDtoAsyncTask(Integer lmsLectureDataId, Integer videoId) {
            this.lmsLectureDataId = lmsLectureDataId;
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> bodyMap = new HashMap<>();

            // Ids that are null or 0 are left out; for example lmsLectureDataId 0 and videoId 15
            // send only {videoId: 15}.
            if(lmsLectureDataId != null && lmsLectureDataId != 0){
                bodyMap.put("lmsLectureDataId", lmsLectureDataId);
            }

            if(videoId != null && videoId != 0){
                bodyMap.put("videoId",videoId);
            }

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getLmsDataCommonDto";
            // Public users go to the open LMS endpoint instead of the role-based one, with the
            // same path; the access token is sent either way.
            if (PrefHelper.get(context).getPublicUser()) {
                url = UrlHelper.getOpenLmsUrl(context) + "/getLmsDataCommonDto";
            }

            return HttpUtil.send(context, url, "POST", bodyMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Each failure branch shows a message and finishes the activity when it is
                // dismissed, so no screen is left waiting without content.
                if (StringUtility.isEmpty(response)) {
                    customDialogWithMsg.showFailMessage("Failed to load, please try again.", false);
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                } else if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, false);
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                } else {
                    // A parse that yields null is handled just below; a parse that throws is
                    // handled by the catch at the end.
                    LmsDataCommonDto dto = JsonUtil.jsonToObject(response, LmsDataCommonDto.class);

                    if (dto == null) {
                        customDialogWithMsg.showFailMessage("Failed to get details, please try again.", false);
                        customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                    }else {
                        customDialogWithMsg.dismiss();

                        // userWatchCount decides the outcome: null means no limit and opens
                        // directly, 0 means no views are left, and any other value asks first. For
                        // example, 3 shows the confirmation, while 0 shows the toast and closes.
                        if (dto.getUserWatchCount() != null && dto.getUserWatchCount() == 0) {
                            Toast.makeText(context, "Watch count limit exceeded",Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (dto.getUserWatchCount() == null) {
                            openLectureData(dto);
                        } else {
                            showConfirmationToLectureDataViewCount(dto);
                        }
                    }
                }
            } catch (Exception e) {
                // Catches anything thrown while parsing, or while opening directly through
                // LmsService, and reports it the same way as the other failures.
                Log.e(LOG_TAG, "==FetchVideoCommonDetailAsyncTask()===" + e.getMessage());
                customDialogWithMsg.showFailMessage("ERROR: " + e.getMessage(), false);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
            }
        }
    }
}
