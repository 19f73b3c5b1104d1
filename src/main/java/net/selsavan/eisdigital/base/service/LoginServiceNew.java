/*
 * Logs the user out of the app once several checks pass. Unsynced enquiries block the logout, and
 * there must be a network connection. With no stored push token the user is logged out locally at
 * once; otherwise a confirmation dialog starts LogoutTask. That task posts the token to the server
 * for deletion and logs out locally only if the response is not an error.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.eislib.R;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class LoginServiceNew {

    final String LOG_TAG = "login_service_lib";

    public void logoutFromApp(final Context context) {
        MasterService masterService = new MasterService(context);
        masterService.open();

        Integer enqCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());

        // Any enquiry not yet synced stops the logout, since it would otherwise stay only on this
        // device.
        if(enqCount > 0) {
            CustomDialogWithMsg cdm = new CustomDialogWithMsg(context, false);
            cdm.showDialogMessage("Cannot Logout", "Before logout you need to sync all Enquiries to cloud.", false);
            return;
        }

        // Check if data connection available
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(!HttpUtil.hasConnection(conMan)) {
                Toast.makeText(context, "No Internet Connection, Check and Retry", Toast.LENGTH_LONG).show();
                return;
            }
        } catch(Throwable e) {
            Log.e(LOG_TAG, e.getMessage());
        }

        // If token not avail then logout else logout /delete/ the token from server
        if(StringUtility.isEmpty(PrefHelper.get(context).getAppFcmToken())) {
            AppNavigatorLib.logout(context);
            ((Activity) context).finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Logout?");
        builder.setMessage("This action will Logout you.\n" +
                "Next time you have to re-login.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // These key names form the body of the deleteUserToken request.
                    Map<String, Object> params = new HashMap<>();
                    params.put("fcmUserToken", PrefHelper.get(context).getAppFcmToken());
                    params.put("devicePlatform", "Android");
                    new LogoutTask(context, params).execute();
                } catch(Throwable e) {
                    Log.e(LOG_TAG, e.toString());
                }
            }
        });
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();

        // Change text color
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.btnCancelText));
            }
        });

        dialog.show();
    }

    // *********************************LOGOUT ASYNC TASK**************************************
    // A task to logout user by deleting fcmToken saved on server
    private class LogoutTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> requestParams;
        Context context;
        CustomDialogWithMsg customDialogWithMsg;

        public LogoutTask(Context context, Map<String, Object> params) {
            this.context = context;
            this.requestParams = params;
            this.customDialogWithMsg = new CustomDialogWithMsg(context, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/fcm/deleteUserToken";
            // Before logout delete fcm token from server
            return HttpUtil.send(context, url, "post", requestParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            customDialogWithMsg.dismiss();
            try {
                // The raw response text becomes the toast message, so the user sees the server's
                // error as it was sent.
                if(HttpUtil.hasError(response)) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                } else {
                    AppNavigatorLib.logout(context);
                    ((Activity) context).finish();
                }
            } catch(Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to process logout, try again", Toast.LENGTH_LONG).show();
            }
        }
    }
    // ************************END: LOGOUT ASYNC TASK**********************************************
}
