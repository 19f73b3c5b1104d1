/*
 * Fetches one lecture's notes and shows them as rows, with pull-to-refresh and note downloads.
 * onCreate reads the intent extras, and initComponent builds LmsService and the download helpers.
 * Every load goes through onSwipeRefresh, which starts GetNotesAsyncTask. That task only performs
 * the GET and returns the raw response text; error checks and JSON parsing happen on the UI thread
 * in onPostExecute. downloadNoteAction stores the chosen item so onRequestPermissionsResult can
 * run the download once write permission arrives. Child and payment results set
 * isNeedRefreshPrevActivity, which makes back navigation return NEED_REFRESH.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsDataCommonDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Shows the notes of one lecture and handles note downloads. The result protocol matches the data
 * list screen: it accepts 100 or NEED_REFRESH and returns NEED_REFRESH on back after any change.
 */
public class LmsLectureNotesActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    final String LOG_TAG = "LectureNotes";

    Context context;

    /**
     * From the "lmsLectureId" extra, defaulting to 0. It is used both as the request body value
     * and for LmsService.
     */
    Integer lmsLectureId;
    String lectureTitle;
    TextView tvLectureTitle;

    LmsService lmsService;
    LinearLayout layoutNotesList;
    SwipeRefreshLayout swipeRefreshLayout;

    PermissionUtility permissionUtility;
    DownloadDataService downloadDataService;
    /**
     * Holds the item awaiting download between downloadNoteAction and the permission callback.
     */
    LmsDataCommonDto toDownloadSelectedDto;

    boolean lectureSubscribedAndFree = false;
    /**
     * Selects the open_lms notes endpoint instead of the student REST endpoint.
     */
    boolean isOpenLms = false;
    boolean isNeedRefreshPrevActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_notes);

        context = this;

        // *** Block Screenshot
        UtilityService.secureToRecordAndScreenshot(this, getWindow());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        isOpenLms = intent.getBooleanExtra("isOpenLms",false);
        lmsLectureId = intent.getIntExtra("lmsLectureId", 0);
        lectureTitle = intent.getStringExtra("lectureTitle");
        lectureSubscribedAndFree = intent.getBooleanExtra("lectureSubscribedAndFree",false);

        // Must run after the extras are read, because LmsService takes lmsLectureId and
        // lectureSubscribedAndFree.
        initComponent();

        onSwipeRefresh();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

    }

    /**
     * Only called from onCreate here, so LmsService keeps the lectureSubscribedAndFree value from
     * the intent for the life of the screen.
     */
    private void initComponent(){
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context,swipeRefreshLayout);

        layoutNotesList = findViewById(R.id.layoutNotesList);

        lmsService = new LmsService(context, lmsLectureId, lectureSubscribedAndFree);

        tvLectureTitle = findViewById(R.id.tvLectureTitle);
        tvLectureTitle.setText(lectureTitle);

        permissionUtility = new PermissionUtility(context);
        downloadDataService = new DownloadDataService(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }
    @Override
    public void onBackPressed() {
        // Returns NEED_REFRESH instead of the default back handling so the caller knows to reload.
        if(isNeedRefreshPrevActivity){
            Intent data = new Intent();
            setResult(RequestCode.NEED_REFRESH,data);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A payment result (code 100 with paymentDone true) marks the caller for refresh and
        // reloads the notes. LmsService and its subscription flag are not rebuilt.
        if(resultCode==100 && data.getBooleanExtra("paymentDone",false)){
            isNeedRefreshPrevActivity = true;
            onSwipeRefresh();
        }
        if(resultCode==RequestCode.NEED_REFRESH){
            isNeedRefreshPrevActivity = true;
            onSwipeRefresh();
        }
    }

    /**
     * Returns early when write permission is missing. The stored item is then downloaded from
     * onRequestPermissionsResult under the write storage request code.
     */
    public void downloadNoteAction(LmsDataCommonDto toDownloadSelectedDto){
        this.toDownloadSelectedDto = toDownloadSelectedDto;
        if(!permissionUtility.isWriteStorageGranted()){
            return;
        }
        downloadDataService.download(this.toDownloadSelectedDto.getUploadPath(),
                this.toDownloadSelectedDto.getDataName(),
                this.toDownloadSelectedDto.getRemark());
            // Reloads the notes after the download is handed off.
            onSwipeRefresh();
    }

    private void onSwipeRefresh(){
        new GetNotesAsyncTask().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE:
                // Only the first grant result is checked. An empty array (cancelled request) goes
                // to the denied branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    downloadDataService.download(toDownloadSelectedDto.getUploadPath()
                            ,toDownloadSelectedDto.getDataName()
                            ,toDownloadSelectedDto.getRemark());
                    onSwipeRefresh();

                } else {

                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG)
                            .show();
                }

                // Ends handling for the write storage code. Other request codes fall to default
                // and do nothing.
                return;

            default:
                break;
        }
    }

    /**
     * Returns the raw response string, so the caller's onPostExecute does both the error check and
     * the parsing.
     */
    public class GetNotesAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> jsonValues = new HashMap<>();
            jsonValues.put("lmsLectureId", lmsLectureId);
            String url = UrlHelper.getEisUrl(context)+"/rest/student/getLectureNotes";
            if(isOpenLms) {
                url = UrlHelper.getOpenLmsUrl(context)+"/open_lms/getLectureNotes";
            }

            // GET request with the lecture id map and the stored access token.
            return HttpUtil.send(context, url, "get", jsonValues
                    , PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseText) {
            try {
                // Stopped first, so the spinner clears even if the checks or parsing below throw.
                swipeRefreshLayout.setRefreshing(false);

                if (HttpUtil.hasError(responseText)) {
                    // The response text itself is passed as the message shown in the not-found
                    // view.
                    CommonService.addRecordNotFoundView(context, layoutNotesList, responseText, "Failed to load Notes");
                    return;
                }

                List<LmsDataCommonDto> notesList = JsonUtil.jsonToList(responseText, LmsDataCommonDto.class);

                // A null or empty parse result falls to the "Notes not available in this lecture"
                // view.
                if(notesList!=null && !notesList.isEmpty() && notesList.size()>0){
                    lmsService.addLectureDataToView(notesList,layoutNotesList, null);
                } else {
                    CommonService.addRecordNotFoundView(context, layoutNotesList, "Notes not available in this lecture", "Records not available");
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, ""+e);
                // Parsing or view failures show the exception message instead of the list.
                CommonService.addRecordNotFoundView(context, layoutNotesList, e.getMessage(), "Failed to load notes");
            }

        }

    }


}
