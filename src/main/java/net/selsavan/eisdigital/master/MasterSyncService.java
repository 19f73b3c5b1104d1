/*
 * Pulls master and configuration data from the server and replaces the matching local tables. Each
 * sync is an AsyncTask: the request runs in doInBackground off the UI thread, and the result is
 * checked and stored in onPostExecute on the UI thread. A public sync method builds a task and
 * executes it. The task shows the shared loading dialog, sends one request through HttpUtil,
 * dismisses the dialog, checks the response, deletes the old rows and saves the parsed ones. All
 * tasks share the DAOs opened in the constructor and the optional dialog. Enquiry-dependent
 * masters are fetched only when the stored institute has no enquiries left to upload.
 */
package net.selsavan.eisdigital.master;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.cloud.base.hib.InstFormConfigDomain;
import com.selsavan.lmsp.dto.OpenLmsReConfigureDto;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.EnquirySource;
import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.dto.RoomTitleDto;
import net.selsavan.eisdigital.pojo.VideoPlayingTime;
import net.selsavan.eisdigital.util.ChatUtil;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

import org.json.JSONArray;

/**
 * Holds one MasterService, InstFormConfigDao and VideoPlayingTimeDao, all opened once for the life
 * of the service. The inner task classes reach them and the context through the enclosing
 * instance, so tasks are always created from a constructed service.
 */
public class MasterSyncService {
    /**
     * Resolves to "MasterSyncService". It tags the Log.e calls except the permission error, which
     * logs under its own tag.
     */
    private final String LOG_TAG = MasterSyncService.class.getSimpleName();
    Context context;
    MasterService masterService;
    InstFormConfigDao instFormConfigDao;
    /**
     * Stays null when the service is built with showDialogMsg false. The helper methods below
     * check it, so loading, message, dismiss and toast calls then do nothing.
     */
    CustomDialogWithMsg customDialogWithMsg;
    VideoPlayingTimeDao videoPlayingTimeDao;

