/*
 * Lets the user pick students and share one upload with them. onCreate reads the upload, institute
 * id and branch from the extras, wires the search and share buttons and runs a first search with
 * an empty name. Each search posts a JSON-encoded search parameter capped at RECORD_LIMIT rows and
 * rebuilds the list with StudentAdapter. Ticks are kept in selectedStudents and matched by enquiry
 * number, so they survive later searches. share joins the selected enquiry numbers with commas and
 * posts them with the share id; once the success message is dismissed, the screen finishes and
 * opens the uploaded list.
 */
package net.selsavan.eisdigital.studentbo.bo.uploaddata;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.stud.dto.UploadBatchDataDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.dto.StudCountAndRecordDto;
import net.selsavan.eisdigital.studentparent.dto.StudSearchParamDto;
import net.selsavan.eisdigital.studentparent.dto.StudentDetailDTO;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Shares a one-to-one upload (extra "uploadBatchDataDTO": its studentShareDataId and topic) with
 * students of the branch (extras "instituteId", "branchName"): search students, tick them, share.
 */
public class ShareUploadDataActivity extends AppCompatActivity {

    /**
     * Each search asks for rows from 0 up to this count. Since there is no paging, further matches
     * are reachable only by narrowing the name.
     */
    private static final int RECORD_LIMIT = 50;

    Context context;
    UploadBatchDataDTO uploadBatchDataDTO;
    Integer instituteId;
    String branchName;
    CustomDialogWithMsg customDialogWithMsg;

    TextView tvTopic, tvBranch, tvSelectedCount;
    EditText etSearch;
    Button btnSearch, btnShare;
    ListView lvStudents;

