/*
 * Posts the given parameters to studentProfileData in the background and, on success, opens the
 * student profile view with the parsed details. A loading dialog is shown before the request. It
 * is dismissed after the result is handled, or when the task is cancelled. The same params map is
 * both the request body and the later source of the institute id and code, so it must not be null.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.mobile.domain.StudentProfileBasicDetails;

import java.util.Map;

import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetStudentFullViewDataAsyncTask extends AsyncTask<Void, Void, String> {
	Context context;
	Map<String, Object> params;
	CustomDialogWithMsg customDialogWithMsg;

	public GetStudentFullViewDataAsyncTask(Context context, Map<String, Object> params) {
		this.context = context;
		this.params = params;
		customDialogWithMsg = new CustomDialogWithMsg(context, true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		customDialogWithMsg.showLoading("Fetching Student Data...");

	}

	@Override
	protected String doInBackground(Void... voids) {
		// Any Throwable becomes a fixed error string, so onPostExecute still runs and the loading
		// dialog is still dismissed.
		try {
			return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/studentProfileData", "post", params, PrefHelper.get(context).getAccessToken());

		} catch (Throwable e) {
			Log.e("LoadStudentData--", " Exception in fetching user profile data Exception:" + e);
			return "ERROR: Failed to find details";
		}
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		getStudentDataSuccessHandler(response);
		customDialogWithMsg.dismiss();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		customDialogWithMsg.dismiss();
	}

	private void getStudentDataSuccessHandler(String response) {
		if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
			customDialogWithMsg.showFailMessage("Failed to get student data", true);
		} else {
			StudentProfileBasicDetails sd = JsonUtil.jsonToObject(response, StudentProfileBasicDetails.class);
			if (sd != null) {
				// The id is parsed from its string form, so 12 or "12" both give 12. A non-numeric
				// value throws NumberFormatException.
				Integer currentInstId = params.get("instituteId") != null ? Integer.parseInt(params.get("instituteId").toString()) : null;

				String currentInstCode = params.get("instituteCode") != null ? params.get("instituteCode").toString() : null;

				AppNavigator.studentProfileView(context, sd.getEnquiryId(), currentInstId, currentInstCode, sd);
			}

		}

	}
}