    /**
     * Opens the three data objects at once, so any sync method can run right after construction.
     * Passing false leaves no dialog, so feedback is limited to the direct toasts in the college
     * and course tasks.
     */
    public MasterSyncService(Context context, boolean showDialogMsg) {
        this.context = context;
        this.masterService = new MasterService(context);
        this.masterService.open();

        instFormConfigDao = new InstFormConfigDao(context);
        instFormConfigDao.open();

        videoPlayingTimeDao = new VideoPlayingTimeDao(context);
        videoPlayingTimeDao.open();

        if (showDialogMsg)
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * Falls back to "Syncing..." when StringUtility.isNotEmpty rejects msg. Every caller in this
     * class passes its own non-empty text, so the fallback is not reached from here.
     */
    private void showLoading(String msg) {
        if (customDialogWithMsg != null)
            customDialogWithMsg.showLoading(
                    StringUtility.isNotEmpty(msg) ? msg : "Syncing..."
            );
    }

    /**
     * Called only by the enquiry-count gates, with cancelable false, to explain why a master sync
     * was refused.
     */
    private void showDialogMessage(String title, String message, boolean cancelable) {
        if (customDialogWithMsg != null)
            customDialogWithMsg.showDialogMessage(title, message, cancelable);
    }

    private void dismiss() {
        if (customDialogWithMsg != null)
            customDialogWithMsg.dismiss();
    }

    // Toasts are only shown when the service was created with dialogs enabled
    private void makeText(String msg) {
        if (customDialogWithMsg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Courses are deleted by the fetch task only after a response without an error has been
     * parsed, so a failed request keeps the existing rows.
     */
    public void syncCourses() {
        // Masters are only replaced once no local enquiries are pending upload
        if (masterService.getEnquiryCount(PrefHelper.get(this.context).getInstId()) == 0) {
            // Returns at once. The task's onPostExecute later does the delete-and-insert on the UI
            // thread once the response arrives.
            new FetchCourseTask().execute();
        } else {
            // A refusal starts no task and shows a non-cancelable dialog. With dialogs disabled,
            // the user gets no feedback at all.
            showDialogMessage("Cannot Sync Courses", "Before this you need to sync all Enquiries to cloud.", false);
        }
    }

    /**
     * Same order as syncCourses: FetchCollegesTask removes local colleges only after a parsed
     * response, then inserts.
     */
    public void syncColleges() {
        // Same gate as for courses: no college fetch starts while the stored institute still has
        // local enquiries.
        if (masterService.getEnquiryCount(PrefHelper.get(this.context).getInstId()) == 0) {
            new FetchCollegesTask().execute();
        } else {
            showDialogMessage("Cannot Sync Colleges", "Before this you need to sync all Enquiries to cloud.", false);
        }
    }

    /**
     * Mediums are cleared by FetchMediumsTask only after the response has been parsed, then the
     * parsed strings are saved.
     */
    public void syncMediums() {
        // Mediums use the same gate, and the same refusal wording with its own title.
        if (masterService.getEnquiryCount(PrefHelper.get(this.context).getInstId()) == 0) {
            new FetchMediumsTask().execute();
        } else {
            showDialogMessage("Cannot Sync Mediums", "Before this you need to sync all Enquiries to cloud.", false);
        }
    }

    /**
     * As with courses, colleges and mediums, batches are deleted inside the task only after a
     * response without an error arrives.
     */
    public void syncBatches() {
        if (masterService.getEnquiryCount(PrefHelper.get(this.context).getInstId()) == 0) {
            new FetchBatchesTask().execute();
        } else {
            showDialogMessage("Cannot Sync Batches", "Before this you need to sync all Enquiries to cloud.", false);
        }
    }

    /**
     * Same enquiry-count gate as the other masters, here guarding enquiry sources.
     */
    public void syncEnqSources() {

        if (masterService.getEnquiryCount(PrefHelper.get(this.context).getInstId()) == 0) {
            new FetchEnqSourcesTask().execute();
        } else {
            showDialogMessage("Cannot Sync Enquiry Source", "Before this you need to sync all Enquiries to cloud.", false);
        }
    }

    /**
     * Unlike the master syncs above, lead statuses are fetched without checking for pending
     * enquiries.
     */
    public void syncLeadStatus() {

        new GetLeadStatusAsyncTask().execute();

    }

    /**
     * Runs on the UI thread, called from GetLeadStatusAsyncTask.onPostExecute. An error response
     * is toasted as-is and returns before any delete, so the existing lead statuses stay.
     * Otherwise the stored institute's rows are deleted and the parsed list is saved. The catch
     * clauses give separate toasts for a constraint failure, another SQLite failure, and any other
     * exception.
     */
    private void getLeadStatusSuccessHandler(String response) {
        dismiss();
        String msg;
        try {
            if (HttpUtil.hasError(response)) {
                makeText(response);
                return;
            }
            List<Leadstatus> list = (List<Leadstatus>) JsonUtil.jsonToList(response, Leadstatus.class);
            // The delete comes after parsing, so if jsonToList throws, the old rows are never
            // removed.
            masterService.deleteAllLeadStatus(PrefHelper.get(this.context).getInstId());
            masterService.saveLeadStatus(list);
            msg = "Lead Status - Sync Successful";
        } catch (SQLiteConstraintException e) {
            Log.e(LOG_TAG, "" + e);
            msg = "Leas Status already present";
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "" + e);
            msg = "Error: Leas Status sync failed";
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            msg = "Unable to load Lead Status";
        }
        // Shown for the success case and for every caught exception. The early return above has
        // already toasted the error text.
        makeText(msg);
    }

    public void syncPermission(Integer userId, Integer instituteId, String role, String access_token) {
        // Carries userId and instituteId as the request parameters. instituteId is also passed to
        // the task on its own for the local delete and save.
        Map<String, Object> parameters = new HashMap<>(0);
        parameters.put("userId", userId);
        parameters.put("instituteId", instituteId);
        LoadPermissionAsyncTask loadPermissionAsyncTask = new LoadPermissionAsyncTask(parameters, instituteId, role, access_token);
        loadPermissionAsyncTask.execute();
    }

    /**
     * Also started from OpenLmsReConfigureAsyncTask, with values read back from preferences right
     * after they are refreshed.
     */
    public void syncInstFormConfigProps(Integer instituteId, String role, String access_token) {
        new SyncInstFormConfigAsyncTask(instituteId, role, access_token).execute();
    }

    public void syncRoomsTitle(Integer instituteId, String role, String access_token) {
        new SyncRoomsTitleAsyncTask(instituteId, role, access_token).execute();
    }

    /**
     * A reloadDashboard of true sends the user to the login activity after a successful
     * reconfigure. A null value is treated as false.
     */
    public void openLmsReconfigure(String accessToken, Boolean reloadDashboard) {
        new OpenLmsReConfigureAsyncTask(accessToken, reloadDashboard).execute();
    }

    public void syncVideoPlayingTime(Integer instituteId, String role, String access_token) {
        new SyncVideoPlayingTimeAsyncTask(instituteId, role, access_token).execute();
    }

    /**
     * Replaces the stored video playing times with the server's list. The Map varargs of
     * doInBackground are ignored; the request map is built from instituteId alone.
     */
    class SyncVideoPlayingTimeAsyncTask extends AsyncTask<Map, Void, String> {
        Integer instituteId;
        String role, access_token;

        public SyncVideoPlayingTimeAsyncTask(Integer instituteId, String role, String access_token) {
            this.instituteId = instituteId;
            this.role = role;
            this.access_token = access_token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the generic "Please wait..." text, the same one used by the rooms, form-config
            // and reconfigure tasks.
            showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Map... map2) {
            Map<String, Object> map = new HashMap<>();
            map.put("instituteId", instituteId);
            String strMsg;
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getUserVideoPlayingTimeList";
            // Public users are served by the open LMS endpoint
            if (PrefHelper.get(context).getPublicUser())
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getUserVideoPlayingTimeList";
            strMsg = HttpUtil.send(context, url, "GET", map, access_token);
            return strMsg;
        }

        @Override
        protected void onPostExecute(String response) {
            // msg starts as the failure text and is replaced only after the loop. Any exception
            // from parsing or deleting therefore ends with the failure toast.
            String msg = "Failed to update video playing time";
            dismiss();
            try {
                // A failed or error response returns before deleteAll, leaving the previous rows
                // in place.
                if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
                    makeText(msg);
                    return;
                }

                List<VideoPlayingTime> list = JsonUtil.jsonToList(response, VideoPlayingTime.class);
                // deleteAll is called without an institute argument, then the rows are reinserted
                // one at a time.
                videoPlayingTimeDao.deleteAll();
                if (list != null && !list.isEmpty()) {
                    for (VideoPlayingTime dto : list) {
                        // Each save has its own try, so a bad row is logged and skipped while the
                        // remaining rows are still written.
                        try {
                            videoPlayingTimeDao.save(dto.getVideoId(), dto.getCurrentDuration(), dto.getTotalDuration());
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "" + e);
                        }
                    }
                }

                msg = "Video playing time updated";
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }
            makeText(msg);
        }
    }

