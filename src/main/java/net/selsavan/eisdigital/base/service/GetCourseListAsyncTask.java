/*
 * Fetches the course list from the REST service on a background thread and opens the multi-course
 * selection screen with it. The constructor builds a progress dialog. onPreExecute shows it with a
 * toast, and doInBackground sends a GET to getCourseList, filtered by institute only when an id is
 * set. onPostExecute then hides the dialog and hands the raw response to getCourseSuccessHandler.
 * The context must be an Activity, because it is cast for the finishing check, the layout inflater
 * and startActivityForResult.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetCourseListAsyncTask extends AsyncTask<Void, Void, String> {
	CommonMultiCourseCommand courseCommand;
	Context context;
	Dialog dialog;

	public GetCourseListAsyncTask(Context context, CommonMultiCourseCommand courseCommand) {
		this.context = context;
		// The dialog is built from context, so context has to be assigned before this call, as it
		// is here.
		dialog = customProgressBarOnDialog();
		this.courseCommand = courseCommand;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The toast and dialog are skipped when the activity is already finishing.
		if (!((Activity) context).isFinishing()) {
			Toast.makeText(context, "Fetching courses", Toast.LENGTH_LONG).show();
			dialog.show();
		}
	}

	 @Override
	protected String doInBackground(Void... voids) {

		Map<String, Object> params = new HashMap<String, Object>(0);
		if (courseCommand.getInstituteId() != null) {
			params.put("forInstId", courseCommand.getInstituteId());
		}
		// An empty map becomes null, so with no institute id the request is sent with no
		// parameters at all rather than an empty map.
		params = params.size() < 1 ? null : params;

		return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getCourseList", "get", params, PrefHelper.get(context).getAccessToken());
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		dialog.hide();
		getCourseSuccessHandler(response);
	}

	/**
	 * Error or failed responses are shown as-is in a toast. Otherwise the JSON is parsed into
	 * Course objects, and nothing opens if parsing yields null.
	 */
	public void getCourseSuccessHandler(String response) {
		if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
			Toast.makeText(context, response, Toast.LENGTH_LONG).show();
		} else {
			List<Course> courseList = JsonUtil.jsonToList(response, Course.class);
			if (courseList != null) {

				// carry over the selection state of the already selected courses
				for (Iterator<Course> iter = courseList.iterator(); iter.hasNext();) {
					Course course = iter.next();
					if (courseCommand.getSelectedCourseList() != null) {
						for (Iterator<?> iterator = courseCommand.getSelectedCourseList().iterator(); iterator.hasNext();) {
							Course selectedCourse = (Course) iterator.next();
							// Courses are matched by courseId. If several selected entries share
							// an id, the status of the last one wins.
							if (course.getCourseId().equals(selectedCourse.getCourseId())) {
								course.setItemHolderStatus(selectedCourse.isItemHolderStatus());
							}
						}
					}
				}
				Intent intent = new Intent(context, MultiCourseSearchAndSelectActivity.class);
				intent.putExtra("courseList", (Serializable) courseList);
				// The screen is started for a result with request code 1, which the calling
				// activity receives in onActivityResult.
				intent.putExtra("courseCommand", courseCommand);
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
