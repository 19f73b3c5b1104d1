/*
 * Fetches the active employee list from the REST service in the background and opens the
 * multi-employee selection screen with it. The constructor builds a progress dialog from the
 * context, and onPreExecute shows it with a toast. doInBackground POSTs to getActiveEmployees
 * without parameters. onPostExecute hides the dialog and then either toasts a fixed failure
 * message or passes the response to getEmpSuccessHandler. The context must be an Activity, since
 * it is cast for the finishing check, the inflater and startActivityForResult.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selsavan.common.CommonMultiEmpCommand;
import com.selsavan.util.LabelValueBean;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetEmployeeListAsyncTask extends AsyncTask<Void, Void, String> {
	Context context;
	CommonMultiEmpCommand empCommand;
	Dialog dialog;

	public GetEmployeeListAsyncTask(Context context, CommonMultiEmpCommand empCommand) {
		this.context = context;
		dialog = customProgressBarOnDialog();
		this.empCommand = empCommand;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!((Activity) context).isFinishing()) {
			dialog.show();
			Toast.makeText(context, "Fetching employees", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected String doInBackground(Void... voids) {
		// The access token is read from preferences when the request is sent, not when the task is
		// constructed.
		return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getActiveEmployees", "post", null, PrefHelper.get(context).getAccessToken());
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		// The progress dialog is hidden on both paths. On failure the toast shows as well.
		if (!HttpUtil.hasError(response) && !HttpUtil.isFailed(response)) {
			dialog.hide();
			getEmpSuccessHandler(response);
		} else {
			dialog.hide();
			Toast.makeText(context, "Failed to get Employee List", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Also callable on its own. Error responses are shown as-is in a toast. Otherwise the JSON is
	 * parsed into LabelValueBean items, and nothing opens when parsing yields null.
	 */
	public void getEmpSuccessHandler(String response) {
		if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
			Toast.makeText(context, response, Toast.LENGTH_LONG).show();
		} else {
			List<LabelValueBean> empList = JsonUtil.jsonToList(response, LabelValueBean.class);
			if (empList != null) {

				// carry over the checked state of the already selected employees
				for (Iterator<LabelValueBean> iter = empList.iterator(); iter.hasNext();) {
					LabelValueBean emp = iter.next();
					if (empCommand.getSelectedEmpList() != null) {
						for (Iterator<?> iterator = empCommand.getSelectedEmpList().iterator(); iterator.hasNext();) {
							LabelValueBean selectedEmp = (LabelValueBean) iterator.next();
							// Employees are matched by id, and each match copies the checked flag
							// of the selected entry, so the selection screen opens with earlier
							// choices already ticked.
							if (emp.getId().equals(selectedEmp.getId())) {
								emp.setChecked(selectedEmp.isChecked());
							}
						}
					}
				}
				Intent intent = new Intent(context, MultiEmpSearchAndSelectActivity.class);
				intent.putExtra("empList", (Serializable) empList);
				// Request code 1 is what the calling activity sees in onActivityResult when the
				// selection screen returns.
				intent.putExtra("empCommand", empCommand);
				((Activity) context).startActivityForResult(intent, 1);

			}
		}
	}

	public Dialog customProgressBarOnDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setView(((Activity) context).getLayoutInflater().inflate(R.layout.layout_progressbar_on_dialog, null));
		return alertDialogBuilder.create();
	}
}