    /**
     * Replaces the stored chat room titles through ChatUtil. The role is lowercased into the path:
     * for example, role "ADMIN" gives /rest/admin/getRoomsTitle.
     */
    class SyncRoomsTitleAsyncTask extends AsyncTask<Map, Void, String> {
        Integer instituteId;
        String role, access_token;

        public SyncRoomsTitleAsyncTask(Integer instituteId, String role, String access_token) {
            this.instituteId = instituteId;
            this.role = role;
            this.access_token = access_token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Map... map2) {
            Map<String, Object> map = new HashMap<>();
            map.put("instituteId", instituteId);
            String strMsg;

            String url = UrlHelper.getEisUrl(context) + "/rest/" + this.role.toLowerCase()
                    + "/getRoomsTitle";
            strMsg = HttpUtil.send(context, url, "GET", map, access_token);
            return strMsg;
        }

        @Override
        protected void onPostExecute(String response) {
            String msg;
            String ADD_ERROR = "Failed to update permission";
            dismiss();
            try {
                if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
                    makeText("Failed to update configuration");
                    return;
                }
                List<RoomTitleDto> list = JsonUtil.jsonToList(response, RoomTitleDto.class);
                // ChatUtil is built per call from the context. The delete runs before the list
                // check, so an empty server list leaves no titles stored.
                ChatUtil chatUtil = new ChatUtil(context);
                chatUtil.deleteAllChatRoomTitle();
                if (list != null && !list.isEmpty()) {
                    // The batch save has its own try, so its exception is logged here without
                    // reaching the outer catch.
                    try {
                        chatUtil.saveRoomTitle(list);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "" + e);
                    }
                }

