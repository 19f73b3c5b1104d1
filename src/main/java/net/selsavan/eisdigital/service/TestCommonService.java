/*
 * Starts an online test in two backend round trips, sharing one CustomDialogWithMsg for loading
 * and failure messages. checkAssigneAndStartTest runs AssignTestAndStart, which sends a GET to the
 * assign endpoint with the test id, choosing the open LMS address for public users, and parses the
 * reply into an OTTestAssignDTO. On success it dismisses the dialog and calls checkTestInLocalDB,
 * whose task POSTs the assignment id and config id to the attempt-count check. A blank reply there
 * opens the test through AppNavigatorLib; any other reply is shown as a failure.
 */
package net.selsavan.eisdigital.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class TestCommonService extends BaseService {

    final String LOG_TAG = "TestCommonService";
    Context context;
    /**
     * One dialog instance serves both tasks in turn: loading text, dismissal, then failure text if
     * needed.
     */
    private CustomDialogWithMsg customDialogWithMsg;

    public TestCommonService(Context context) {
        super(context);
        // Stored context is what both tasks use for URLs, preferences, HTTP and navigation.
        this.context = context;
        customDialogWithMsg = new CustomDialogWithMsg(this.context, false);

    }

    /**
     * First asks the backend to assign the test, then checks the attempt and starts it.
     */
    public void checkAssigneAndStartTest(Context context, Integer ottestId) {
        // Returns at once; the assign request and everything after it run asynchronously.
        new AssignTestAndStart(ottestId).execute();
    }

    /**
     * Checks the assigned test's attempt count at the backend and starts the test when allowed.
     */
    public void checkTestInLocalDB(final OTTestAssignDTO dto) {
        new CheckTestAttempAndStartTestAsyncTask(dto).execute();
    }


    private class AssignTestAndStart extends AsyncTask<Void, Void, String> {
        Integer ottestId;

        public AssignTestAndStart(Integer ottestId) {
            this.ottestId = ottestId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Preparing Online Test...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<String, Object>();
            String eisResult;
            params.put("ottestId", ottestId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/assignTestFromLMS";

            // Public users are sent to the open LMS base URL and its own path instead of the EIS
            // endpoint.
            if (PrefHelper.get(context).getPublicUser()) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/assignTestFromLMS";
            }
            eisResult = HttpUtil.send(context, url, "get", params, PrefHelper.get(context).getAccessToken());
            return eisResult;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // If has error then show error instead of navigating to activity
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    // A null DTO gets a generic failure message, and an exception's message is
                    // shown as is; the dialog is dismissed before the second task shows its own
                    // loading text.
                    OTTestAssignDTO dto = JsonUtil.jsonToObject(result, OTTestAssignDTO.class);
                    if (dto != null) {
                        customDialogWithMsg.dismiss();
                        checkTestInLocalDB(dto);
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to start Test, please try again.", false);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage(e.getMessage(), false);
            }
        }
    }

    public class CheckTestAttempAndStartTestAsyncTask extends AsyncTask<Void, Void, String> {

        OTTestAssignDTO dto;

        public CheckTestAttempAndStartTestAsyncTask(OTTestAssignDTO dto) {
            this.dto = dto;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<String, Object>();
            // Requires the DTO to carry a test assignment, since its id is read here.
            params.put("otassigntestId", dto.getOttestassign().getOtTestAssignId());
            params.put("configId", dto.getConfigId());

            String url = UrlHelper.getEisUrl(context) + "/rest/student/checkAssignTestCount";
            // A null public-user flag counts as not public; public users go to the open_lms path
            // under the EIS base.
            if (PrefHelper.get(context).getPublicUser() != null && PrefHelper.get(context).getPublicUser())
                url = UrlHelper.getEisUrl(context) + "/open_lms/checkAssignTestCount";
            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first; a reply that trims to empty, e.g. "  ", means the
            // test may start, and any other text is shown as the failure message.
            customDialogWithMsg.dismiss();
            if (result.trim().equals("")) {
                AppNavigatorLib.startTest(context, dto, null);
            } else {
                customDialogWithMsg.showFailMessage(result, false);
            }
        }
    }
}
