/*
 * Lets a staff user compose and send an SMS, email or in-app notification either to a fixed list
 * of contact ids passed in the launching intent, or to the students of chosen branches, batches
 * and courses. On start a modal dialog asks for the channel, and each choice reshapes the form and
 * reloads the matching templates from the REST server. Picking a template fetches its subject,
 * body and template id into the form. Batch, course and branch choices feed the fields batchIds,
 * courseIds and the institute id on studentUploadCommand, which drive both the live student count
 * and the final POST. Sending validates the form, warns about any {placeholder} tokens left in the
 * text, then posts everything and closes the screen on success.
 */
package net.selsavan.eisdigital.studentbo.notification;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.emailsms.command.SMSCommand;
import com.selsavan.emailsms.hib.Notification;
import com.selsavan.emailsms.hib.ShortCode;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.multibranch.BranchSwitchContext;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.hib.Batch;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.GetBatchListAsyncTask;
import net.selsavan.eisdigital.base.service.GetCourseListAsyncTask;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * All network work runs in AsyncTask inner classes whose onPostExecute writes back into these
 * fields on the UI thread, so the fields act as the shared state between the form, the server
 * calls and the send step.
 */
public class SendNotificationActivity extends AppCompatActivity {
    Context context;
    BranchSwitchContext branchSwitchContext;
    EditText etSubject, etMessage, etTemplateId, etBatch, etCourse;
    ImageView imgEdit;
    View layoutScrollView, layoutFooter;
    Spinner spInstBranch, spShortCode, spTemplate, spRoute;
    Button btnCancel, btnSend;
    TextInputLayout ilSubject,tiCourse,tiBatch;
    TextInputLayout ilMessage, ilTemplateId;
    StudentUploadCommand studentUploadCommand;
    CommonMultiCourseCommand courseCommand;
    LinearLayout layoutSpShortCode, layoutSpRoute, layoutWebView;
    TextView tvShortCode, tvUserCount;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Request and result codes compared in onActivityResult; the rich-text branch there tests the
     * literal 12, the same value held here.
     */
    final int RICH_TEXT_AREA_RESULT = 12;
    public static int COURSE_SELECTED = 11;
    List<InstituteBranchDto> empBranches = new ArrayList<>(0);
    List<Batch> batchList = new ArrayList<>(0);
    List<Course> courseList = new ArrayList<>(0);
    /**
     * contactIds comes from the intent and switches the screen into direct-contact mode; batchIds
     * and courseIds are comma-joined id lists rebuilt from the current selections; notifVia is
     * "SMS", "Email" or "AppNotif" once a channel is chosen; htmlContent holds the current email
     * or template body.
     */
    String contactIds,batchIds="",courseIds="",notifVia,htmlContent = "";
    WebView wbMessage;
    AlertDialog notifTypeDialog;
    TextView tvErrMsg;
    boolean closeStatus = false;
    /**
     * Number of recipients, either counted from contactIds or returned by the server;
     * validateFormAndSend refuses to send in batch mode while it is below 1.
     */
    int studCount = 0;
    /**
     * Id of the chosen template, or null while the "Select Template" entry or nothing is selected;
     * it is sent as an empty string in that case.
     */
    Integer notificationId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initComponent must run first because it sets context, which the permission check and
        // every later call use.
        initComponent();