                // Reached once the delete has run, whether or not there was anything to save.
                msg = "Configuration updated";
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                msg = ADD_ERROR;
            }
            makeText(msg);
        }
    }

    /**
     * Reloads the form configuration for one institute into InstFormConfigDao. Public users are
     * sent to the open LMS endpoint instead of the role path.
     */
    class SyncInstFormConfigAsyncTask extends AsyncTask<Map, Void, String> {
        Integer instituteId;
        String role, access_token;

        public SyncInstFormConfigAsyncTask(Integer instituteId, String role, String access_token) {
            this.instituteId = instituteId;
            this.role = role;
            this.access_token = access_token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Map... map2) {
            Map<String, Object> map = new HashMap<>();
            map.put("instituteId", instituteId);
            String strMsg;

            String url = UrlHelper.getEisUrl(context) + "/rest/" + this.role.toLowerCase()
                    + "/getAllFormConfigForMobile";
            // For public users the role URL is replaced entirely. The role is still lowercased
            // above but is not part of that request.
            if (PrefHelper.get(context).getPublicUser())
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getAllFormConfigForMobile";
            strMsg = HttpUtil.send(context, url, "GET", map, access_token);
            return strMsg;
        }

        @Override
        protected void onPostExecute(String response) {
            String msg;
            String ADD_ERROR = "Failed to update permission";
            dismiss();
            try {
                if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
                    makeText("Failed to update configuration");
                    return;
                }

                List<InstFormConfigDomain> list = JsonUtil.jsonToList(response, InstFormConfigDomain.class);
                // The delete is scoped to this instituteId, and each entry is then saved in its
                // own try. A null or empty list leaves the institute with no form config.
                instFormConfigDao.deleteAll(instituteId);
                if (list != null && !list.isEmpty()) {
                    for (InstFormConfigDomain dto : list) {
                        try {
                            instFormConfigDao.save(dto);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "" + e);
                        }
                    }
                }

                // Reported even when individual saves were skipped inside the loop.
                msg = "Configuration updated";
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                msg = ADD_ERROR;
            }
            makeText(msg);
        }
    }

    /**
     * Reloads app permissions. It clears the permission rows of every currently permitted menu,
     * then the module apps, then saves the server's module apps and their nested permission lists.
     */
    class LoadPermissionAsyncTask extends AsyncTask<Map, Void, String> {
        Map<String, Object> parameters;
        Integer instituteId;
        String role, access_token;

        public LoadPermissionAsyncTask(Map<String, Object> parameters, Integer instituteId, String role, String access_token) {
            this.parameters = parameters;
            this.instituteId = instituteId;
            this.role = role;
            this.access_token = access_token;
        }

        @Override
        protected void onPreExecute() {
            // super.onPreExecute is not called here. AsyncTask's base implementation is empty, so
            // the behaviour matches the tasks that do call it.
            showLoading("Fetching Permission...");
        }

        @Override
        protected String doInBackground(Map... maps) {
            String url = UrlHelper.getEisUrl(context) + "/rest/" + this.role.toLowerCase()
                    + "/loadPermissionApp";
            // parameters holds the userId and instituteId put in by syncPermission.
            return HttpUtil.send(context, url, "GET", parameters, access_token);
        }

        @Override
        protected void onPostExecute(String response) {
            dismiss();
            String REALOAD_ERROR = "Failed to update permission";
            // Returning here skips both deletes, so the stored permissions stay as they were.
            if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
                makeText(REALOAD_ERROR);
                return;
            }

            // Old permissions are removed per menu returned by findAllPermittedMenus, keyed by
            // each menu's instModuleAppId and the institute. This happens before the module-app
            // delete below.
            for (Menu menu : masterService.findAllPermittedMenus(instituteId)) {
                masterService.deleteAllPermissionApp(menu.getInstModuleAppId(), instituteId);
            }

            // A null or empty list still clears the module apps but shows no toast, because both
            // the success and failure messages sit inside the non-empty branch.
            List<InstModuleApp> list = JsonUtil.jsonToList(response, InstModuleApp.class);
            masterService.deleteAllInstModuleApp(instituteId);
            if (list != null && !list.isEmpty()) {
                try {
                    // Module apps are saved first, then each app's nested list from
                    // getPermissionApps. An exception at any point logs under "reloadPermission--"
                    // and shows the failure toast, and whatever was already saved remains.
                    masterService.saveAllInstModuleApp(list, instituteId);
                    for (InstModuleApp moduleApp : list) {
                        masterService.saveAllInstPermissionApp(moduleApp.getPermissionApps(), instituteId);
                    }
                    makeText("Permission Updated successfully");
                } catch (Exception e) {
                    Log.e("reloadPermission--", e.toString());
                    makeText(REALOAD_ERROR);
                }
            }
        }
    }

    /**
     * Posts with no parameters, using the access token from preferences, and hands the response to
     * getLeadStatusSuccessHandler.
     */
    class GetLeadStatusAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showLoading("Syncing Lead Status...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return HttpUtil.send(
                    context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/getLeadStatusList",
                    "post",
                    null,
                    PrefHelper.get(context).getAccessToken()
            );
        }

        @Override
        protected void onPostExecute(String response) {
            dismiss();
            // getLeadStatusSuccessHandler calls dismiss again itself. This works because both
            // calls go through the same null-checked helper.
            getLeadStatusSuccessHandler(response);
        }
    }

    /**
     * Fetches enquiry sources, deletes those of the stored institute and saves the parsed list.
     * Any exception, from parsing or SQLite, gives the single failure toast.
     */
    public class FetchEnqSourcesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showLoading("Syncing Enquiry Source...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getEnqSourceList";
            return HttpUtil.send(context, url, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            dismiss();
            String msg;
            try {
                // The raw error response becomes the toast text, and the existing sources are
                // kept.
                if (HttpUtil.hasError(result)) {
                    makeText(result);
                    return;
                }
                List<EnquirySource> list = JsonUtil.jsonToList(result, EnquirySource.class);
                masterService.deleteAllEnqSources(PrefHelper.get(context).getInstId());
                // Both calls read getInstId from preferences, so the delete and the save target
                // the same institute.
                masterService.saveEnquirySources(list, PrefHelper.get(context).getInstId());
                msg = "Enquiry Source - Sync Successful";
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Enquiry Source - Failed to sync";
            }
            makeText(msg);
        }
    }

    /**
     * Same flow as the enquiry-source task, for batches fetched from /getBatchList.
     */
    public class FetchBatchesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showLoading("Syncing Batches...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getBatchList";
            return HttpUtil.send(context, url, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            dismiss();
            String msg;
            try {
                if (HttpUtil.hasError(result)) {
                    makeText(result);
                    return;
                }
                List<Batch> list = JsonUtil.jsonToList(result, Batch.class);
                masterService.deleteAllBatches(PrefHelper.get(context).getInstId());
                // The save follows the delete for the same institute. A save exception after the
                // delete falls to the generic failure toast.
                masterService.saveBatches(list, PrefHelper.get(context).getInstId());
                msg = "Batches - Sync Successful";
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Batches - Failed to sync";
            }
            makeText(msg);
        }
    }

    /**
     * Mediums arrive as plain strings, not objects, so this task parses the JSON by hand instead
     * of through JsonUtil.
     */
    public class FetchMediumsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showLoading("Syncing Mediums...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getMediumList";
            return HttpUtil.send(context, url, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            dismiss();
            String msg;
            try {
                if (HttpUtil.hasError(result)) {
                    makeText(result);
                    return;
                }
                // The response must be a JSON array of strings: ["A","B"] becomes a two-element
                // list. A body that is not an array makes the JSONArray constructor throw
                // JSONException, which ends in "Unable to load Mediums".
                JSONArray jsonArray = new JSONArray(result);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                // The delete and save come after the whole array has been copied, so a getString
                // failure partway through leaves the stored mediums untouched.
                masterService.deleteAllMediums(PrefHelper.get(context).getInstId());
                masterService.saveMediums(list, PrefHelper.get(context).getInstId());
                msg = "Medium - Sync successful";
            } catch (SQLiteConstraintException e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Medium already present";
            } catch (SQLiteException e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Error: Medium sync failed";
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Unable to load Mediums";
            }
            makeText(msg);
        }
    }

    /**
     * Existing colleges are deleted here after the response is parsed, so a constraint
     * failure means duplicates inside the response itself.
     */
    public class FetchCollegesTask extends AsyncTask<Void, Void, String> {

        /**
         * Same onPreExecute pattern as the other master tasks, with the college text.
         */
        @Override
        protected void onPreExecute() {
            showLoading("Syncing Colleges...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getCollegeList";
            return HttpUtil.send(context, url, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            dismiss();
            String msg;
            try {
                if (HttpUtil.hasError(result)) {
                    // The error text is toasted directly, so it appears even when the service was
                    // built without dialogs, unlike the makeText calls.
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    return;
                }
                List<College> list = JsonUtil.jsonToList(result, College.class);
                // With a null list the old colleges are not deleted, but saveColleges is still
                // called with that list.
                if (list != null) {
                    masterService.deleteAllColleges(PrefHelper.get(context).getInstId());
                }
                // The save uses the same stored institute as the delete, so any constraint hit
                // comes from within the new list.
                masterService.saveColleges(list, PrefHelper.get(context).getInstId());
                msg = "College - Sync successful";
            } catch (SQLiteConstraintException e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Error: College already present";
            } catch (SQLiteException e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Error: College sync failed";
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Unable to load Colleges";
            }
            makeText(msg);
        }
    }

    /**
     * Existing courses are cleared here once the response has been parsed, then the new ones are
     * inserted.
     */
    public class FetchCourseTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showLoading("Syncing Courses...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getCourseList";
            return HttpUtil.send(context, url, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            dismiss();
            String msg;
            try {
                if (HttpUtil.hasError(result)) {
                    // Same direct toast as in the college task: it is shown whether or not dialogs
                    // are enabled.
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    return;
                }
                List<Course> list = JsonUtil.jsonToList(result, Course.class);
                // As with colleges, a null parse result skips the delete, while saveCourses still
                // receives it.
                if (list != null) {
                    masterService.deleteAllCourses(PrefHelper.get(context).getInstId());
                }
                masterService.saveCourses(list, PrefHelper.get(context).getInstId());
                msg = "Courses - Sync successful";
            } catch (SQLiteConstraintException e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Courses already present";
            } catch (SQLiteException e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Error: Courses sync failed";
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                msg = "Unable to load courses";
            }
            makeText(msg);
        }
    }

    /**
     * Re-fetches the open LMS configuration. It stores any video library login and any login
     * response in preferences, then chains a form-config sync.
     */
    public class OpenLmsReConfigureAsyncTask extends AsyncTask<Void, Void, String> {
        String accessToken;
        Boolean reloadDashboard;

        public OpenLmsReConfigureAsyncTask(String accessToken, Boolean reloadDashboard) {
            this.accessToken = accessToken;
            this.reloadDashboard = reloadDashboard;
        }

        @Override
        protected void onPreExecute() {
            showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Always calls the open LMS base, using the token passed in rather than the stored
            // one.
            String url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/reConfigure";
            return HttpUtil.send(context, url, "GET", null, accessToken);
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog is dismissed on every exit path except success, where the chained
            // form-config task shows and dismisses its own.
            try {
                if (HttpUtil.hasError(result)) {
                    dismiss();
                    makeText(result);
                    return;
                }
                // An empty body is treated as missing data, not as an error, and ends in the "Data
                // not found" toast.
                if (StringUtility.isNotEmpty(result)) {
                    // If parsing or storing throws, control drops to the catch below, which
                    // dismisses the dialog.
                    OpenLmsReConfigureDto dto = JsonUtil.jsonToObject(result, OpenLmsReConfigureDto.class);
                    if (dto.getVideoLibLoginDetail() != null) {
                        if (dto.getVideoLibLoginDetail() != null) {
                            VideoLibLoginDetail libLoginDetail = dto.getVideoLibLoginDetail();
                            String vidLibURL = libLoginDetail.getVidLibUrl();
                            Integer studentId = libLoginDetail.getStudentId();
                            String userId = libLoginDetail.getRole();
                            PrefHelper.storeVideoLibURL(context, vidLibURL, studentId, userId);
                        }
                    }
                    // Preferences are written before the institute, role and token are read back
                    // below, so the chained sync uses the refreshed login values.
                    RestLoginResponseDto restLoginResponseDto = dto.getRestLoginResponseDto();
                    if (restLoginResponseDto != null) {
                        PrefHelper.storeSharedPreference(context, restLoginResponseDto, null, true);
                    }

                    // The follow-up task takes over and dismisses the loading dialog
                    syncInstFormConfigProps(
                            PrefHelper.get(context).getInstId(),
                            PrefHelper.get(context).getRole(),
                            PrefHelper.get(context).getAccessToken());

                    // The login activity opens right after the chained task is started, without
                    // waiting for it. A null reloadDashboard counts as false.
                    if (reloadDashboard != null && reloadDashboard) {
                        AppNavigatorLib.openLoginActivity(context);
                    }
                } else {
                    dismiss();
                    // Reached only for an empty response. Nothing is stored and no follow-up task
                    // runs.
                    makeText("Data not found");
                }
            } catch (Exception e) {
                // Any exception from parsing or storing ends here: the dialog is dismissed and the
                // user is asked to retry. Values already stored in preferences stay.
                Log.e(LOG_TAG, "" + e);
                dismiss();
                makeText("Failed to Re-Configure, please try again.");
            }
        }
    }
}
