/*
 * Queues file downloads through Android's DownloadManager into the public Downloads folder. Each
 * method builds a URL from a UrlHelper base, the relative path and the stored access token as the
 * access_token query parameter. It also builds a file name from contentName. The two methods
 * differ only in the base URL: download asks UrlHelper using the context alone, while
 * downloadUsingIcode passes an icode, falling back to the stored inst code and lowercasing it. Any
 * exception is logged and shown as an error toast, and nothing is queued.
 */
package net.selsavan.eisdigital.base.service;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.StringUtility;

public class DownloadDataService {
    /**
     * Tag under which caught exceptions are logged with Log.e.
     */
    final String LOG_TAG = "DownloadDataService";

    Context context;

    public DownloadDataService(Context context) {
        this.context = context;
    }

    public void download(String path, String contentName, String description) {

        try {
            // The start toast appears before any work, so a failure later shows this toast
            // followed by the error toast.
            Toast toast = Toast.makeText(context, "Starting download...", Toast.LENGTH_SHORT);
            toast.show();

            // Spaces become underscores, for example "Unit 1 Notes" becomes "Unit_1_Notes". A null
            // contentName throws here and ends in the error toast.
            contentName = contentName.replaceAll(" ", "_");
            String nameExt = FileUtility.getExtension(contentName);
            String pathExt = FileUtility.getExtension(path);
            // If the name's extension does not end with the path's extension, the path's extension
            // is appended after a dot. When pathExt is empty, endsWith is true, so nothing is
            // appended.
            if (!nameExt.endsWith(pathExt)) {
                contentName = contentName + "." + pathExt;
            }

            // With no description given, the final file name is shown as both title and
            // description in the download notification.
            if (StringUtility.isEmpty(description)) {
                description = contentName;
            }

            String url = UrlHelper.getUploadAccessUrlWithIcode(context);
            // The token is read from PrefHelper at call time and sent as the access_token query
            // parameter inside the URL given to DownloadManager.
            url = url + "/" + path + "?access_token=" + PrefHelper.get(context).getAccessToken();

            Uri uri = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription(description);
            request.setTitle(contentName);
            // Downloads are allowed on metered connections such as mobile data.
            request.setAllowedOverMetered(true);
            // set the type of this content
            request.setMimeType("*/*");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The file is saved under Downloads using the adjusted contentName.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, contentName);

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue hands the request to the system service and returns. Progress and completion
            // appear only in the system notification that VISIBILITY_VISIBLE enables.
            manager.enqueue(request);
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Error: Unable to download, please try again", Toast.LENGTH_LONG).show();
            return;
        }
    }

    public void downloadUsingIcode(String path, String contentName, String description, String icode) {

        try {
            Toast toast = Toast.makeText(context, "Starting download...", Toast.LENGTH_SHORT);
            toast.show();

            contentName = contentName.replaceAll(" ", "_");
            String nameExt = FileUtility.getExtension(contentName);
            String pathExt = FileUtility.getExtension(path);
            if (!nameExt.endsWith(pathExt)) {
                contentName = contentName + "." + pathExt;
            }

            if (StringUtility.isEmpty(description)) {
                description = contentName;
            }

            // An empty icode falls back to the stored inst code. If that is also null, toLowerCase
            // throws and the error toast is shown.
            if(StringUtility.isEmpty(icode)){
                icode = PrefHelper.get(context).getInstCode();
            }

            // The code is lowercased before it reaches UrlHelper, so "ABC" and "abc" produce the
            // same URL.
            icode = icode.toLowerCase();

            String url = UrlHelper.getUploadAccessUrlWithIcodeForMb(context, icode);
            url = url + "/" + path + "?access_token=" + PrefHelper.get(context).getAccessToken();

            Uri uri = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription(description);
            request.setTitle(contentName);
            request.setAllowedOverMetered(true);
            // set the type of this content
            request.setMimeType("*/*");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, contentName);

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Error: Unable to download, please try again", Toast.LENGTH_LONG).show();
            return;
        }
    }

}
