/*
 * Provides schedule-calendar actions: loading one daily lecture's details, requesting its
 * attendance list, and a popup that either sends a notification about a schedule or cancels or
 * restores it. Each server call runs in an AsyncTask that shows a loading dialog from the shared
 * CustomDialogWithMsg, sends the stored access token, and handles the reply on the UI thread. The
 * context must be an Activity, because the popup casts it to get a layout inflater. For the popup
 * actions it must also be a ScheduleCalenderView, since a successful reply calls its onResume to
 * refresh.
 */
package net.selsavan.eisdigital.att.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsavan.attendance.command.LectureDetailCommand;
import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.base.ScheduleCalenderStatus;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.att.lecture.GetLectureAttListAsync;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class BatchShiftScheduleService {
    Context context;
    CustomDialogWithMsg customDialogWithMsg;

    public BatchShiftScheduleService(Context context) {
        this.context = context;
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * The institute id is sent only when present but is always copied into the DTO, even when
     * null. A null DTO is replaced by a new one, so the lecture-detail screen always receives a
     * DTO.
     */
    public void fetchLectureDetails(Integer batchLectureScheduleDailyId, Integer instituteId, RemoveFromLectureDto removeFromLectureDto) {
        Map<String, Object> mapParam = new HashMap<>(0);
        mapParam.put("batchLectureScheduleDailyId", batchLectureScheduleDailyId);
        if (instituteId != null) {
            mapParam.put("instituteId", instituteId);
        }

        if (removeFromLectureDto == null) {
            removeFromLectureDto = new RemoveFromLectureDto();
        }

        removeFromLectureDto.setInstituteId(instituteId);

        new GetAttendanceLectureAsync(mapParam, removeFromLectureDto).execute();
    }

    /**
     * removeFromLectureDto must not be null here. Its institute id, when set, is added to the
     * request.
     */
    public void getLectureAttList(Integer batchLectureScheduleDailyId, RemoveFromLectureDto removeFromLectureDto) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("batchLectureScheduleDailyId", batchLectureScheduleDailyId);

        if (removeFromLectureDto.getInstituteId() != null) {
            param.put("instituteId", removeFromLectureDto.getInstituteId());
        }
        new GetLectureAttListAsync(param, context, removeFromLectureDto, false).execute();
    }

    /**
     * isCancellingOrSchedulingPopup picks between cancel/schedule mode and notify-only mode. The
     * same layout, checkboxes and send path serve both modes.
     */
    public void showBatchScheduleNotifyPopup(Integer attBatchIdOrLectureId, String currentStatus, boolean isLecture,
                                             String batchName, String lectureName, boolean isCancellingOrSchedulingPopup) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_schedule_notify_popup, null);

        Button btnAction = view.findViewById(R.id.btnAction);

        LinearLayout layoutNotifyOptions = view.findViewById(R.id.layoutNotifyOptions);
        LinearLayout layoutCancelReason = view.findViewById(R.id.layoutCancelReason);
        EditText etReason = view.findViewById(R.id.etReason);

        CheckBox cbAskToNotify = view.findViewById(R.id.cbAskToNotify);
        // In cancel/schedule mode, notifying is optional and starts unchecked with its options
        // hidden, and the reason area is shown.
        if (isCancellingOrSchedulingPopup) {

            cbAskToNotify.setChecked(false);
            cbAskToNotify.setVisibility(View.VISIBLE);
            layoutNotifyOptions.setVisibility(View.GONE);
            layoutCancelReason.setVisibility(View.VISIBLE);

            // A schedule whose status is OnSchedule can be cancelled, with an editable reason. Any
            // other status offers "Do Schedule" and hides the reason field.
            if (currentStatus.equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                btnAction.setText("Do Cancel");
                etReason.setVisibility(View.VISIBLE);

            } else {
                btnAction.setText("Do Schedule");
                etReason.setVisibility(View.GONE);
            }

        } else {
            // In notify mode, notifying is forced on and its checkbox hidden, so the recipient and
            // channel options are always visible.
            cbAskToNotify.setChecked(true);
            cbAskToNotify.setVisibility(View.GONE);
            layoutNotifyOptions.setVisibility(View.VISIBLE);
            layoutCancelReason.setVisibility(View.GONE);

            btnAction.setText("Notify");
        }


        CheckBox cbParent = view.findViewById(R.id.cbParent);
        CheckBox cbStudent = view.findViewById(R.id.cbStudent);
        CheckBox cbFaculty = view.findViewById(R.id.cbFaculty);

        CheckBox cbSMS = view.findViewById(R.id.cbSMS);
        CheckBox cbEmail = view.findViewById(R.id.cbEmail);
        CheckBox cbMobileNotif = view.findViewById(R.id.cbMobileNotif);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(view);

        Dialog myDialog = alertDialog.create();
        myDialog.show();

        // Unchecking "ask to notify" hides the options and clears all six recipient and channel
        // boxes, so the request then sends false for each of them.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    layoutNotifyOptions.setVisibility(View.VISIBLE);
                } else {
                    layoutNotifyOptions.setVisibility(View.GONE);
                    cbParent.setChecked(false);
                    cbFaculty.setChecked(false);
                    cbStudent.setChecked(false);

                    cbSMS.setChecked(false);
                    cbEmail.setChecked(false);
                    cbMobileNotif.setChecked(false);
                }
            }
        };

        cbAskToNotify.setOnCheckedChangeListener(listener);

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only notify mode requires at least one recipient and at least one channel. In
                // cancel mode, notifying can be switched on with nothing selected.
                if (!isCancellingOrSchedulingPopup) {
                    if (!(cbStudent.isChecked() || cbParent.isChecked() || cbFaculty.isChecked())) {
                        Toast.makeText(context, "Please select  Student/Parent/Faculty", Toast.LENGTH_SHORT).show();
                        return;

                    }

                    if (!(cbSMS.isChecked() || cbEmail.isChecked() || cbMobileNotif.isChecked())) {
                        Toast.makeText(context, "Please select  SMS/Email/Mobile App", Toast.LENGTH_SHORT).show();
                        return;

                    }
                }

                // The same parameter set is sent in both modes, including the reason text even
                // when its field was hidden.
                Map<String, Object> param = new HashMap<>();
                param.put("isSendNotif", cbAskToNotify.isChecked());
                param.put("isStudent", cbStudent.isChecked());
                param.put("isParents", cbParent.isChecked());
                param.put("isFaculty", cbFaculty.isChecked());

                param.put("sms", cbSMS.isChecked());

                param.put("email", cbEmail.isChecked());
                param.put("mobileNotif", cbMobileNotif.isChecked());
                param.put("reason", etReason.getText().toString());

                // attBatchId holds either a batch id or a lecture id, and isLecture tells the
                // server which one.
                param.put("attBatchId", attBatchIdOrLectureId);
                param.put("schStatus", currentStatus);

                param.put("isLecture", isLecture);
                param.put("batchName", batchName);
                param.put("lectureName", lectureName);

                // Cancel/schedule mode posts to cancelBatchScheduleRest, and notify mode posts to
                // notifyBatchSchedule.
                if (isCancellingOrSchedulingPopup) {
                    String url = UrlHelper.getEisRestUrlWithRole(context) + "/cancelBatchScheduleRest";
                    new NotifyBatchScheduleAsync(param, url).execute();
                } else {
                    String url = UrlHelper.getEisRestUrlWithRole(context) + "/notifyBatchSchedule";
                    new NotifyBatchScheduleAsync(param, url).execute();
                }
                // The popup closes as soon as the request starts; the task handles the reply.
                myDialog.dismiss();
            }
        });
    }

    private class NotifyBatchScheduleAsync extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;
        String url;

        public NotifyBatchScheduleAsync(Map<String, Object> param, String url) {
            this.param = param;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, url, "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String jsonString) {

            // Only the literal reply "true" counts as success. It closes the loading dialog and
            // re-runs the calendar's onResume to reload it, and any other non-error reply shows a
            // generic failure.
            if (HttpUtil.hasError(jsonString)) {
                customDialogWithMsg.showFailMessage(jsonString, false);

            } else if (jsonString.equals("true")) {
                customDialogWithMsg.dismiss();

                ((ScheduleCalenderView) context).onResume();

                Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();

            } else {
                customDialogWithMsg.showFailMessage("Failed to perform action", false);
            }
        }
    }

    private class GetAttendanceLectureAsync extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;
        RemoveFromLectureDto removeFromLectureDto;

        public GetAttendanceLectureAsync(Map<String, Object> param, RemoveFromLectureDto removeFromLectureDto) {
            this.param = param;
            this.removeFromLectureDto = removeFromLectureDto;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Please wait...");
        }


        @Override
        protected String doInBackground(Void... voids) {
            // Sends the parameters built in fetchLectureDetails as a GET to addLectureDetail.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/addLectureDetail";
            return HttpUtil.send(context, url, "GET", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // The loading dialog is closed before the reply is inspected, so errors appear as
            // toasts, not in that dialog.
            customDialogWithMsg.dismiss();

            if (HttpUtil.hasError(jsonString)) {
                Toast.makeText(context, jsonString, Toast.LENGTH_SHORT).show();

            } else {
                // A reply that parses to a LectureDetailCommand opens the lecture-detail screen
                // along with the removal DTO. A reply that yields null shows a toast instead.
                LectureDetailCommand command = (LectureDetailCommand) JsonUtil.jsonToObject(jsonString, LectureDetailCommand.class);
                if (command != null) {
                    AppNavigator.openAddLectDetail(context, command, removeFromLectureDto);
                } else {
                    Toast.makeText(context, "Failed to find lecture details", Toast.LENGTH_LONG).show();
                }
            }
        }


    }
}
