/*
 * Fetches the student's video-library login details on a background thread and saves them to
 * preferences on the UI thread. doInBackground posts to the /rest/student/videoLibrary endpoint
 * with the stored access token. onPostExecute parses the JSON reply into VideoLibLoginDetail and
 * passes the URL, student id and role to PrefHelper.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;

public class SyncVideoLibraryUrlAsyncTask extends AsyncTask<Void, Void, String> {
    Context context;

    public SyncVideoLibraryUrlAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/student/videoLibrary", "post", null, PrefHelper.get(context).getAccessToken());
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            if (HttpUtil.hasError(s))
                return;
            VideoLibLoginDetail videoLibLoginDetail = JsonUtil.jsonToObject(s, VideoLibLoginDetail.class);
            // Preferences change only when the reply has a non-empty library URL. Error replies
            // return early, and parse failures or a null parse result end in the catch, where they
            // are only logged.
            if (StringUtility.isNotEmpty(videoLibLoginDetail.getVidLibUrl())) {
                String vidLibURL = videoLibLoginDetail.getVidLibUrl();
                Integer userId = videoLibLoginDetail.getStudentId();
                String role = videoLibLoginDetail.getRole();
                PrefHelper.storeVideoLibURL(context, vidLibURL, userId, role);
            }
        } catch (Exception e) {
            Log.e("FetchVidLibURL", "" + e);
        }
    }
}
