/*
 * Builds server URLs by joining base strings held in app resources with values from the stored
 * preferences. Upload, download, main REST and open LMS addresses each have their own resource
 * strings. The role-based builders append "/rest/" and the lowercased role, for example base B and
 * role "Student" give B + "/rest/student". They log and return null when that lookup throws, so
 * callers may receive null.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.util.Log;

import com.selsavan.eislib.R;

public class UrlHelper {

    public static String getUploadAccessRoot(Context context){
        return context.getResources().getString(R.string._eis_upload_access_root);
    }

    public static String getEISUploadContext(Context context){
        return context.getResources().getString(R.string._eis_upload_access_context);
    }
    public static String getVidLibUploadContext(Context context){
        return context.getResources().getString(R.string._eis_vid_lib_upload_context);
    }

    public static String getUploadAccessUrl(Context context) {
        return getUploadAccessRoot(context) + getEISUploadContext(context);
    }

    /**
     * Appends the institute code from preferences as the last path segment, for example upload
     * root R, context C and code X give R + C + "/X".
     */
    public static String getUploadAccessUrlWithIcode(Context context) {
        String instCode = PrefHelper.get(context).getInstCode();
        return getUploadAccessRoot(context) + getEISUploadContext(context) + "/" + instCode;
    }

    /**
     * Same as getUploadAccessUrlWithIcode but takes the code from the caller instead of
     * preferences.
     */
    public static String getUploadAccessUrlWithIcodeForMb(Context context,String icode) {
        return getUploadAccessRoot(context) + getEISUploadContext(context) + "/" + icode;
    }

    private static String getDownloadUrl(Context context){
        return context.getResources().getString(R.string._eis_download_url);
    }

    public static String getDownloadUrlWithRole(Context context) {
        try {
            return getDownloadUrl(context) + "/rest/" + PrefHelper.get(context).getRole().toLowerCase();
        }catch (Exception e){
            Log.e("UrlHelper", e.getMessage());
            return null;
        }
    }

    private static String getEisRootUrl(Context context){
        return context.getResources().getString(R.string._eis_root_url);
    }

    private static String getEisContextPath(Context context){
        return context.getResources().getString(R.string._eis_context);
    }

    /**
     * Root resource followed by the context path resource, with no separator added between them.
     */
    public static String getEisUrl(Context context){
        return getEisRootUrl(context) + getEisContextPath(context);
    }

    public static String getEisRestUrlWithRole(Context context){
        try {
            return getEisUrl(context) + "/rest/" + PrefHelper.get(context).getRole().toLowerCase();
        }catch (Exception e){
            Log.e("UrlHelper", e.getMessage());
            return null;
        }
    }

    /**
     * Joins the open LMS root and context resources directly; no role segment is added, unlike
     * getEisRestUrlWithRole.
     */
    public static String getOpenLmsUrl(Context context){
        return context.getResources().getString(R.string._eis_open_lms_root_url) + context.getResources().getString(R.string._eis_open_lms_context);
    }

    public static String getWidgetSaveUrl(Context context) {
        return context.getResources().getString(R.string._eis_widget_save_url);
    }
}
