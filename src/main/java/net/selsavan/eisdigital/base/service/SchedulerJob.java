/*
 * Runs the app's periodic background sync and its startup master-data sync. doIt picks the job by
 * the stored role: students and public users upload their video playing times, and every other
 * role uploads locally saved enquiries. Each upload reads local rows, checks connectivity and then
 * posts them as JSON on an AsyncTask. For enquiries, the server's per-id status list comes back on
 * the main thread and decides which local rows are deleted. The startup methods fetch a master
 * table from the server only when the local copy is empty or missing.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.SyncStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.pojo.VideoPlayingTime;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchedulerJob {

    private final String LOG_TAG="EISDIG_SchedulerJob";
    private Context context;
    /**
     * Local database access for enquiries and master tables; it is opened again before each use
     * rather than once here.
     */
    MasterService masterService;
    MasterSyncService masterSyncService;
    private VideoPlayingTimeDao videoPlayingTimeDao;

    public SchedulerJob(Context context) {
        this.context = context;
        masterService = new MasterService(context);
        // Pulls master data from the server; the second constructor argument is passed as false.
        masterSyncService = new MasterSyncService(this.context,false);
        videoPlayingTimeDao=new VideoPlayingTimeDao(this.context);
    }

    /**
     * Entry point for the scheduled trigger. Role matching ignores case, so "student" and
     * "STUDENT" both take the video path. Any exception, including one from reading preferences,
     * is only logged, so a failed run leaves local data in place for the next trigger.
     */
    public void doIt() {
        Log.i(LOG_TAG,"===========Trigger Fired: doIt()============" + new Date());
        try {
            if(PrefHelper.get(context).getRole().equalsIgnoreCase("Student")||PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User")){
                syncSaveVideoPlayingTime();
            }
            else {
                syncEnquiry();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Uploads pending enquiries for the current institute. It returns early when there is nothing
     * to send. With no connection nothing is queued; the same rows are simply picked up on a later
     * run because they are only deleted after the server confirms them.
     */
    public void syncEnquiry() {
        Log.i(LOG_TAG, "-----------------syncEnquiry()----------------");
        try {
            masterService.open();
            List<EnquiryRest> enquiryList = masterService.findEnquiryList(PrefHelper.get(context).getInstId());

            if (enquiryList.isEmpty()) {
                Log.i(LOG_TAG, "Enquiry not available to Sync");
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (HttpUtil.hasConnection(connectivityManager)) {
                new EnquirySyncTask(enquiryList).execute();
            } else {
                Log.i(LOG_TAG, "No internet connection to Sync.");
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "" + throwable);
        }
    }

    /**
     * Posts the whole enquiry list in one request off the main thread; its result is handed to
     * successTaskHandler on the main thread.
     */
    public class EnquirySyncTask extends AsyncTask<Void, Void, String> {
        List<EnquiryRest> enquiryList;

        public EnquirySyncTask(List<EnquiryRest> enquiryList) {
            this.enquiryList = enquiryList;
        }

        protected String doInBackground(Void... voids) {
            String enquiryJson = JsonUtil.objectToJson(enquiryList);
            Map<String, String> params = new HashMap<String, String>();
            params.put("enquiryList", enquiryJson);
            // Endpoint is the role-specific REST base plus /enquiry/bulkSave, authenticated with
            // the stored access token.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/enquiry/bulkSave", "post", params, PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute(String response) {
            successTaskHandler(response);
        }
    }

    /**
     * Expects a JSON array of objects with id, status and message, one per enquiry. A missing key
     * or a non-array body throws, which is logged, and then nothing is deleted locally.
     */
    private void successTaskHandler(String response) {
        try {
            if (HttpUtil.hasError(response)) {
                Log.e(LOG_TAG, response);
                return;
            }
            JSONArray jsonArray = new JSONArray(response);
            List<SyncStatus> syncStatusList = new ArrayList<SyncStatus>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                syncStatusList.add(new SyncStatus(jObj.getString("id"), jObj.getBoolean("status"), jObj.getString("message")));
            }
            handlePostSyncTask(syncStatusList);
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Error while enquiry sync request: " + exception);
        }
    }

    /**
     * Joins the ids of successfully saved enquiries with commas and deletes exactly those locally,
     * so failed ones stay for retry. Example: statuses (5, true), (7, false), (9, true) give
     * "5,9". If none succeeded, an empty string is passed to the delete.
     */
    void handlePostSyncTask(List<SyncStatus> syncStatusList) {
        StringBuilder sb = new StringBuilder();
        for (SyncStatus syncStatus : syncStatusList) {
            if (syncStatus.getStatus()) {
                sb.append(syncStatus.getId()).append(",");
            }
        }
        if (sb.length() > 0) {
            // Drops the trailing comma left by the loop.
            sb.deleteCharAt(sb.length() - 1);
        }
        masterService.open();
        masterService.deleteEnquiryBulk(sb.toString());
        Log.i(LOG_TAG, "Enquiries moved on Cloud successfully");
    }

    /**
     * Student startup needs only form configuration and chat rooms, each fetched only when not
     * already stored.
     */
    public void syncMastersForStudentStartup() {
        if (!masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
            masterSyncService.syncInstFormConfigProps(PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
            Log.i(LOG_TAG,"===Call masterSyncService.syncInstFormConfigProps()===");
        }
        if(!masterService.isChatRoomAvailable()){
            masterSyncService.syncRoomsTitle(PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
            Log.i(LOG_TAG,"===Call masterSyncService.syncRoomsTitle()===");
        }
    }
    /**
     * Fills each master table that is empty for the current institute; a count below 1 means zero
     * rows. Tables already holding rows are not refreshed here.
     */
    public void syncAllMasterOnStartup() {
        if (masterService.getCollegeCount(PrefHelper.get(context).getInstId()) < 1) {
            Log.i(LOG_TAG,"===Call masterSyncService.syncColleges()===");
            masterSyncService.syncColleges();
        }
        if (masterService.getCourseCount(PrefHelper.get(context).getInstId()) < 1) {
            masterSyncService.syncCourses();
            Log.i(LOG_TAG,"===Call masterSyncService.syncCourses()===");
        }
        if (masterService.getMediumCount(PrefHelper.get(context).getInstId()) < 1) {
            masterSyncService.syncMediums();
            Log.i(LOG_TAG,"===Call masterSyncService.syncMediums()===");
        }
        if (masterService.getBatchCount(PrefHelper.get(context).getInstId()) < 1) {
            masterSyncService.syncBatches();
            Log.i(LOG_TAG,"===Call masterSyncService.syncBatches()===");
        }
        if (masterService.getEnquirySourceCount(PrefHelper.get(context).getInstId()) < 1) {
            masterSyncService.syncEnqSources();
            Log.i(LOG_TAG,"===Call masterSyncService.syncEnqSources()===");
        }
        if (!masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
            masterSyncService.syncInstFormConfigProps(PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
            Log.i(LOG_TAG,"===Call masterSyncService.syncInstFormConfigProps()===");
        }
        if (!masterService.isLeadStatusAvailable(PrefHelper.get(context).getInstId())) {
            masterSyncService.syncLeadStatus();
            Log.i(LOG_TAG,"===Call masterSyncService.syncLeadStatus()===");
        }
        if(!masterService.isChatRoomAvailable()){
            masterSyncService.syncRoomsTitle(PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
            Log.i(LOG_TAG,"===Call masterSyncService.syncRoomsTitle()===");
        }
    }

    /**
     * Same flow as syncEnquiry but for every stored video playing time row, read through the DAO.
     */
    public void syncSaveVideoPlayingTime() {
        Log.i(LOG_TAG, "-----------------syncVideoPlayingTime()----------------");
        try {
            masterService.open();
            List<VideoPlayingTime> videoPlayingTimeList = videoPlayingTimeDao.findAll();

            if (videoPlayingTimeList.isEmpty()) {
                Log.i(LOG_TAG, "Video playing  not available to Sync");
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (HttpUtil.hasConnection(connectivityManager)) {
                new SaveVideoPlayingTimeSyncTask(videoPlayingTimeList).execute();
            } else {
                Log.i(LOG_TAG, "No internet connection to Sync.");
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "" + throwable);
        }
    }
    /**
     * Downloads video playing times from the server only when the local table is empty, so local
     * rows are never overwritten at startup.
     */
    public void synVideoPlayingTimeStudentStartup(){
        if(!videoPlayingTimeDao.findAll().isEmpty()){
            return;
        }
        masterSyncService.syncVideoPlayingTime(PrefHelper.get(context).getInstId(),PrefHelper.get(context).getRole(),PrefHelper.get(context).getAccessToken());
        Log.i(LOG_TAG, "===Call synVideoPlayingTimeStudentStartup()===");
    }
    /**
     * Uploads the video playing time list. onPostExecute ignores the response, so uploaded rows
     * are not removed locally by this task.
     */
    public class SaveVideoPlayingTimeSyncTask extends AsyncTask<Void, Void, String> {

        List<VideoPlayingTime> videoPlayingTimeList;

        public SaveVideoPlayingTimeSyncTask(List<VideoPlayingTime> videoPlayingTimeList) {
            this.videoPlayingTimeList = videoPlayingTimeList;
        }

        protected String doInBackground(Void... voids) {
            String videoPlayingTimeJson = JsonUtil.objectToJson(videoPlayingTimeList);
            Map<String, String> params = new HashMap<String, String>();
            params.put("videoPlayingTimeListJson", videoPlayingTimeJson);
            String response = "";
            // Public users post to the open LMS service; all other users post to the role-specific
            // REST base.
            if (PrefHelper.get(context).getPublicUser()) {
                response = HttpUtil.send(
                        context
                        , UrlHelper.getOpenLmsUrl(context) + "/open_lms/saveVideoPlayingTime"
                        , "post"
                        , params
                        , PrefHelper.get(context).getAccessToken()
                );
            } else {
                response = HttpUtil.send(
                        context
                        , UrlHelper.getEisRestUrlWithRole(context) + "/saveVideoPlayingTime"
                        , "post"
                        , params
                        , PrefHelper.get(context).getAccessToken()
                );
            }
            return response;
        }

        protected void onPostExecute(String response) {
        }
    }

}
