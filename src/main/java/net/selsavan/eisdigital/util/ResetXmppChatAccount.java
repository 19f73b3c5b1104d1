/*
 * Asks the server on a background thread to reset the current user's chat login details. Public
 * users go to the open LMS endpoint and everyone else to the role-based REST endpoint, and the
 * response body is returned.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.os.AsyncTask;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;

public class ResetXmppChatAccount extends AsyncTask<Void, Void, String> {

    Context context;

    public ResetXmppChatAccount(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/resetXmppUserLoginDetails";

            if (PrefHelper.get(context).getPublicUser()) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/resetXmppUserLoginDetails";
            }

            return HttpUtil.send(context, url, "get", null, PrefHelper.get(context).getAccessToken());
        } catch (Exception e) {
            e.printStackTrace();
            return "ERROR: " + e.getMessage();
        }
    }
}
