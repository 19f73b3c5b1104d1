/*
 * Fetches the students and attendance settings of one daily lecture schedule from the
 * getLectureAttList endpoint and opens the attendance-taking screen with them. The caller supplies
 * the query map, an Activity as context, the RemoveFromLectureDto to pass on, and whether it
 * should close on failure. A loading dialog is shown before the request, and the response is
 * parsed on the UI thread into LectureAttendanceDataAndSettingDto. Missing data or an empty
 * student list shows a dialog whose dismissal may close the caller; otherwise the loading dialog
 * is dismissed, the caller is closed unless it is the scheduled batches screen, and the attendance
 * screen is opened.
 */
package net.selsavan.eisdigital.att.lecture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.attendance.dto.LectureAttendanceDataAndSettingDto;

import java.util.Map;

import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysScheduledBatches;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetLectureAttListAsync extends AsyncTask<Void, Void, String> {
	/**
	 * Cast to Activity to finish it, so callers must pass an Activity.
	 */
	Context context;
	Map<String, Object> param;
	RemoveFromLectureDto removeFromLectureDto;
	/**
	 * Only dismissing the null-data or no-students dialog finishes the caller; the error-response
	 * and exception paths never do.
	 */
	boolean isFinishOnFail;
	CustomDialogWithMsg customDialogWithMsg;
	public GetLectureAttListAsync(Map<String, Object> param, Context context, RemoveFromLectureDto removeFromLectureDto, boolean isFinishOnFail) {
		this.param = param;
		this.context = context;
		this.removeFromLectureDto = removeFromLectureDto;
		this.isFinishOnFail = isFinishOnFail;
		// One dialog helper per task, used both for the loading message and for the outcome
		// messages.
		this.customDialogWithMsg = new CustomDialogWithMsg(context,true);
	}

	// Runs in UI before background thread is called
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		customDialogWithMsg.showLoading("Fetching Student for attendance...");
	}

	// This is run in a background thread
	@Override
	protected String doInBackground(Void... params) {
		String url = UrlHelper.getEisRestUrlWithRole(context) + "/getLectureAttList";
		// Sent as a GET with the caller's map and the stored access token.
		return HttpUtil.send(context, url, "GET", this.param, PrefHelper.get(context).getAccessToken());
	}

	// This runs in UI when background thread finishes
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		getLectureAttListSuccessHandler(result);
	}

	public void getLectureAttListSuccessHandler(String result){
		try {
			// An error response shows the failure message with no dismiss listener, so the caller
			// stays open.
			if(HttpUtil.hasError(result)) {
				customDialogWithMsg.showFailMessage("Failed to find Lecture Attendance data", false);
			} else {
				LectureAttendanceDataAndSettingDto lectureAttendanceDataAndSettingDto = (LectureAttendanceDataAndSettingDto) JsonUtil.jsonToObject(result, LectureAttendanceDataAndSettingDto.class);
				// A response that parses to null is treated as a failure.
				if(lectureAttendanceDataAndSettingDto==null){
					customDialogWithMsg.showFailMessage("Failed to find Lecture Attendance data", false);
					// The listener is attached after showing, through the helper's dialog field,
					// and decides on dismissal whether to close the caller.
					customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if(isFinishOnFail){
								((Activity) context).finish();
							}
						}
					});
				} else if(lectureAttendanceDataAndSettingDto.getAttendanceDtos()==null || lectureAttendanceDataAndSettingDto.getAttendanceDtos().isEmpty()){
					customDialogWithMsg.showDialogMessage("Warning", "Students not found in this lecture", false);
					customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if(isFinishOnFail){
								((Activity) context).finish();
							}
						}
					});
				} else {
					// Closes the loading dialog before leaving for the attendance screen.
					customDialogWithMsg.dismiss();
					// the scheduled batches screen stays open; any other caller is closed
					if(!(context instanceof TodaysScheduledBatches)) {
						((Activity)context).finish();
					}

					// Copies the queried institute into the DTO so the attendance screen gets the
					// same institute.
					if(param.get("instituteId")!=null){
						removeFromLectureDto.setInstituteId((Integer) param.get("instituteId"));
					}

					AppNavigator.openAddAttActivity(context, lectureAttendanceDataAndSettingDto, removeFromLectureDto);
				}
			}
		} catch (Exception e) {
			// Any parse, cast or dialog failure lands here with the same message and without
			// closing the caller.
			customDialogWithMsg.showFailMessage("Failed to find Lecture Attendance data", false);
		}
	}
}
