/*
 * Hosts marks entry for one submitted assignment. It reads the submission id from the launching
 * intent and fetches the marks entry data with a GET request on a background task. It keeps the
 * parsed DTO, the two PDF URLs and any request not yet reevaluated in public fields that the tab
 * fragments read. Once the data is present, prepareAllData builds the four-tab pager and opens the
 * marks entry tab; when there are no submitted images or PDFs, or loading fails, it shows a
 * message and closes the screen when that message is dismissed. MarksEntryFragment writes back the
 * service and the two flags that decide the back-press prompt and the result returned to the
 * caller.
 */
package net.selsavan.eisdigital.assignment.act.marksentry;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.selsavan.assignment.dto.OfflineAssignmentMarksEntryDto;
import com.selsavan.assignment.dto.ReevaluationRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.marksentry.ui.SectionsPagerAdapter;
import net.selsavan.eisdigital.assignment.service.MarksEntryService;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;

public class AssignmentMarksEntryActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the tab fragments cast their own context to this class to
     * read the URL fields.
     */
    Context context;
    InstFormConfigDao instFormConfigDao;
    /**
     * One dialog object serves the loading spinner and every fail message, and its dialog field
     * gets the dismiss listener that closes the screen.
     */
    CustomDialogWithMsg customDialogWithMsg;
    SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Default title, replaced in initComponent when the institute config holds a non-empty
     * assignment label.
     */
    String assignmentTitle = "Assignment";

    /** Parse from intent */
    public Integer submissionId;

    /**
     * Filled from the server response, or from a NEED_REFRESH result in onActivityResult;
     * MarksEntryFragment reads it at call time rather than keeping a copy.
     */
    public OfflineAssignmentMarksEntryDto offlineAssignmentMarksEntryDto;
    /**
     * The last request in the DTO whose isReevaluated flag is false, or null when there is none;
     * reset at the start of every prepareAllData.
     */
    public ReevaluationRequest pendingReevaluationRequest;
    /**
     * Null until MarksEntryFragment.onCreate assigns the service it creates, which is why the
     * back-press Save handler checks it.
     */
    public MarksEntryService marksEntryService;
    /**
     * Built by prepareAllData as the upload base URL, a slash and the DTO path; stays empty until
     * data arrives.
     */
    public String questionPaperUrl = "";
    public String answerSheetUrl = "";

    /**
     * hasMarksUpdated makes back press ask before leaving; isNeedRefreshPrevActivity makes
     * finishAct return result code NEED_REFRESH.
     */
    public boolean
            hasMarksUpdated = false,
            isNeedRefreshPrevActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_marks_entry);
        context = this;
        // initComponent must run before the task starts, because the task's onPreExecute shows the
        // loading dialog created there; a missing submissionId extra reads as 0 and is still sent
        // to the server.
        ButterKnife.bind(this);

        /* Get intent data */
        submissionId = getIntent().getIntExtra("submissionId", 0);

        // init components
        initComponent();

        // fetch marks entry data from server
        new PrepareMarksEntryAsyncTask().execute();
    }

    /**
     * Creates the config DAO and the shared dialog, then looks up the assignment label for the
     * current institute under the default settings form.
     */
    private void initComponent() {
        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        String label = instFormConfigDao.getConfigString(ConfigPropName.assignment_label,
                ConfigFormName.default_setting, PrefHelper.get(context).getInstId());
        if (StringUtility.isNotEmpty(label)) {
            this.assignmentTitle = label;
        }
    }

    /**
     * Attaches the four-tab adapter to the pager and binds the tab strip to the same pager so
     * titles and pages stay in step.
     */
    private void setPager() {
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);

        final TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Index 2 is MarksEntryFragment in SectionsPagerAdapter, so the screen opens on the marks
        // tab rather than on the question paper.
        viewPager.setCurrentItem(2);

    }

    /**
     * Sets NEED_REFRESH only when a fragment raised isNeedRefreshPrevActivity; otherwise the
     * caller gets the activity's default result.
     */
    private void finishAct() {
        // NEED_REFRESH is the same result code onActivityResult checks.
        if (isNeedRefreshPrevActivity) setResult(RequestCode.NEED_REFRESH, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only unsaved changes trigger the prompt; with none the screen closes at once.
        if (hasMarksUpdated) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AssignmentMarksEntryActivity.this);
            alertDialog.setMessage("Are you want to exit without saving marks ?");

            // dialog save button click event
            alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                // Save validates and saves through the service but does not close the screen. The
                // service's isRevolutionResponseForm flag chooses the reevaluation form or the
                // marks form, and an invalid form saves nothing.
                public void onClick(DialogInterface dialog, int which) {
                    if (marksEntryService != null) {
                        if (marksEntryService.isRevolutionResponseForm) {
                            if (marksEntryService.isValidReevaluationForm()) marksEntryService.saveOnlyReevaluationForm();
                        } else {
                            if (marksEntryService.isValidMarksForm()) marksEntryService.saveOnlyMarks();
                        }
                    } else {
                        // Reached when MarksEntryFragment has not been created yet, since that
                        // fragment is where marksEntryService gets assigned.
                        Toast.makeText(context, "Service not initialized", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // dialog cancel button click event
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // dialog discard button click event
            alertDialog.setNeutralButton("Discard", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Discard leaves without saving, still passing the refresh result if a
                    // fragment set it.
                    finishAct();
                }
            });


            // Showing Alert Message
            alertDialog.create().show();
        } else {
            finishAct();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result NEED_REFRESH carries a new DTO; any other result leaves the current data as it is.
        if (resultCode == RequestCode.NEED_REFRESH) {
            // The extra must hold an OfflineAssignmentMarksEntryDto; prepareAllData then rebuilds
            // the URLs, the pending request and the pager from it.
            offlineAssignmentMarksEntryDto = (OfflineAssignmentMarksEntryDto) data.getSerializableExtra("offlineAssignmentMarksEntryDto");
            prepareAllData();
        }
    }

    /**
     * Loads the marks entry data: spinner on the UI thread, HTTP GET in the background, then
     * parsing and screen setup back on the UI thread.
     */
    private class PrepareMarksEntryAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The server takes the id under submissionAssignmentId; the URL is the role-based REST
            // base plus the endpoint, and the request is sent with the stored access token.
            Map<String, Object> params = new HashMap<>();

            params.put("submissionAssignmentId", submissionId);

            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/prepareStudentAssignmentMarksEntry",
                    "GET", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // HttpUtil.send reports failure as a string starting with ERROR, and that string
                // is shown as it is.
                if (response.startsWith("ERROR")) {

                    customDialogWithMsg.showFailMessage(response, false);

                    // The listener is set after the message is shown, and it finishes the activity
                    // when the user dismisses the message.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            ((Activity) context).finish();
                        }
                    });
                } else {
                    // Any parse or later error is caught and shown as a fail message, and
                    // dismissing it closes the screen.
                    offlineAssignmentMarksEntryDto = (OfflineAssignmentMarksEntryDto) JsonUtil.jsonToObject(response,
                            OfflineAssignmentMarksEntryDto.class);

                    prepareAllData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Unable to load marks entry data", false);

                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        ((Activity) context).finish();
                    }
                });
            }
        }
    }

    /**
     * Resets the pending request and derives both PDF URLs. It then picks a branch: images
     * present, else PDFs present, else no submitted answer.
     */
    private void prepareAllData() {

        pendingReevaluationRequest = null;

        if (offlineAssignmentMarksEntryDto != null) {
        // set question paper pdf url
        questionPaperUrl = offlineAssignmentMarksEntryDto.getQuestionPaperPath();
        // For example, a path of q/7.pdf becomes the upload access URL with icode followed by
        // /q/7.pdf; answerSheetUrl below follows the same pattern.
        questionPaperUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + questionPaperUrl;

        // set answer sheet pdf url
        answerSheetUrl = offlineAssignmentMarksEntryDto.getAnswerSheetPath();
        answerSheetUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + answerSheetUrl;
        }

        // Images are checked first; PDFs are looked at only when the image list is null or empty.
        if (offlineAssignmentMarksEntryDto != null
                && offlineAssignmentMarksEntryDto.getImagesPath() != null
                && !offlineAssignmentMarksEntryDto.getImagesPath().isEmpty()) {

            // dismiss loading message
            customDialogWithMsg.dismiss();

            // Each request not yet reevaluated overwrites the previous pick, so with two pending
            // requests the later one in the list wins.
            if (offlineAssignmentMarksEntryDto.getReevaluationRequests() != null
                && !offlineAssignmentMarksEntryDto.getReevaluationRequests().isEmpty()) {
                for (ReevaluationRequest request : offlineAssignmentMarksEntryDto.getReevaluationRequests()) {
                    if (!request.getIsReevaluated()) pendingReevaluationRequest = request;
                }
            }

            // The pager is built only after the fields above are set, because its fragments read
            // them from this activity.
            setPager();
        } else {

            if (offlineAssignmentMarksEntryDto != null
                    && offlineAssignmentMarksEntryDto.getPdfsPath() != null
                    && !offlineAssignmentMarksEntryDto.getPdfsPath().isEmpty()) {

                // dismiss loading message
                customDialogWithMsg.dismiss();

                // Same selection of the pending request as in the image branch.
                if (offlineAssignmentMarksEntryDto.getReevaluationRequests() != null
                        && !offlineAssignmentMarksEntryDto.getReevaluationRequests().isEmpty()) {
                    for (ReevaluationRequest request : offlineAssignmentMarksEntryDto.getReevaluationRequests()) {
                        if (!request.getIsReevaluated()) pendingReevaluationRequest = request;
                    }
                }
                setPager();
            } else {
                // With neither images nor PDFs, this message replaces the loading dialog, and
                // dismissing it closes the screen.
                customDialogWithMsg.showFailMessage("Answer not submitted", false);

                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        ((Activity) context).finish();
                    }
                });
            }
        }
    }
}
