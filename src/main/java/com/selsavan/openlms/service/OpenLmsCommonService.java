/*
 * Reconfigures the open LMS through MasterSyncService, then fetches video library login details in
 * an AsyncTask. The task sends a GET with the stored access token to the open LMS base URL plus
 * the videoLibLoginDetail path. When the response is usable, it saves the library URL, student id
 * and role through PrefHelper. A loading dialog is shown and dismissed around the request only
 * when the service was built with showLoader true.
 */
package com.selsavan.openlms.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class OpenLmsCommonService {

    final String LOG_TAG = "OpenLMS_commonSer";

    Context context;
    MasterSyncService masterSyncService;
    CustomDialogWithMsg customDialogWithMsg;

    public OpenLmsCommonService(Context context, boolean showLoader) {
        this.context = context;
        masterSyncService = new MasterSyncService(context, showLoader);
        // The dialog is created only here, which is why the task methods check it for null.
        if (showLoader)
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }


    // Reconfigures open LMS from the server, then fetches the video library details
    public void openLmsReconfigure(Boolean fetchBranchAndDistribution) {
        masterSyncService.openLmsReconfigure(PrefHelper.get(context).getAccessToken(), fetchBranchAndDistribution);
        // Runs on every reconfigure, so the stored video library details are refreshed each time.
        fetchVidLibDetails();
    }


    public void fetchVidLibDetails() {
        // An AsyncTask instance can run only once, so each call creates a new task.
        new FetchVideoLibDetails().execute();
    }

    public class FetchVideoLibDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            if (customDialogWithMsg != null)
                customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... args) {
            // Runs off the main thread and returns the raw response body; parsing waits for
            // onPostExecute on the main thread.
            return HttpUtil.send(context,
                    UrlHelper.getOpenLmsUrl(context) + "/open_lms/videoLibLoginDetail",
                    "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (customDialogWithMsg != null)
                    customDialogWithMsg.dismiss();
                // An empty or error response leaves the previously stored video library details
                // unchanged.
                if (StringUtility.isNotEmpty(response)
                        && !HttpUtil.hasError(response)) {
                    VideoLibLoginDetail videoLibLoginDetail = JsonUtil.jsonToObject(response, VideoLibLoginDetail.class);

                    String vidLibUrl = videoLibLoginDetail.getVidLibUrl();
                    Integer studentId = videoLibLoginDetail.getStudentId();
                    String role = videoLibLoginDetail.getRole();

                    PrefHelper.storeVideoLibURL(context, vidLibUrl, studentId, role);
                }
            } catch (Exception e) {
                // Parse and storage failures are only logged; the caller gets no sign that the
                // fetch failed.
                Log.e(LOG_TAG, "" + e);
            }
        }
    }
}
