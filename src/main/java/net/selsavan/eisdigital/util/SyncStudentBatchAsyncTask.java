/*
 * Fetches the student's batch list from the server in the background and replaces the locally
 * stored batches with it, showing an optional loading dialog meanwhile. onPreExecute shows the
 * dialog and doInBackground posts the request with the access token. onPostExecute then parses the
 * JSON into Batch objects and calls saveBatchToDatabase on the main thread.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.stud.hib.Batch;

import java.util.List;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.dao.BatchDao;

public class SyncStudentBatchAsyncTask extends AsyncTask<Void,Void,String> {
    Context context;
    CustomDialogWithMsg customDialogWithMsg;

    public SyncStudentBatchAsyncTask(Context context, CustomDialogWithMsg customDialogWithMsg) {
        this.context = context;
        this.customDialogWithMsg = customDialogWithMsg;
    }

    @Override
    protected void onPreExecute() {
        if (customDialogWithMsg != null)
            customDialogWithMsg.showLoading("Please wait...");
    }

    @Override
    protected String doInBackground(Void... voids) {
        String url=UrlHelper.getEisUrl(context)+"/rest/student/getStudentBatchList";
        return HttpUtil.send(context, url, "post",null,PrefHelper.get(context).getAccessToken());
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // An error response returns here and leaves the existing local batches untouched.
            if (HttpUtil.hasError(result)) {
                if (customDialogWithMsg != null)
                    customDialogWithMsg.dismiss();
                return;
            }

            List<Batch> batches = JsonUtil.jsonToList(result, Batch.class);

            saveBatchToDatabase(batches, PrefHelper.get(context).getInstId());
            if (customDialogWithMsg != null)
                customDialogWithMsg.dismiss();


        } catch (Exception e) {
            Log.e("SyncStudBatch", e + "");
            if (customDialogWithMsg != null)
                customDialogWithMsg.dismiss();


        }
    }

    /**
     * Deletes the institute's stored batches first, then saves each fetched one. A constraint
     * violation skips only that batch; any other exception is logged and ends the loop, leaving
     * the batches saved so far.
     */
    public void saveBatchToDatabase(List<Batch> batches, Integer instId) {
        try {
            BatchDao batchDao = new BatchDao(context);
            batchDao.deleteAll(PrefHelper.get(context).getInstId());

            for (Batch batch : batches) {
                try {
                    batchDao.save(batch, instId);
                } catch (SQLiteConstraintException e) {
                    // duplicate batches are skipped
                }
            }


        } catch (Exception e) {
            Log.e("SyncBatchSave", e + "");

        }
    }
}
