/*
 * Runs a screen for recording one batch's attendance on one date through REST calls, and can send
 * attendance notifications afterwards. onCreate checks permission and then loads batches in
 * GetBatchAsyncTask. getBatchSuccessHandler shows the header and attaches every listener.
 * Searching runs GetStudentsAsyncTask, whose result goes through getUserSuccessHandler into
 * prepareAttendanceView, and that method picks save mode or update mode from the returned mark
 * status. Saving turns the rows into Attendance objects and posts them with
 * SaveAttendanceBatchAsyncTask, then shows a bottom sheet of next steps. The fields selectedBatch,
 * statusUserDto, attendanceDTOS and the date text are shared by the handlers and the tasks, and
 * changing the batch or the date clears the loaded rows.
 */
package net.selsavan.eisdigital.att.batch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.attendance.dto.AttendanceDTO;
import com.selsavan.attendance.dto.AttendanceStatusUserDto;
import com.selsavan.attendance.dto.SaveAttendanceDto;
import com.selsavan.attendance.hib.Attendance;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.Enquiry;
import com.selsavan.stud.hib.Student;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.BatchAttendanceAdapter;
import net.selsavan.eisdigital.studentparent.arrayadapter.BatchSingleSelectArrayAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class AddBatchAttendanceActivity extends AppCompatActivity {
    Context context;
    RecyclerView recyclerAttendance;
    /**
     * Rows currently on screen and the rows saveAttendance converts. The field is replaced on
     * reset, on each successful load and on each toggle of the all-switch.
     */
    List<AttendanceDTO> attendanceDTOS;
    /**
     * Holds a value only after onCreateOptionsMenu has run, so every use checks for null in case
     * attendance is drawn before the menu exists.
     */
    MenuItem menuIitemNotify;

    AutoCompleteTextView autoCompleteBatch;
    EditText etDate;
    ImageButton btnSearchStud;
    Button btnSaveAtt;
    LinearLayout layoutAttHeader;
    TextView tvTotal, tvTotalRecordTitle;
    Switch switchAll;
    ImageButton btnReset;
    CheckBox checkbox;
    /**
     * Set from the tag of the dropdown row the user picks and null until then. findStudents
     * refuses to search without it, and the background tasks read its id.
     */
    Batch selectedBatch;
    /**
     * Last attendance response from the server, or an empty dto after a reset. The all-switch
     * rebuilds the list from it.
     */
    AttendanceStatusUserDto statusUserDto;
    List<Batch> batchList = new ArrayList<>(0);
    CustomDialogWithMsg customDialogWithMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch_attendance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run first because it sets context and customDialogWithMsg, which the permission
        // check and the access-denied dialog both use.
        initComponent();
        // Batches load only for users allowed to add attendance. Otherwise closing the denial
        // dialog ends the activity.
        if (MenuManager.isPermitted(RestActionEnum.addAttendance, context))
            getBatches();
        else
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to access Add Attendance", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_add_batch_attendance_menu, menu);
        // Kept so prepareAttendanceView can show the notify action in update mode only.
        menuIitemNotify = menu.findItem(R.id.menuIitemNotify);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Opens the notification options popup for the selected batch and the date in the
            // field.
            case R.id.menuIitemNotify:
                sendAttNotification();
        }
        return true;
    }

    public void initComponent() {
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        attendanceDTOS = new ArrayList<>(0);
        layoutAttHeader = findViewById(R.id.layoutAttHeader);
        autoCompleteBatch = findViewById(R.id.autoCompleteBatch);
        autoCompleteBatch.clearFocus();
        etDate = findViewById(R.id.etDate);
        btnSaveAtt = findViewById(R.id.btnSaveAtt);
        btnSearchStud = findViewById(R.id.btnSearchStud);
        tvTotal = findViewById(R.id.tvTotal);
        tvTotalRecordTitle = findViewById(R.id.tvTotalRecordTitle);
        switchAll = findViewById(R.id.switchAll);
        recyclerAttendance = findViewById(R.id.recyclerAttendance);
        checkbox = findViewById(R.id.checkbox);
        btnReset = findViewById(R.id.btnReset);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerAttendance.setLayoutManager(layoutManager);
        // These views stay hidden until batches load or attendance arrives, so nothing can be
        // acted on before then.
        layoutAttHeader.setVisibility(View.GONE);
        btnSaveAtt.setVisibility(View.GONE);
        switchAll.setVisibility(View.GONE);
        checkbox.setVisibility(View.GONE);
        tvTotal.setVisibility(View.GONE);
        tvTotalRecordTitle.setVisibility(View.GONE);
        // Defaults to today in dd/MM/yyyy, and this exact text is sent as the date parameter. It
        // is set before the text watcher is attached, so it does not trigger a reset.
        etDate.setText(DateUtility.dateToString(new Date(), "dd/MM/yyyy"));
    }

    public void getBatches() {
        new GetBatchAsyncTask().execute();
    }

    /**
     * Listeners are attached only after the batch list loads, so until then the header (batch,
     * reset, search, date) and save stay hidden.
     */
    public void getBatchSuccessHandler(String result) {
        // Both the failure check and the error check must pass. A parsed list that is null still
        // shows the not-found view but leaves the header hidden.
        if (!HttpUtil.isFailed(result) && !HttpUtil.hasError(result)) {
            batchList = JsonUtil.jsonToList(result, Batch.class);
            if (batchList != null) {
                layoutAttHeader.setVisibility(View.VISIBLE);
                btnSaveAtt.setVisibility(View.VISIBLE);

                BatchSingleSelectArrayAdapter adapter = new BatchSingleSelectArrayAdapter(context, R.layout.layout_single_select_batch, batchList);
                // A threshold of one means suggestions appear after the first typed character.
                autoCompleteBatch.setThreshold(1);
                autoCompleteBatch.setAdapter(adapter);

                autoCompleteBatch.setOnClickListener(new CustomOnClickListener());
                btnSearchStud.setOnClickListener(new CustomOnClickListener());
                btnSaveAtt.setOnClickListener(new CustomOnClickListener());
                etDate.setOnClickListener(new CustomOnClickListener());
                // Any change to the date text, including one made by the picker, clears loaded
                // rows so the list never belongs to a different date than the field shows.
                etDate.addTextChangedListener(new CustomAddTextChangeListener());
                btnReset.setOnClickListener(new CustomOnClickListener());

                autoCompleteBatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Depends on the adapter's row view carrying its Batch as the view tag.
                        // The typed text itself is never matched to a batch.
                        selectedBatch = (Batch) view.getTag();
                        // Rows of a previously chosen batch no longer apply, so the list is
                        // cleared until the user searches again.
                        resetAttendance();
                    }
                });

                autoCompleteBatch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            autoCompleteBatch.showDropDown();
                        }
                    }
                });

                // Toggling rebuilds the adapter from statusUserDto with the new checked flag. The
                // switch is visible only in save mode, where the flag also decides the default for
                // unmarked rows in saveAttendance.
                switchAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (statusUserDto != null) {
                            attendanceDTOS = statusUserDto.getAttendanceDTOs();
                            BatchAttendanceAdapter adapter = new BatchAttendanceAdapter(attendanceDTOS, context, b, statusUserDto.getAttendanceMarkStaus(), null);
                            recyclerAttendance.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                CommonService.addRecordNotFoundView(context, recyclerAttendance, result, "Sorry! Having trouble finding Batch.");
            }
        } else {
            layoutAttHeader.setVisibility(View.GONE);
            btnSaveAtt.setVisibility(View.GONE);
            CommonService.addRecordNotFoundView(context, recyclerAttendance, result, "Sorry! Having trouble finding Batch.");
        }
    }

    /**
     * Drops loaded rows and replaces statusUserDto with a fresh dto. prepareAttendanceView then
     * redraws from it, and while that dto has no rows it takes its empty branch, showing the
     * not-found view and hiding the notify item.
     */
    public void resetAttendance() {
        attendanceDTOS = new ArrayList<>(0);
        tvTotalRecordTitle.setVisibility(View.GONE);
        switchAll.setVisibility(View.GONE);
        checkbox.setVisibility(View.GONE);
        tvTotal.setText("");
        statusUserDto = new AttendanceStatusUserDto();
        prepareAttendanceView(statusUserDto);
    }

    /**
     * GetStudentsAsyncTask reads selectedBatch on its background thread, so the search starts only
     * once a batch is chosen.
     */
    public void findStudents() {
        if (selectedBatch != null) {
            new GetStudentsAsyncTask().execute();
        } else {
            customDialogWithMsg.showDialogMessage("", "Please select a batch", false);
        }
    }

    /**
     * On success the loading dialog is dismissed even if parsing gives null, and the previous view
     * stays as it was. On failure the raw response appears in a toast beside the fail message.
     */
    public void getUserSuccessHandler(String result) {
        if (!HttpUtil.hasError(result) && !HttpUtil.isFailed(result)) {
            AttendanceStatusUserDto dto = (AttendanceStatusUserDto) JsonUtil.jsonToObject(result, AttendanceStatusUserDto.class);
            statusUserDto = dto;
            if (statusUserDto != null) {
                // The field must be set before prepareAttendanceView, which takes the row count
                // and the adapter data from attendanceDTOS and not from its argument.
                attendanceDTOS = statusUserDto.getAttendanceDTOs();
                prepareAttendanceView(statusUserDto);
            }
            customDialogWithMsg.dismiss();
        } else {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            customDialogWithMsg.showFailMessage("Failed to get students", true);
        }
    }

    /**
     * Chooses between three views: not-found when there are no rows, update mode when the mark
     * status is true, and save mode otherwise.
     */
    public void prepareAttendanceView(AttendanceStatusUserDto attendanceStatusUserDto) {
        try {
            if (attendanceStatusUserDto.getAttendanceDTOs() == null || attendanceStatusUserDto.getAttendanceDTOs().size() < 1) {
                switchAll.setVisibility(View.GONE);
                CommonService.addRecordNotFoundView(context, recyclerAttendance, "Student not found", "Students not available in selected batch.");
                if (menuIitemNotify != null) {
                    menuIitemNotify.setVisible(false);
                }
                return;
            }
            // Update mode locks batch and date, shows reset, relabels the button UPDATE, and shows
            // the checkbox and notify action while hiding the all-switch. Save mode does the
            // reverse and labels the button SAVE.
            if (attendanceStatusUserDto.getAttendanceMarkStaus()) {

                disableAddAttBatchFields(false);
                btnSaveAtt.setText("UPDATE");

                checkbox.setVisibility(View.VISIBLE);

                if (menuIitemNotify != null) {
                    menuIitemNotify.setVisible(true);
                }
                switchAll.setVisibility(View.GONE);
                // Total shown is the number of rows, for example 25 students gives "25".
                tvTotal.setText("" + attendanceDTOS.size());
                tvTotal.setVisibility(View.VISIBLE);
                tvTotalRecordTitle.setVisibility(View.VISIBLE);
                btnSaveAtt.setVisibility(View.VISIBLE);
                tvTotal.setVisibility(View.VISIBLE);
                recyclerAttendance.setVisibility(View.VISIBLE);
                // Update mode passes false as the adapter's last argument, while save mode and the
                // switch listener pass null.
                BatchAttendanceAdapter adapter = new BatchAttendanceAdapter(attendanceDTOS, context, switchAll.isChecked(), attendanceStatusUserDto.getAttendanceMarkStaus(), false);
                recyclerAttendance.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                disableAddAttBatchFields(true);
                btnSaveAtt.setText("SAVE");
                if (menuIitemNotify != null) {
                    menuIitemNotify.setVisible(false);
                }
                checkbox.setVisibility(View.GONE);
                switchAll.setVisibility(View.VISIBLE);
                tvTotal.setText("" + attendanceDTOS.size());
                tvTotal.setVisibility(View.VISIBLE);
                recyclerAttendance.setVisibility(View.VISIBLE);
                tvTotalRecordTitle.setVisibility(View.VISIBLE);
                btnSaveAtt.setVisibility(View.VISIBLE);
                tvTotal.setVisibility(View.VISIBLE);
                BatchAttendanceAdapter adapter = new BatchAttendanceAdapter(attendanceDTOS, context, switchAll.isChecked(), attendanceStatusUserDto.getAttendanceMarkStaus(), null);
                recyclerAttendance.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("--prepAttendaneView()--", e.toString());
        }
    }

    /**
     * Builds the notification popup with parent, present and mobile-notification ticked by
     * default, and sends nothing until its action button is pressed.
     */
    private void sendAttNotification() {
        LinearLayout linearLayout = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.layout_att_notify_popup, null);
        Button btnAction = linearLayout.findViewById(R.id.btnAction);
        final CheckBox cbParent = linearLayout.findViewById(R.id.cbParent);
        cbParent.setChecked(true);

        final CheckBox cbStudent = linearLayout.findViewById(R.id.cbStudent);
        final CheckBox cbPresent = linearLayout.findViewById(R.id.cbPresent);
        cbPresent.setChecked(true);
        final CheckBox cbAbsent = linearLayout.findViewById(R.id.cbAbsent);
        final CheckBox cbSMS = linearLayout.findViewById(R.id.cbSMS);
        final CheckBox cbMobileNotif = linearLayout.findViewById(R.id.cbMobileNotif);
        cbMobileNotif.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(linearLayout);

        final Dialog dialog = builder.create();
        dialog.show();

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean notifyToStudent = cbStudent.isChecked();
                boolean notifyToParent = cbParent.isChecked();
                boolean sms = cbSMS.isChecked();
                boolean mobileNotif = cbMobileNotif.isChecked();
                boolean isPresent = cbPresent.isChecked();
                boolean isAbsent = cbAbsent.isChecked();

                // Each pair needs at least one tick: a recipient (student or parent), a channel
                // (SMS or mobile notification) and a status (present or absent). The defaults
                // pass, but unticking both parent and student gives the toast and keeps the popup
                // open.
                if ((notifyToStudent == false && notifyToParent == false) || (sms == false && mobileNotif == false) || (isPresent == false && isAbsent == false)) {
                    Toast.makeText(context, "Option not selected", Toast.LENGTH_SHORT).show();
                } else {
                    // Parameters are the batch id, the date exactly as shown in the field, and the
                    // six flags as booleans.
                    Map param = new HashMap();
                    param.put("batchId", selectedBatch.getBatchId());
                    param.put("date", etDate.getText().toString());
                    param.put("notifyToStudent", notifyToStudent);
                    param.put("notifyToParent", notifyToParent);
                    param.put("sms", sms);
                    param.put("mobileNotif", mobileNotif);
                    param.put("isPresent", isPresent);
                    param.put("isAbsent", isAbsent);

                    new NotifyAttendanceBatchAsyncTask(param).execute();
                    // The popup closes only on a valid submission.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Maps each on-screen row to an Attendance keyed by its existing attendance id, then posts the
     * batch as one JSON payload.
     */
    public void saveAttendance() {
        List<Attendance> attendanceList = new ArrayList<>(0);
        for (AttendanceDTO attendanceDTO : attendanceDTOS) {
            Attendance attendance = new Attendance();
            attendance.setAttendanceId(attendanceDTO.getAttendanceId());

            // unmarked entries take the state of the "all" switch
            if (StringUtility.isEmpty(attendanceDTO.getAttendance()))
            {
                // With the switch on, an unmarked row becomes "P", and with it off it becomes "A".
                // Rows that already hold a value keep it.
                if (switchAll.isChecked())
                    attendance.setAttendance("P");
                else
                    attendance.setAttendance("A");

            } else
                attendance.setAttendance(attendanceDTO.getAttendance());

            // Enquiry and student references are built only from ids that are present. A missing
            // id leaves that reference null.
            attendance.setEnquiry(attendanceDTO.getEnqId() != null ? new Enquiry(attendanceDTO.getEnqId()) : null);
            attendance.setStudent(attendanceDTO.getStudentId() != null ? new Student(attendanceDTO.getStudentId()) : null);

            attendanceList.add(attendance);
        }

        // With no rows or no selected batch nothing is sent and no message is shown.
        if (attendanceList.size() > 0 && selectedBatch != null) {
            SaveAttendanceDto saveAttendanceDto = new SaveAttendanceDto();
            saveAttendanceDto.setBatchId(selectedBatch.getBatchId());
            saveAttendanceDto.setAttendanceList(attendanceList);
            saveAttendanceDto.setDate(etDate.getText().toString());
            saveAttendanceDto.setBatchName(selectedBatch.getBatchName());

            // The whole DTO is serialised to one JSON string and sent as a single form parameter
            // named jsonSaveAttDto.
            String jsonSaveAttDto = JsonUtil.objectToJson(saveAttendanceDto);
            new SaveAttendanceBatchAsyncTask().execute(jsonSaveAttDto);
        }

    }

    /**
     * On success the list and its controls are hidden and a bottom sheet offers the next steps. On
     * failure the fail message and the raw response are shown and the rows stay in place.
     */
    public void saveAttendanceSuccessHandler(String result) {
        if (!HttpUtil.hasError(result) && !HttpUtil.isFailed(result)) {
            customDialogWithMsg.dismiss();
            switchAll.setVisibility(View.GONE);
            recyclerAttendance.setVisibility(View.GONE);
            tvTotalRecordTitle.setVisibility(View.GONE);
            btnSaveAtt.setVisibility(View.GONE);
            tvTotal.setVisibility(View.GONE);
            customDialogSuccess("Attendance added Successfully.").show();

        } else {
            customDialogWithMsg.showFailMessage("Failed to save attendance", true);
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * True unlocks the batch and date inputs and hides reset. False locks them and shows reset,
     * which is how update mode stops the user from switching batch or date.
     */
    public void disableAddAttBatchFields(boolean isEnable) {
        if (autoCompleteBatch != null) {
            autoCompleteBatch.setClickable(isEnable);
            autoCompleteBatch.setEnabled(isEnable);
        }
        if (etDate != null) {
            etDate.setEnabled(isEnable);
            etDate.setClickable(isEnable);
        }
        if (btnReset != null) {
            if (isEnable)
                btnReset.setVisibility(View.GONE);
            else
                btnReset.setVisibility(View.VISIBLE);
            // The reset label takes the same visibility as the reset button.
            findViewById(R.id.tvLabelReset).setVisibility(btnReset.getVisibility());
        }
    }

    /**
     * recreate restarts the activity, so onCreate runs again with the permission check and a fresh
     * batch load.
     */
    public void resetActivity() {
        recreate();
        if (autoCompleteBatch != null) {
            autoCompleteBatch.setText("");
            autoCompleteBatch.showDropDown();
        }
    }

    class GetStudentsAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * The date text is captured when the task is constructed on the UI thread, so
         * doInBackground does not have to read the view.
         */
        String etDateStrData = etDate.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Getting Students...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap(0);
            param.put("batchId", selectedBatch.getBatchId());
            param.put("date", etDateStrData);

            // GET with batchId and date, sent with the stored access token. The raw response
            // string goes to getUserSuccessHandler.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getAttendance";
            return HttpUtil.send(context, url, "GET", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getUserSuccessHandler(result);
        }
    }

    /**
     * Bottom sheet with four follow-ups after a save: notify, return to dashboard (finish), add
     * another (resetActivity), or reload the same batch and date (findStudents). Each one
     * dismisses the sheet first.
     */
    private BottomSheetDialog customDialogSuccess(String message) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final BottomSheetDialog dialog = new BottomSheetDialog(context);


        View v = inflater.inflate(R.layout.layout_add_batch_att_success, null);

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Margins of 20 on each side are applied through the content layout params.
        cancelParams.leftMargin = 20;
        cancelParams.rightMargin = 20;

        TextView txtMessage = v.findViewById(R.id.txtMessage);
        Button btnSendNotification = v.findViewById(R.id.btnSendNotification);
        Button btnDashboard = v.findViewById(R.id.btnDashboard);
        Button btnAddAtt = v.findViewById(R.id.btnAddAtt);
        Button btnGetAttendance = v.findViewById(R.id.btnGetAttendance);

        btnSendNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendAttNotification();
            }
        });
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        btnAddAtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resetActivity();
            }
        });

        btnGetAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                findStudents();
            }
        });

        txtMessage.setText(message);
        dialog.setContentView(v, cancelParams);

        // Touching outside does not cancel the sheet, so the user leaves it through one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    class GetBatchAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading batches..");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/findBatches";
            // No query parameters are sent; the role-specific base URL and the access token decide
            // which batches come back.
            return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The handler runs before the loading dialog is dismissed, whatever the result.
            getBatchSuccessHandler(result);
            customDialogWithMsg.dismiss();
        }
    }

    class NotifyAttendanceBatchAsyncTask extends AsyncTask<String, Void, String> {
        Map<String, Object> param;

        /**
         * Takes the parameter map built by the popup.
         */
        public NotifyAttendanceBatchAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/sendAttNotification";
            return HttpUtil.send(context, url, "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                customDialogWithMsg.dismiss();
                if (!StringUtility.isEmpty(result) && !HttpUtil.hasError(result) && !HttpUtil.isFailed(result)) {
                    // Puts a line break before "SMS" and before "Mobile notification" in the
                    // server's text so each part reads on its own line. For example "Sent: SMS 3
                    // Mobile notification 5" shows as three lines.
                    String msg = result.replace("SMS", "\nSMS");
                    msg = msg.replace("Mobile notification", "\nMobile notification");
                    customDialogWithMsg.showSuccessMessage(msg, false);
                } else {
                    // Failure text is shown through the same message dialog call used for success.
                    customDialogWithMsg.showSuccessMessage("Failed to send notification", false);
                }
            } catch (Exception exception) {
                // Any exception while showing the result is logged, and its message is added to
                // the failure text.
                Log.e("SEND ATT NOTIF", exception.getMessage());
                customDialogWithMsg.showSuccessMessage("Failed to send notification" + exception.getMessage(), false);
            }

        }
    }

    class SaveAttendanceBatchAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Attendance is saving...");
        }

        @Override
        protected String doInBackground(String... strings) {
            Map<String, Object> param = new HashMap(0);
            // The JSON built by saveAttendance arrives as the only execute argument.
            param.put("jsonSaveAttDto", strings[0]);
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/saveBatchAttendance";
            return HttpUtil.send(context, url, "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            saveAttendanceSuccessHandler(result);
        }
    }

    /**
     * One listener shared by several views, dispatching on view id. Ids not listed are ignored.
     */
    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSaveAtt:
                    saveAttendance();
                    break;
                case R.id.btnSearchStud:
                    // Hides the keyboard, and afterwards clears focus and closes the dropdown so
                    // the suggestions do not cover the returned list.
                    UtilityService.showKeyboard(context, false);
                    findStudents();
                    autoCompleteBatch.clearFocus();
                    autoCompleteBatch.dismissDropDown();
                    break;
                case R.id.etDate:
                    // Opens the date picker on etDate, passing the current time. The chosen date
                    // then reaches the text watcher.
                    TimeUtility.openDatePicker(etDate, context, null, new Date().getTime());
                    break;
                case R.id.btnReset:
                    resetActivity();
                    break;
                case R.id.autoCompleteBatch:
                    autoCompleteBatch.showDropDown();
                    break;
            }
        }
    }

    /**
     * Only afterTextChanged acts. The other two callbacks are required by TextWatcher and left
     * empty.
     */
    class CustomAddTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit, even one character typed by hand, clears the loaded attendance.
            resetAttendance();
        }
    }
}
