/*
 * Fetches one lecture's data items from a server and shows them as rows, with pull-to-refresh and
 * note downloads. onCreate reads the intent extras, and initComponent builds LmsService and the
 * helper objects from them. FindLectureDataAsyncTask then posts the lecture id and turns the
 * outcome into a status number, which onPostExecute maps to rows or to a message view. A download
 * starts in downloadNoteAction, which stores the chosen item so the permission callback can finish
 * the job later. Results from child screens set isNeedRefreshPrevActivity, and onBackPressed reads
 * that flag.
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

import java.util.ArrayList;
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
 * Lists the data items of one lecture and lets the user download notes. It returns result NEED_REFRESH to
 * its caller when a payment or a child screen changed what the caller shows.
 */
public class LmsLectureDataListActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Tag for the Log.e call in the background task's exception handler.
     */
    final String LOG_TAG = "LectureDataList";

    Context context;

    /**
     * Taken from the "lmsLectureId" extra, or 0 when the extra is missing. It is sent as the
     * request body key and passed to LmsService.
     */
    Integer lmsLectureId;
    String lectureTitle;
    TextView tvLectureTitle;

    /**
     * Replaced on every task completion, whatever the status. It is an empty list after an HTTP
     * error or exception, and null only when jsonToList returned null.
     */
    List<LmsDataCommonDto> lectureDataList;
    LmsService lmsService;
    LinearLayout layoutDataList;
    SwipeRefreshLayout swipeRefreshLayout;

    PermissionUtility permissionUtility;
    DownloadDataService downloadDataService;
    String videoLibPath;
    /**
     * Last item picked for download. It is kept here because, when permission is missing, the
     * actual download happens later in onRequestPermissionsResult.
     */
    public LmsDataCommonDto toDownloadSelectedDto;

    /**
     * When true, requests go to the open_lms endpoint instead of the student REST endpoint.
     */
    boolean isOpenLms = false;
    /**
     * isNeedRefreshPrevActivity only becomes true in onActivityResult, and it switches back
     * navigation to return result NEED_REFRESH.
     */
    boolean lectureSubscribedAndFree = false, isNeedRefreshPrevActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_data_list);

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
        videoLibPath = PrefHelper.get(context).getVidLibUrl();

        // Must run after the extras are read, because LmsService is built from lmsLectureId and
        // lectureSubscribedAndFree.
        initComponent();

        // The first load runs at once. Later loads come from the swipe listener registered below.
        new FindLectureDataAsyncTask().execute();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

    }

    private void onSwipeRefresh(){
        new FindLectureDataAsyncTask().execute();
    }

    /**
     * Also called again after a payment, so LmsService is rebuilt with the updated
     * lectureSubscribedAndFree value.
     */
    private void initComponent(){
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        layoutDataList = findViewById(R.id.layoutDataList);

        lmsService = new LmsService(context, lmsLectureId, lectureSubscribedAndFree);

        permissionUtility = new PermissionUtility(context);
        downloadDataService = new DownloadDataService(context);

        tvLectureTitle = findViewById(R.id.tvLectureTitle);
        tvLectureTitle.setText(lectureTitle);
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
        // Calls finish() instead of the default back handling so that result NEED_REFRESH reaches the
        // caller, which then reloads its own data.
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
        // For a payment, the flag is set to true before initComponent so the rebuilt LmsService
        // treats the lecture as subscribed. The list is then reloaded.
        if(resultCode==100 && data.getBooleanExtra("paymentDone",false)){
            isNeedRefreshPrevActivity = true;
            lectureSubscribedAndFree = true;
            initComponent();
            new FindLectureDataAsyncTask().execute();
        }
        // NEED_REFRESH is passed up the chain: a child screen that changed state makes this screen reload
        // and also report NEED_REFRESH on back.
        if(resultCode==RequestCode.NEED_REFRESH){
            isNeedRefreshPrevActivity = true;
            new FindLectureDataAsyncTask().execute();
        }
    }

    /**
     * Called from rows built by LmsService. When write permission is missing it returns early and
     * keeps the item, so the download runs from the permission callback with the write storage request code.
     */
    public void downloadNoteAction(LmsDataCommonDto toDownloadSelectedDto){
        this.toDownloadSelectedDto = toDownloadSelectedDto;
        if(!permissionUtility.isWriteStorageGranted()){
            return;
        }
        // Arguments are the item's upload path, data name and remark, in that order.
        downloadDataService.download(
                this.toDownloadSelectedDto.getUploadPath(),this.toDownloadSelectedDto.getDataName(),this.toDownloadSelectedDto.getRemark());
        // Reloads the list after the download is handed off.
        onSwipeRefresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE:
                // Only the first grant result is checked, since this request code is used for the
                // single write permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    downloadDataService.download(
                            toDownloadSelectedDto.getUploadPath(),toDownloadSelectedDto.getDataName(),toDownloadSelectedDto.getRemark());
                    onSwipeRefresh();

                } else {

                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG)
                            .show();
                }
                // Returns for the handled code. Any other request code reaches default and does
                // nothing.
                return;
            default:
                break;
        }
    }

    /**
     * Status codes passed to onPostExecute: 0 means rows parsed, 2 means HttpUtil reported an
     * error, 3 means an empty or null list, and 4 means an exception. Case 1 in onPostExecute
     * shares the message of case 2.
     */
    class FindLectureDataAsyncTask extends AsyncTask<Void, Void,Integer> {

        List<LmsDataCommonDto> taskDataList;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, so the spinner shows during the network
            // call.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Map<String, Object> jsonValues = new HashMap<>();
            jsonValues.put("lmsLectureId", lmsLectureId);

            // Base URL comes from UrlHelper. Only the endpoint path differs between the student
            // and open LMS variants.
            String url = UrlHelper.getEisUrl(context)+"/rest/student/getAddedLectureData";
            if(isOpenLms) {
                url = UrlHelper.getOpenLmsUrl(context)+"/open_lms/getAddedLectureData";
            }
            // POST with the lecture id as the body and the stored access token.
            String responseText = HttpUtil.send(context, url, "post", jsonValues
                    , PrefHelper.get(context).getAccessToken()
            );

            // Set before the try, so the status 2 and 4 paths leave an empty list rather than the
            // previous run's list.
            taskDataList = new ArrayList<>();

            try {

                if (HttpUtil.hasError(responseText)) {
                    return 2;
                }

                taskDataList = JsonUtil.jsonToList(responseText, LmsDataCommonDto.class);

                // For example, a response that parses to zero items returns 3, and the screen
                // shows "There are no records found in this lecture".
                if(taskDataList==null || taskDataList.isEmpty()){
                    return 3;
                }
                return 0;
            } catch (Exception e) {
                Log.e(LOG_TAG, ""+e);
                return 4;
            }
        }

        @Override
        protected void onPostExecute(Integer status) {
            swipeRefreshLayout.setRefreshing(false);
            // Set before the switch, so even failed loads overwrite the last good list.
            lectureDataList = taskDataList;
            switch (status){
                case 0:
                    lmsService.addLectureDataToView(lectureDataList,layoutDataList, null);
                    break;
                case 1:
                case 2:
                    CommonService.addRecordNotFoundView(context, layoutDataList, "Unable to find data", "Issue in loading data");
                    break;
                case 3:
                    CommonService.addRecordNotFoundView(context, layoutDataList, "There are no records found in this lecture", "Records not available");
                    break;
                case 4:
                    CommonService.addRecordNotFoundView(context, layoutDataList, "Issue while finding records", "Issue in loading data");
                    break;
            }

        }

    }

}