    /**
     * Replaced by a new list on every search, and the adapter is rebuilt over it.
     */
    List<StudentDetailDTO> students = new ArrayList<>(0);
    /**
     * Kept across searches, so ticks made in an earlier result list still count toward the share.
     */
    List<StudentDetailDTO> selectedStudents = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_upload_data);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uploadBatchDataDTO = (UploadBatchDataDTO) extras.get("uploadBatchDataDTO");
            instituteId = (Integer) extras.get("instituteId");
            branchName = (String) extras.get("branchName");
        }

        tvTopic = findViewById(R.id.tvTopic);
        tvBranch = findViewById(R.id.tvBranch);
        tvSelectedCount = findViewById(R.id.tvSelectedCount);
        etSearch = findViewById(R.id.etSearch);
        btnSearch = findViewById(R.id.btnSearch);
        btnShare = findViewById(R.id.btnShare);
        lvStudents = findViewById(R.id.lvStudents);

        // Returning before the buttons are wired means nothing can be searched or shared without
        // the upload.
        if (uploadBatchDataDTO == null) {
            customDialogWithMsg.showFailMessage("Upload data not found", true);
            return;
        }
        tvTopic.setText(uploadBatchDataDTO.getTopic());
        tvBranch.setText(branchName != null ? branchName : "");
        showSelectedCount();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStudents();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // The first search runs with an empty box, so it sends no name filter.
        searchStudents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void searchStudents() {
        StudSearchParamDto param = new StudSearchParamDto();
        param.setInstituteId(instituteId);
        // The text is trimmed, so a box holding only spaces also sends no name filter.
        String text = etSearch.getText().toString().trim();
        if (StringUtility.isNotEmpty(text)) {
            param.setName(text);
        }
        param.setStart(0);
        param.setNoOfRows(RECORD_LIMIT);
        Map<String, Object> paramMap = new HashMap<>(0);
        // The whole parameter object travels as one JSON string under "studParam".
        paramMap.put("studParam", JsonUtil.objectToJson(param));
        new SearchStudentAsyncTask(paramMap).execute();
    }

    void searchSuccessHandler(String response) {
        if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
            // On failure the raw response text is shown as the message.
            customDialogWithMsg.showFailMessage(response, true);
            return;
        }
        customDialogWithMsg.dismiss();
        StudCountAndRecordDto countAndRecordDto = JsonUtil.jsonToObject(response, StudCountAndRecordDto.class);
        // A new list object is created here, so a new StudentAdapter must be built over it; the
        // old adapter would still point at the previous list.
        students = new ArrayList<>(0);
        if (countAndRecordDto != null && countAndRecordDto.getSearchParamDtos() != null) {
            students.addAll(countAndRecordDto.getSearchParamDtos());
        }
        // The adapter is set even when the result is empty, which clears the previous rows before
        // the message appears.
        lvStudents.setAdapter(new StudentAdapter());
        if (students.isEmpty()) {
            customDialogWithMsg.showDialogMessage("Record not available", "No student found with the given search criteria.", false);
        }
    }

    void share() {
        if (selectedStudents.isEmpty()) {
            customDialogWithMsg.showFailMessage("Student not selected", true);
            return;
        }
        // For example, enquiry numbers 12, 15 and 20 give "12,15,20"; the comma is written only
        // before the second and later entries.
        StringBuilder enquiryIds = new StringBuilder();
        for (StudentDetailDTO student : selectedStudents) {
            if (enquiryIds.length() > 0) {
                enquiryIds.append(",");
            }
            enquiryIds.append(student.getEnquiryNo());
        }
        Map<String, Object> param = new HashMap<>(0);
        // The upload's studentShareDataId is sent under the key "sSharedId".
        param.put("sSharedId", uploadBatchDataDTO.getStudentShareDataId());
        param.put("enquiryIds", enquiryIds.toString());
        if (instituteId != null) {
            param.put("instituteId", instituteId);
        }
        new ShareAsyncTask(param).execute();
    }

    void shareSuccessHandler(String response) {
        if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
            customDialogWithMsg.showFailMessage(response, true);
            return;
        }
        // A non-empty server reply is shown as the success text; otherwise "Data shared." is
        // shown.
        customDialogWithMsg.showSuccessMessage(StringUtility.isNotEmpty(response) ? response : "Data shared.", true);
        // The listener is attached after the message is shown. Dismissing it closes this screen
        // and opens the uploaded-data list.
        customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
                AppNavigator.openUploadedList(context);
            }
        });
    }

    void showSelectedCount() {
        tvSelectedCount.setText(selectedStudents.size() + " student(s) selected");
    }

    /**
     * Entries with a null enquiry number never match, so a student without one is never shown as
     * ticked.
     */
    private boolean isSelected(StudentDetailDTO student) {
        for (StudentDetailDTO s : selectedStudents) {
            if (s.getEnquiryNo() != null && s.getEnquiryNo().equals(student.getEnquiryNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walking backwards lets remove(i) drop every entry with the same enquiry number without
     * skipping indices. The student is then appended when selected, so each number appears at most
     * once. For example, re-ticking a student already in the list replaces the old entry.
     */
    private void setSelected(StudentDetailDTO student, boolean selected) {
        for (int i = selectedStudents.size() - 1; i >= 0; i--) {
            StudentDetailDTO s = selectedStudents.get(i);
            if (s.getEnquiryNo() != null && s.getEnquiryNo().equals(student.getEnquiryNo())) {
                selectedStudents.remove(i);
            }
        }
        if (selected) {
            selectedStudents.add(student);
        }
        showSelectedCount();
    }

    /** One check-box row per student: name and contact. */
    class StudentAdapter extends ArrayAdapter<StudentDetailDTO> {
        StudentAdapter() {
            super(context, -1, students);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, and its tick comes from isSelected rather than
            // from a recycled view.
            View rowView = LayoutInflater.from(context).inflate(R.layout.batch_dialog_list_view_layout, parent, false);
            // These are final so the click listeners below can read the same check box and
            // student.
            final CheckBox checkBox = rowView.findViewById(R.id.batchCheckbox);
            TextView label = rowView.findViewById(R.id.label);
            final StudentDetailDTO student = students.get(position);
            label.setText(student.getName() + (StringUtility.isNotEmpty(student.getContact()) ? ", " + student.getContact() : ""));
            checkBox.setChecked(isSelected(student));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(student, checkBox.isChecked());
                }
            });
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label flips the box itself, because setChecked does not fire the check
                    // box's click listener, and then records the new state.
                    checkBox.setChecked(!checkBox.isChecked());
                    setSelected(student, checkBox.isChecked());
                }
            });
            return rowView;
        }
    }

    /**
     * Shows a loading dialog, posts the search to "/studentList" off the UI thread, and hands the
     * reply to searchSuccessHandler.
     */
    class SearchStudentAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        SearchStudentAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading students...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/studentList", "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            searchSuccessHandler(response);
        }
    }

    /**
     * Shows a loading dialog, posts the share to "/shareUploadData" off the UI thread, and hands
     * the reply to shareSuccessHandler.
     */
    class ShareAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        ShareAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Sharing data...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/shareUploadData", "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            shareSuccessHandler(response);
        }
    }
}