        // Without permission no branch list or channel dialog is created; the user only sees the
        // access-denied dialog, and dismissing it closes the activity.
        if (MenuManager.isPermitted(RestActionEnum.sendNotification, context)) {
            loadMultiBranch();
            // The channel dialog blocks the form until SMS, Email or App Notification is chosen;
            // dismissing it without a choice finishes the activity.
            showNotificationTypeDialog();
        } else {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Send notification",
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send_notification, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.changeNotifyVia:
                // Reopens the channel dialog so the user can switch channel; choosing again clears
                // the message fields and reloads templates.
                showNotifDialog();
                break;
            case android.R.id.home:
                onBackPressed();
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponent() {
        context = this;
        layoutScrollView = findViewById(R.id.layoutScrollView);
        layoutFooter = findViewById(R.id.layoutFooter);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        studentUploadCommand = new StudentUploadCommand();
        courseCommand = new CommonMultiCourseCommand();
        // Reads the optional comma-separated contact id list; a null or empty value means
        // recipients come from the branch, batch and course pickers instead.
        contactIds = (String) getIntent().getExtras().get("contactIds");

        spInstBranch = findViewById(R.id.spInstBranch);
        spRoute = findViewById(R.id.spRoute);
        spShortCode = findViewById(R.id.spShortCode);
        tvShortCode = findViewById(R.id.tvShortCode);
        etBatch = findViewById(R.id.etBatch);
        etCourse = findViewById(R.id.etCourse);
        layoutSpShortCode = findViewById(R.id.layoutSpShortCode);
        layoutSpRoute = findViewById(R.id.layoutSpRoute);
        tvUserCount = findViewById(R.id.tvUserCount);
        spTemplate = findViewById(R.id.spTemplate);
        ilSubject = findViewById(R.id.ilSubject);
        tiCourse = findViewById(R.id.tiCourse);
        tiBatch = findViewById(R.id.tiBatch);

        etSubject = findViewById(R.id.etSubject);
        wbMessage = findViewById(R.id.wbMessage);
        ilMessage = findViewById(R.id.ilMessage);
        ilTemplateId = findViewById(R.id.ilTemplateId);
        layoutWebView = findViewById(R.id.layoutWebView);
        etMessage = findViewById(R.id.etMessage);
        etTemplateId = findViewById(R.id.etTemplateId);

        btnCancel = findViewById(R.id.btnCancel);
        btnSend = findViewById(R.id.btnSend);

        imgEdit = findViewById(R.id.imgEdit);


           // In direct-contact mode the pickers are hidden and the count is just the number of
           // ids, e.g. "5,9,12" splits into 3 entries and shows "3 user will be notify.".
           if (StringUtility.isEmpty(contactIds)) {
            etBatch.setOnClickListener(new MyOnClickListener());
             etCourse.setOnClickListener(new MyOnClickListener());
        }else {
                spInstBranch.setVisibility(View.GONE);
                tiBatch.setVisibility(View.GONE);
                tiCourse.setVisibility(View.GONE);
                etBatch.setVisibility(View.GONE);
                etCourse.setVisibility(View.GONE);
            String contactArr[] = contactIds.split(",");
            studCount = contactArr.length;
            tvUserCount.setText(studCount+" user will be notify.");
        }

        btnCancel.setOnClickListener(new MyOnClickListener());
        btnSend.setOnClickListener(new MyOnClickListener());
        imgEdit.setOnClickListener(new MyOnClickListener());
        // Selecting a branch resets the selections and reloads templates for that institute; see
        // CustomItemClickListener.
        spInstBranch.setOnItemSelectedListener(new CustomItemClickListener());
    }

    private void loadMultiBranch() {
        new GetMultiBranchAsyncTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 carries three kinds of results told apart by result code: RESULT_OK for
        // batches, COURSE_SELECTED for courses and RICH_TEXT_AREA_RESULT for edited rich-text content.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned command replaces the local one, and its selected batches also
                // become batchList, which findBatchList hands back as the preselection next time.
                studentUploadCommand = (StudentUploadCommand) data.getExtras().get("studentUploadCommand");
                batchList = studentUploadCommand.getSelectedBatchList();
                setDataOnResume();
            }
            if (resultCode == COURSE_SELECTED) {
                courseCommand = (CommonMultiCourseCommand) data.getExtras().get("courseCommand");
                courseList = courseCommand.getSelectedCourseList();
                 etCourse.setError(null);
                setDataOnResume();
            }
            if (resultCode == RICH_TEXT_AREA_RESULT) {
                htmlContent = (String) data.getExtras().get("htmlContent");
                // The HTML is converted to plain text only to test for emptiness; an editor result
                // with no visible text shows "N/A" in the preview while htmlContent still keeps
                // the raw HTML.
                CharSequence text = UtilityService.htmlToText(htmlContent, context);
                if (StringUtility.isEmpty(text.toString())) {
                    wbMessage.loadData("N/A", "text/html; charset=utf-8", "utf-8");
                }else{
                    wbMessage.loadData(htmlContent, "text/html; charset=utf-8", "utf-8");
                }
                etBatch.setError(null);
                // A previous "Student not selected" error on the count view is cleared only when
                // there are already recipients.
                if(studCount>0){
                    tvUserCount.setError(null);
                }
                setDataOnResume();
            }
        }
    }

    /**
     * Refreshes the student count first, then writes a readable summary of the selections into the
     * batch and course fields.
     */
    public void setDataOnResume() {
        findStudentCount();
        if (studentUploadCommand != null && studentUploadCommand.getSelectedBatchList() != null) {
            // More than three batches are summarised by count, e.g. five batches show "5 batches
            // selected"; in that case batchIds keeps the plain comma-joined form built by
            // findStudentCount.
            if (studentUploadCommand.getSelectedBatchList().size() > 3) {
                etBatch.setText(studentUploadCommand.getSelectedBatchList().size() + " batches selected");
            } else {
                String batchNames = "";
                // For up to three batches batchIds is rebuilt here with ", " separators, replacing
                // the value findStudentCount just produced, e.g. ids 4 and 7 become "4, 7".
                batchIds = "";
                for (Batch batch : studentUploadCommand.getSelectedBatchList()) {
                    if (batchIds.length() > 0) {
                        batchNames += ", " + batch.getBatchName();
                        batchIds += ", " + batch.getBatchId();
                    } else {
                        batchNames += batch.getBatchName();
                        batchIds += batch.getBatchId();
                    }
                }
                etBatch.setText(batchNames);
            }
        }

        // Same summary logic as for batches, applied to courses and courseIds.
        if (courseCommand != null  && courseCommand.getSelectedCourseList() != null) {
            if (courseCommand.getSelectedCourseList().size() > 3) {
                etCourse.setText(courseCommand.getSelectedCourseList().size() + " courses selected");
            } else {
                String courseNames = "";
                courseIds = "";
                for (Course course : courseCommand.getSelectedCourseList()) {
                    if (courseIds.length() > 0) {
                        courseNames += ", " + course.getName();
                        courseIds += ", " + course.getCourseId();
                    } else {
                        courseNames += course.getName();
                        courseIds += course.getCourseId();
                    }
                }
                etCourse.setText(courseNames);
            }
        }
    }

    /**
     * The adapter displays each InstituteBranchDto through its toString; setting it normally fires
     * an initial selection, which runs CustomItemClickListener for the first branch.
     */
    public void prepareBranchSpinner(List<InstituteBranchDto> empBranches) {
        ArrayAdapter arrayAdapter = new ArrayAdapter<InstituteBranchDto>(context, android.R.layout.simple_spinner_dropdown_item, empBranches);
        spInstBranch.setAdapter(arrayAdapter);
        // The spinner is made visible only in batch mode, so a contact-driven send never shows
        // branch choice.
        if(StringUtility.isEmpty(contactIds)){
            spInstBranch.setVisibility(View.VISIBLE);
       }
    }

    /**
     * Fetches the branches the user may act for; the spinner is filled only when there is more
     * than one, and is hidden when the call fails or the body does not parse.
     */
    class GetMultiBranchAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getMultiBranch";
            return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            // Any empty, failed or error response hides the branch spinner rather than showing an
            // error.
            if (!StringUtility.isEmpty(output) && !HttpUtil.isFailed(output) && !HttpUtil.hasError(output)) {
                branchSwitchContext = JsonUtil.jsonToObject(output, BranchSwitchContext.class);
                if (branchSwitchContext != null) {
                    empBranches = branchSwitchContext.getEmpBranches();
                    if (empBranches != null && empBranches.size() > 1) {
                        prepareBranchSpinner(empBranches);
                    }
                } else {
                    spInstBranch.setVisibility(View.GONE);
                }
            } else {
                spInstBranch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the channel-choice dialog once; its views share MyOnClickListener, and tvErrMsg is
     * kept in a field so validateNotifPopupAndDoEmptyFields can show the "choose a type" error.
     */
    private void showNotificationTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_notif_dialog, null, false);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        tvErrMsg = view.findViewById(R.id.tvErrMsg);
        TextView tvSMS = view.findViewById(R.id.tvSMS);
        TextView tvEmail = view.findViewById(R.id.tvEmail);
        TextView tvAppNotif = view.findViewById(R.id.tvAppNotif);

        ivClose.setOnClickListener(new MyOnClickListener());
        tvSMS.setOnClickListener(new MyOnClickListener());
        tvEmail.setOnClickListener(new MyOnClickListener());
        tvAppNotif.setOnClickListener(new MyOnClickListener());

        builder.setView(view);
        notifTypeDialog = builder.create();
        // Outside touches cannot close the dialog, so it ends only through the close icon, a
        // channel choice or back, and the dismiss listener below decides whether the activity
        // survives.
        notifTypeDialog.setCanceledOnTouchOutside(false);
        notifTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (StringUtility.isEmpty(notifVia)) {
                    finish();
                } else {
                    hideShowBackgroundView(true);
                }
            }
        });
        showNotifDialog();
    }

    /**
     * The close icon leaves the screen entirely, even if a channel had been chosen earlier.
     */
    private void closeNotifDialog() {
        notifTypeDialog.dismiss();
        finish();
    }

    /**
     * Callers set notifVia before calling this, so the dismiss here runs the dialog's listener
     * with a non-empty notifVia and the activity stays open; every channel switch also clears
     * subject, message, template id, the web preview and their errors.
     */
    private void validateNotifPopupAndDoEmptyFields() {
        if (StringUtility.isEmpty(notifVia)) {
            tvErrMsg.setVisibility(View.VISIBLE);
            showNotifDialog();
        } else {
            notifTypeDialog.dismiss();
            tvErrMsg.setVisibility(View.GONE);
            etMessage.setText("");
            etTemplateId.setText("");
            etSubject.setText("");
            wbMessage.loadData("", "text/html; charset=utf-8", "utf-8");
            etMessage.setError(null);
            etTemplateId.setError(null);
            etSubject.setError(null);
        }
    }

    /**
     * SMS mode shows the plain message, template id, route and short-code fields and hides subject
     * and HTML preview, then loads SMS templates.
     */
    private void setNotifViaSMS() {
        notifVia = "SMS";
        validateNotifPopupAndDoEmptyFields();
        ilSubject.setVisibility(View.GONE);
        layoutWebView.setVisibility(View.GONE);
        ilMessage.setVisibility(View.VISIBLE);
        ilTemplateId.setVisibility(View.VISIBLE);
        layoutSpRoute.setVisibility(View.VISIBLE);
        tvShortCode.setText("Short Code");
        layoutSpShortCode.setVisibility(View.VISIBLE);
        getNotification();
        getSupportActionBar().setTitle("Send SMS");
    }

    /**
     * Email mode shows subject and the HTML preview with its edit icon; the short-code spinner is
     * reused and relabelled "Via".
     */
    private void setNotifViaEmail() {
        notifVia = "Email";
        validateNotifPopupAndDoEmptyFields();
        layoutSpRoute.setVisibility(View.GONE);
        ilMessage.setVisibility(View.GONE);
        ilTemplateId.setVisibility(View.GONE);
        layoutWebView.setVisibility(View.VISIBLE);
        ilSubject.setHint("Subject");
        ilSubject.setVisibility(View.VISIBLE);
        tvShortCode.setText("Via");
        layoutSpShortCode.setVisibility(View.VISIBLE);
        getNotification();
        getSupportActionBar().setTitle("Send Email");
    }

    /**
     * App-notification mode uses the subject field as a title and a plain message, with no route,
     * short code, template id or HTML preview.
     */
    private void setNotifViaAppNotif() {
        notifVia = "AppNotif";
        validateNotifPopupAndDoEmptyFields();
        layoutSpRoute.setVisibility(View.GONE);
        layoutSpShortCode.setVisibility(View.GONE);
        layoutWebView.setVisibility(View.GONE);
        ilTemplateId.setVisibility(View.GONE);
        ilSubject.setHint("Title");
        ilSubject.setVisibility(View.VISIBLE);
        ilMessage.setVisibility(View.VISIBLE);
        getNotification();
        getSupportActionBar().setTitle("Send App Notification");
    }

    /**
     * Passes the current batchList as the preselected batches so the picker can start from the
     * earlier choice.
     */
    public void findBatchList() {
        studentUploadCommand.setSelectedBatchList(batchList);
        new GetBatchListAsyncTask(context, studentUploadCommand).execute();
    }

    public void findCourseList() {
        courseCommand.setSelectedCourseList(courseList);
        new GetCourseListAsyncTask(context, courseCommand).execute();
    }

    /**
     * Rebuilds batchIds and courseIds from the commands, e.g. batches 4 and 7 give ",4,7" and the
     * leading comma is cut to "4,7", then asks the server how many students match.
     */
    private void findStudentCount() {
        tvUserCount.setText("");
        batchIds = "";
        if (studentUploadCommand != null && studentUploadCommand.getSelectedBatchList() != null) {
            for (Batch batch : studentUploadCommand.getSelectedBatchList()) {
                batchIds += "," + batch.getBatchId();
            }
            if (StringUtility.isNotEmpty(batchIds) && batchIds.startsWith(",")) {
                batchIds = batchIds.substring(1);
            }
        }
        courseIds = "";
        if (courseCommand != null && courseCommand.getSelectedCourseList() != null) {
            for (Course course : courseCommand.getSelectedCourseList()) {
                courseIds += "," + course.getCourseId();
            }
            if (StringUtility.isNotEmpty(courseIds) && courseIds.startsWith(",")) {
                courseIds = courseIds.substring(1);
            }
        }

            // The query carries only non-empty id lists plus the institute id when a branch has
            // been chosen.
            Map<String, Object> map = new HashMap<>(0);
            if (StringUtility.isNotEmpty(batchIds)) {
                map.put("batchIds", batchIds);
            }
            if (StringUtility.isNotEmpty(courseIds)) {
                map.put("courseIds", courseIds);
            }
            if (studentUploadCommand.getInstituteId() != null) {
                map.put("instituteId", studentUploadCommand.getInstituteId());
            }
        // The count request is sent when the map is non-empty and batchIds is set, or whenever
        // courseIds is set; with neither, the count view stays blank and studCount keeps its old
        // value.
        if (map.size() > 0 && StringUtility.isNotEmpty(batchIds)||StringUtility.isNotEmpty(courseIds)) {
            new GetStudentCountAsyncTask().execute(map);
        }
    }

    /**
     * Returns a bare integer body; only a parsable value overwrites studCount and the displayed
     * count, so failures leave both unchanged.
     */
    class GetStudentCountAsyncTask extends AsyncTask<Map, Void, String> {
        @Override
        protected String doInBackground(Map... maps) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getStudentCount";
            return HttpUtil.send(context, url, "GET", maps[0], PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            if (!StringUtility.isEmpty(output) && !HttpUtil.hasError(output) && !HttpUtil.isFailed(output)) {
                Integer studCount = JsonUtil.jsonToObject(output, Integer.class);
                if (studCount != null) {
                    // The local variable shadows the field, hence the explicit outer reference to
                    // store the result.
                    SendNotificationActivity.this.studCount = studCount;
                    prepareStudentCountView();
                }
            }
        }
    }

    private void prepareStudentCountView() {
        tvUserCount.setText(studCount + " student(s) will notify.");
    }

    /**
     * Reloads the template list for the current notifVia and institute; called on every channel
     * change and branch change.
     */
    private void getNotification() {
        new GetTemplatesAsyncTask().execute();
    }

    class GetTemplatesAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown before the request and dismissed in onPostExecute after
            // the result is handled.
            customDialogWithMsg.showLoading("Loading Templates. Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> inputMap = new HashMap<>(0);
            // templateFor is the channel string, so the server returns only templates for SMS,
            // Email or AppNotif as chosen.
            inputMap.put("templateFor", notifVia);
            if (studentUploadCommand.getInstituteId() != null) {
                inputMap.put("instituteId", studentUploadCommand.getInstituteId());
            }
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getNotification";
            return HttpUtil.send(context, url, "GET", inputMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            getTemplatesSuccessHandler(output);
            customDialogWithMsg.dismiss();
        }
    }

    private void getTemplatesSuccessHandler(String output) {
        if (HttpUtil.isFailed(output) || HttpUtil.hasError(output)) {
            customDialogWithMsg.showFailMessage("Failed to load Templates", true);
        } else {
            // An SMSCommand carries template types, route types and short codes; a body that does
            // not parse counts as a failure.
            SMSCommand smsCommand = JsonUtil.jsonToObject(output, SMSCommand.class);
            if (smsCommand == null) {
                customDialogWithMsg.showFailMessage("Failed to load Templates", true);
            } else {
                prepareNotification(smsCommand);
            }
        }
    }

    /**
     * Fills the template, route and short-code spinners from the server response.
     */
    private void prepareNotification(SMSCommand smsCommand) {
        Notification notification = new Notification();
        notification.setNotification("Select Template");
        // A first entry with no notificationId acts as the "Select Template" prompt; selecting it
        // clears notificationId and fetches nothing.
        smsCommand.getTemplateTypes().add(0, notification);

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, smsCommand.getTemplateTypes());
        spTemplate.setAdapter(adapter);
        spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                Notification notification = (Notification) adapterView.getSelectedItem();
                // Only a real template, one with an id, triggers loading its content into the
                // form.
                if (notification != null && notification.getNotificationId() != null) {
                    onNotification();
                }else {
                    notificationId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                notificationId = null;
            }
        });

        // Route and short-code spinners are replaced only when the response includes those lists,
        // otherwise their previous adapters stay.
        if (smsCommand.getRouteTypes() != null) {
            ArrayAdapter routeAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, smsCommand.getRouteTypes());
            spRoute.setAdapter(routeAdapter);
        }

        if (smsCommand.getShortCodes() != null) {
            ArrayAdapter shortCodesAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, smsCommand.getShortCodes());
            spShortCode.setAdapter(shortCodesAdapter);
        }
    }

    /**
     * Records the selected template's id and requests its content for the current channel and
     * institute.
     */
    private void onNotification() {
        Notification notification = (Notification) spTemplate.getSelectedItem();
        Map<String, Object> map = new HashMap<>(0);
        notificationId = notification.getNotificationId();
        map.put("templateType", notificationId);
        map.put("templateFor", notifVia);
        if (studentUploadCommand.getInstituteId() != null) {
            map.put("instituteId", studentUploadCommand.getInstituteId());
        }
        new GetTemplateForSMSAsyncTask().execute(map);
    }

    /**
     * Fetches one template's content as a JSON string array; the loading dialog stays up until the
     * handler either dismisses it or replaces it with an error.
     */
    class GetTemplateForSMSAsyncTask extends AsyncTask<Map, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading template. Please wait...");
        }

        @Override
        protected String doInBackground(Map... maps) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getTemplateforSms";
            return HttpUtil.send(context, url, "GET", maps[0], PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            getTemplateForSMSSuccessHandler(output);
        }
    }

    private void getTemplateForSMSSuccessHandler(String output) {
        if (HttpUtil.isFailed(output) || HttpUtil.hasError(output)) {
            customDialogWithMsg.showFailMessage("Failed to get SMS Template. Please try again later", true);
        } else {
            String[] templateData = (String[]) JsonUtil.jsonToObject(output, String[].class);
            // Only a parsed array fills the form; an empty or unparsable body shows the failure
            // message instead.
            if (templateData != null) {
                prepareSMSTemplate(templateData);
                customDialogWithMsg.dismiss();
            } else {
                customDialogWithMsg.showFailMessage("Failed to get SMS Template. Please try again later", true);
            }
        }
    }

    /**
     * The array is read by position: 0 is the subject, 1 the body, 3 the template id; at least
     * four entries are needed, and a template id given as the text "null" becomes an empty field.
     */
    private void prepareSMSTemplate(String[] templateData) {
        String subject = templateData[0];
        String template = templateData[1];
        String templateMasterId = templateData[2];
        String templateId = templateData[3].equalsIgnoreCase("null") ? "" : templateData[3];
        etSubject.setText(subject);
        etTemplateId.setText(templateId);
        prepareTemplateContent(template);
    }

    /**
     * htmlContent always takes the template body, so Email sends and the rich-text editor start
     * from it.
     */
    private void prepareTemplateContent(String template) {
        htmlContent = template;
        // SMS and app notifications get the body stripped to plain text in the message field,
        // while Email renders the HTML in the preview; an empty body is written as is.
        if (notifVia.equalsIgnoreCase("SMS") || notifVia.equalsIgnoreCase("AppNotif")) {
            CharSequence text = template;
            if (StringUtility.isNotEmpty(template)) {
                text = UtilityService.htmlToText(template, context).toString();
            }
            etMessage.setText(text);
        } else {
            wbMessage.loadData(template, "text/html; charset=utf-8", "utf-8");
        }
    }

    private void onCancelBtn() {
        finish();
    }

    /**
     * Checks the fields required by the current channel, marking each missing one with an error
     * and a toast, and only sends when every check passes.
     */
    private void validateFormAndSend() {
        String placeholders = "";
        boolean status = true;
        // Recipient checks apply only in batch mode; in direct-contact mode studCount already
        // equals the number of contact ids.
        if (StringUtility.isEmpty(contactIds)) {
            if (studCount < 1) {
                Toast.makeText(context, "Student not selected", Toast.LENGTH_SHORT).show();
                tvUserCount.setError("Student not selected");
                status = false;
            }
            // The batch error appears only when no batches or courses were picked and the batch
            // field is blank.
            if (batchList.isEmpty() && courseList.isEmpty() && StringUtility.isEmpty(etBatch.getText().toString())) {
                etBatch.setError("Please select batch.");
                status = false;
            }
        }

        if (notifVia.equalsIgnoreCase("SMS")) {
            if (StringUtility.isEmpty(etMessage.getText().toString())) {
                etMessage.setError("Required");
                status = false;
            } else {
                placeholders = getPlaceholders(etMessage.getText().toString());
            }
        }
        // When both SMS fields are filled, placeholders holds the tokens found in the message
        // followed by those found in the template id.
        if (notifVia.equalsIgnoreCase("SMS")) {
            if (StringUtility.isEmpty(etTemplateId.getText().toString())) {
                etTemplateId.setError("Required");
                status = false;
            } else {
                placeholders += getPlaceholders(etTemplateId.getText().toString());
            }
        }
        if (notifVia.equalsIgnoreCase("AppNotif")) {
            if (StringUtility.isEmpty(etMessage.getText().toString())) {
                etMessage.setError("Required.");
                Toast.makeText(context, "Message is required.", Toast.LENGTH_SHORT).show();
                status = false;
            }
            if (StringUtility.isEmpty(etSubject.getText().toString())) {
                etSubject.setError("Required.");
                Toast.makeText(context, "Title is Required.", Toast.LENGTH_SHORT).show();
                status = false;
            } else {
                // App-notification placeholders are collected from the message only when a title
                // is present.
                placeholders = getPlaceholders(etMessage.getText().toString());
            }
        }
        if (notifVia.equalsIgnoreCase("Email")) {
            if (StringUtility.isEmpty(htmlContent)) {
                etMessage.setError("Required.");
                Toast.makeText(context, "Message is required.", Toast.LENGTH_SHORT).show();
                status = false;
            }
            if (StringUtility.isEmpty(etSubject.getText().toString())) {
                etSubject.setError("Required.");
                Toast.makeText(context, "Subject is Required.", Toast.LENGTH_SHORT).show();
                status = false;
            } else {
                // Email placeholders are searched in the plain-text form of htmlContent, so tags
                // cannot hide or fake a {token}.
                String bodyText = UtilityService.htmlToText(htmlContent, context).toString();
                placeholders = getPlaceholders(bodyText);
            }
        }
        // With leftover tokens the user must confirm first; with none the send starts at once;
        // when status is false nothing is sent.
        if (status && StringUtility.isNotEmpty(placeholders)) {
            showPlaceHolderNotification(placeholders, status);
        } else if (status && StringUtility.isEmpty(placeholders)) {
            sendNotification();
        }
    }

    // Lists every {placeholder} token found in the text, one per line
    public String getPlaceholders(String template) {
        // The pattern is non-greedy, so "Dear {name}, fee {amount}" yields "\n - {name}\n -
        // {amount}"; empty or null input returns the empty string.
        String placeHolders = "";
        if (!StringUtility.isEmpty(template)) {
            Pattern pattern = Pattern.compile("\\{(.*?)\\}");
            Matcher matcher = pattern.matcher(template);
            while (matcher.find()) {
                Log.i("Full match: ", matcher.group(0));
                String val = matcher.group(0);
                placeHolders += "\n - " + val;
            }
        }
        return placeHolders;
    }

    private void showPlaceHolderNotification(String placeHolders, boolean status) {
        // placeHolders already starts with a line break, so each token appears on its own line
        // under the warning.
        String msg = "System will not replace these values" + placeHolders + "\nDo you want to send ?";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm");
        builder.setIcon(getResources().getDrawable(R.drawable.ic_warning_yellow_24dp));
        builder.setMessage(msg);
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // status is always true here because this dialog is only shown after validation
                // passed; Cancel simply closes the dialog and nothing is sent.
                if (status) {
                    sendNotification();
                }
            }
        }).setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so their colours are set in the show
        // listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button mPositiveButton = dialog.getButton(dialog.BUTTON_POSITIVE);
                mPositiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                Button mNegativeButton = dialog.getButton(dialog.BUTTON_NEGATIVE);
                mNegativeButton.setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        dialog.show();
    }

    /**
     * Assembles the POST body from the shared state: institute, id lists, contact ids, title,
     * content, sender, route, channel and template id.
     */
    private void sendNotification() {
        Map<String, Object> map = new HashMap<>(0);
        if (studentUploadCommand.getInstituteId() != null) {
            map.put("instituteId", studentUploadCommand.getInstituteId());
        }
        if (StringUtility.isNotEmpty(batchIds)) {
            map.put("batchIds", batchIds);
        }
        if (StringUtility.isNotEmpty(courseIds)) {
            map.put("courseIds", courseIds);
        }
        if (StringUtility.isNotEmpty(contactIds)) {
            map.put("contactIds", contactIds);
        }

        // Email and app notifications need a title; without one the send stops here with a toast
        // and no request is made.
        if (notifVia.equalsIgnoreCase("AppNotif") || notifVia.equalsIgnoreCase("Email")) {
            if (etSubject.getText() != null && StringUtility.isNotEmpty(etSubject.getText().toString())) {
                map.put("title", etSubject.getText().toString());
            } else {
                Toast.makeText(context, "Title/Subject not found", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // SMS and app notifications send the plain message text, while Email sends the raw HTML in
        // htmlContent.
        if (notifVia.equalsIgnoreCase("SMS") || notifVia.equalsIgnoreCase("AppNotif")) {
            map.put("content", etMessage.getText().toString());
        } else {
            map.put("content", htmlContent);
        }

        // The short-code spinner holds ShortCode objects from the template response; its id is
        // sent as senderId when one is selected.
        ShortCode shortCode = (ShortCode) spShortCode.getSelectedItem();
        if (shortCode != null) {
            map.put("senderId", shortCode.getShortCodeId());
        }
        if (spRoute.getSelectedItem() != null) {
            map.put("routeType", spRoute.getSelectedItem());
        }
        map.put("notifVia", notifVia);
        map.put("notificationId", notificationId);
        // A null notificationId is replaced by an empty string so the key is always present with a
        // non-null value.
        if(notificationId==null){
            map.put("notificationId", "");
        }
        new SendNotificationAsyncTask().execute(map);
    }

    /**
     * Posts the notification; the server's reply text is shown as the success or failure message.
     */
    class SendNotificationAsyncTask extends AsyncTask<Map, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Sending notification. Please wait...");
        }

        @Override
        protected String doInBackground(Map... maps) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/sendNotification";
            return HttpUtil.send(context, url, "POST", maps[0], PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            if (!HttpUtil.hasError(output) && !HttpUtil.isFailed(output)) {
                customDialogWithMsg.showSuccessMessage(output, true);
                // The dismiss listener is attached after the success dialog is shown, so closing
                // that dialog also closes this activity; a failure leaves the form open for
                // another try.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
            } else {
                customDialogWithMsg.showFailMessage(output, true);
            }
        }
    }

    /**
     * Hides the form and footer while the channel dialog is up and restores them once a channel is
     * chosen or the dialog closes.
     */
    private void hideShowBackgroundView(boolean status) {
        if (status) {
            layoutScrollView.setVisibility(View.VISIBLE);
            layoutFooter.setVisibility(View.VISIBLE);
        } else {
            layoutScrollView.setVisibility(View.GONE);
            layoutFooter.setVisibility(View.GONE);
        }
    }

    /**
     * A branch change makes earlier selections invalid, so the institute id is set on both
     * commands, the batch selection and all text fields are cleared and templates are reloaded for
     * that branch.
     */
    class CustomItemClickListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            InstituteBranchDto branch = (InstituteBranchDto) adapterView.getSelectedItem();
            studentUploadCommand.setInstituteId(branch.getInstituteId());
            studentUploadCommand.setSelectedBatchList(new ArrayList<Batch>());
            courseCommand.setInstituteId(branch.getInstituteId());
            courseCommand.setSelectedCourseList(new ArrayList<Course>());
            batchList = new ArrayList<>(0);
            courseList = new ArrayList<>(0);
            batchIds = "";
            courseIds = "";
            if (StringUtility.isEmpty(contactIds)) {
                studCount = 0;
            }
            etBatch.setText("");
            etBatch.setError(null);
            etCourse.setText("");
            etCourse.setError(null);
            tvUserCount.setText("");
            etSubject.setText("");
            etMessage.setText("");
            htmlContent = "";
            UtilityService.setHtmlToWebView(context,"",wbMessage);
            getNotification();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * One listener class serves all clickable views on the screen and in the channel dialog,
     * dispatching on the view id.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.etBatch:
                    findBatchList();
                    break;
                case R.id.etCourse:
                    findCourseList();
                    break;
                case R.id.ivClose:
                    closeNotifDialog();
                    // Restores the form view even though closeNotifDialog has already called
                    // finish.
                    hideShowBackgroundView(true);
                    break;
                case R.id.tvSMS:
                    closeStatus = false;
                    setNotifViaSMS();
                    hideShowBackgroundView(true);
                    break;
                case R.id.tvEmail:
                    closeStatus = false;
                    setNotifViaEmail();
                    hideShowBackgroundView(true);
                    break;
                case R.id.tvAppNotif:
                    closeStatus = false;
                    setNotifViaAppNotif();
                    hideShowBackgroundView(true);
                    break;
                case R.id.btnCancel:
                    onCancelBtn();
                    break;
                case R.id.btnSend:
                    validateFormAndSend();
                    break;
                // Opens the rich-text editor seeded with the current HTML; onActivityResult's
                // result-code-12 branch is the one that reads back htmlContent.
                case R.id.imgEdit:
                    if (StringUtility.isNotEmpty(htmlContent)) {
                        AppNavigator.openRichTextArea(context, htmlContent);
                    } else {
                        AppNavigator.openRichTextArea(context, "");
                    }
                    break;
            }
        }
    }

    /**
     * Depends on notifTypeDialog, which is built only in showNotificationTypeDialog, so that
     * method must have run before this one.
     */
    private void showNotifDialog() {
        hideShowBackgroundView(false);
        notifTypeDialog.show();
    }
}
