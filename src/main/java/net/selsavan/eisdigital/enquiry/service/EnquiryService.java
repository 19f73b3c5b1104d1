/*
 * Uploads one enquiry or lead to the server's bulk-save endpoint on a background AsyncTask and
 * reacts to the reply on the UI thread. syncAndAddMoreData starts the task. onPreExecute shows a
 * loading dialog, doInBackground posts the JSON, and onPostExecute parses the reply into
 * SyncStatus entries. handlePostSyncTask then uses those entries to delete the local copy and move
 * to the next screen. The isLead field is shared state: it is written before and during the task
 * and read afterwards to pick that screen.
 */
package net.selsavan.eisdigital.enquiry.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.SyncStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class EnquiryService {
    final String LOG_TAG = "EnquiryService";

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    MasterService masterService;
    InstFormConfigDao instFormConfigDao;
    /**
     * Read once in the constructor from institute config. When true, every successful sync goes to
     * the lead list, whatever the enquiry's own lead flag is.
     */
    boolean app_enq_willbe_lead;
    Boolean isLead = false;

    public EnquiryService(Context ctx) {
        context = ctx;
        customDialogWithMsg = new CustomDialogWithMsg(ctx, false);
        masterService = new MasterService(ctx);
        // Both DAOs are opened here and stay open for the service's lifetime; instFormConfigDao
        // must be open before the config lookup below.
        masterService.open();
        instFormConfigDao = new InstFormConfigDao(ctx);
        instFormConfigDao.open();

        app_enq_willbe_lead = instFormConfigDao.getConfigBoolean("app_enq_willbe_lead",
                "lead_setting",
                PrefHelper.get(ctx).getInstId());
    }

    public void syncAndAddMoreData(EnquiryRest rest) {
        // This value may be null, but onPreExecute overwrites it with a null-safe one (false when
        // the flag is missing) before any result is handled.
        isLead = rest.getLead();
        new EnquirySyncTaskAndAddMoreData(rest).execute();
    }

    void handlePostSyncTask(List<SyncStatus> syncStatusList) {
        // Only the first status entry is inspected, because exactly one enquiry is sent; a null or
        // empty reply counts as failure.
        if (syncStatusList == null || syncStatusList.size() == 0) {
            customDialogWithMsg.showFailMessage("Failed to sync, please try again.", true);
        } else if (syncStatusList.get(0).getStatus()) {
            // Removes the locally stored copy using the id returned in the status.
            masterService.deleteEnquiryBulk(syncStatusList.get(0).getId());
            customDialogWithMsg.dismiss();
            // Example: with app_enq_willbe_lead true and isLead false, the toast says "Enquiry
            // Synced as Lead" and the lead list opens. With both false, the dynamic fields form
            // opens for the returned enquiry id.
            if (app_enq_willbe_lead || (isLead != null && isLead)) {
                Toast.makeText(context, isLead != null && isLead ? "Lead Synced" : "Enquiry Synced as Lead", Toast.LENGTH_SHORT).show();
                AppNavigator.leadListActivity(context, PrefHelper.get(context).getInstId());
            } else {
                AppNavigator.dynamicFieldsForm(context, null, syncStatusList.get(0).getEnquiryId());
            }
            ((Activity) context).finish();
        } else {
            customDialogWithMsg.showFailMessage("Failed to sync, " + syncStatusList.get(0).getMessage(), true);
        }
    }

    public class EnquirySyncTaskAndAddMoreData extends AsyncTask<Void, Void, String> {
        EnquiryRest enquiryRest;

        public EnquirySyncTaskAndAddMoreData(EnquiryRest enquiryRest) {
            this.enquiryRest = enquiryRest;
        }

        @Override
        protected void onPreExecute() {
            isLead = enquiryRest != null && enquiryRest.getLead() != null ? enquiryRest.getLead() : false;
            customDialogWithMsg.showLoading(isLead ? "Syncing lead..." : "Syncing enquiry...");
        }

        @Override
        protected String doInBackground(Void... params) {
            List<EnquiryRest> list = new ArrayList<>();
            // Wrapped in a one-element list because the endpoint takes a JSON array under the
            // enquiryList form field.
            list.add(enquiryRest);
            String jsonString = JsonUtil.objectToJson(list);
            Map<String, String> params1 = new HashMap<>();
            params1.put("enquiryList", jsonString);
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/enquiry/bulkSave", "post", params1, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Errors detected by HttpUtil are shown as the raw response text in the failure
                // dialog.
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, true);
                } else {
                    List<SyncStatus> syncStatusList = JsonUtil.jsonToList(response, SyncStatus.class);
                    handlePostSyncTask(syncStatusList);
                }
            } catch (Exception e) {
                // The catch covers JSON parsing and everything done in handlePostSyncTask,
                // including navigation.
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.dismiss();
                Toast.makeText(context, "Unable to Sync, try again.", Toast.LENGTH_LONG).show();
            }
        }
    }//End of SyncTask


}
