/*
 * Fetches the batch list from the findBatches REST endpoint on a background thread. Back on the UI
 * thread, it marks the batches already chosen in the StudentUploadCommand, then opens
 * MultiBatchSearchAndSelectActivity for a result with both the list and the command. The context
 * must be an Activity, since it is cast to one before the fetch and again when the screen is
 * launched.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.hib.Batch;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetBatchListAsyncTask extends AsyncTask<Void, Void, String> {

    Context context;
    StudentUploadCommand studentUploadCommand;

    public GetBatchListAsyncTask(Context context, StudentUploadCommand studentUploadCommand) {
        this.context = context;
        this.studentUploadCommand = studentUploadCommand;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This cast fails unless the context is an Activity. The toast is skipped while that
        // activity is finishing.
        if (!((Activity) context).isFinishing()) {
            Toast toast = Toast.makeText(context, "Fetching batches", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
        String url = baseUrl + "/findBatches";
        String method = "get";


        // instituteId is the only parameter. When it is null the map stays empty and is replaced
        // by null, so HttpUtil.send receives no parameter map.
        Map paraMap = new HashMap(0);
        if (studentUploadCommand.getInstituteId()!=null) {
            paraMap.put("instituteId",studentUploadCommand.getInstituteId());
        }

        if (paraMap.size()<1) {
            paraMap = null;
        }

        String accessToken = PrefHelper.get(context).getAccessToken();
        // Runs off the UI thread and returns the raw response string for onPostExecute.
        return HttpUtil.send(context, url, method, paraMap, accessToken);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        getBatchsSuccessHandler(result);
    }

    public void getBatchsSuccessHandler(String response) {

        // A failed or error response only shows a toast; no screen is opened.
        if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
            Toast toast = Toast.makeText(context, "Failed to get batches", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        List<Batch> batchList = (List<Batch>) JsonUtil.jsonToList(response, Batch.class);
        // A null parse result ends the method silently, with no toast and no activity.
        if (batchList != null) {

            // itemHolderStatus is copied from each selected batch to the fetched batch with the
            // same batchId. For example, 20 fetched batches against 3 selected ones take 60
            // comparisons.
            for (Batch batch : batchList) {
                if (studentUploadCommand.getSelectedBatchList()!=null) {
                    for (Batch sBatch : studentUploadCommand.getSelectedBatchList()) {
                        if (batch.getBatchId().equals(sBatch.getBatchId())) {
                            batch.setItemHolderStatus(sBatch.isItemHolderStatus());
                        }
                    }
                }
            }
            // Request code 1 routes the chosen result back to the calling Activity's
            // onActivityResult. The list is sent as a Serializable extra, so its runtime type must
            // implement Serializable.
            Intent intent = new Intent(context, MultiBatchSearchAndSelectActivity.class);
            intent.putExtra("batchList", (Serializable) batchList);
            intent.putExtra("studentUploadCommand", studentUploadCommand);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }
}
