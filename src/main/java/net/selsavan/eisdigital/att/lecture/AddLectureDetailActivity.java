/*
 * Collects the actual start and end times, break, remark, faculty and covered topics for one
 * scheduled lecture, starting from a LectureDetailCommand and RemoveFromLectureDto passed in the
 * launching intent. onCreate binds views and reads both objects in initComponent, then runs
 * prepareView only if the user has permission; prepareView fills in defaults and ends with
 * prefilForm, which restores values already stored in the command. Tapping the topics field writes
 * the form back into the command, closes this screen and opens a topic picker with the same two
 * objects, so the form survives the round trip. Saving validates the form, posts it in
 * SaveLectureDetailsAsyncTask, and on success getLectureAttList starts GetLectureAttListAsync,
 * which opens the attendance screen.
 */
package net.selsavan.eisdigital.att.lecture;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.attendance.command.LectureDetailCommand;
import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.hib.User;
import com.selsavan.emp.hib.Facultysubject;
import com.selsavan.onlinetest.dto.ChapterWiseTopic;
import com.selsavan.onlinetest.hib.Ottopic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.FacultySubjectListAdapter;
import net.selsavan.eisdigital.recycler.adapter.TopicListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.InstantAutoComplete;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

/**
 * This Activity is for taking input of Lecture detail in Lecture
 *
 */
public class AddLectureDetailActivity extends AppCompatActivity {
    /**
     * Set to this in initComponent and shared by the adapters, dialogs, toasts and async tasks
     * below.
     */
    Context context;
    EditText tvActTimeFrom, tvActTimeTo, etTopicCovered,etBreak, etRemark;
    TextView tvSchTimeFrom, tvSchTimeTo;
    InstantAutoComplete tvFaculty;
    TextView tvTopicsHead;
    ListView listViewSelectedTopics;

    /**
     * Holds the schedule, faculty list, topics and entered values; it is changed in place and
     * handed to the topic picker and back.
     */
    LectureDetailCommand lectureDetailCommand;
    /**
     * Receives the actual times on save and is forwarded to the attendance fetch.
     */
    RemoveFromLectureDto removeFromLectureDto;
    ProgressDialog progressDialog;
    CustomDialogWithMsg customDialogWithMsg;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lecture_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the permission check, because it sets context and customDialogWithMsg,
        // which that check and the dialog use.
        initComponent();
        if (MenuManager.isPermitted(RestActionEnum.addLectureDetail, context)) {
            prepareView();
        } else {
            // When permission is missing prepareView never runs, and closing the dialog finishes
            // the activity.
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Lecture Detail",
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog so it is not left attached to this activity's window after
        // destruction.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void initComponent() {
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        progressDialog = new ProgressDialog(AddLectureDetailActivity.this);
        // Both objects are read from the launching intent's extras under these exact keys.
        Bundle bundle = getIntent().getExtras();
        lectureDetailCommand = (LectureDetailCommand) bundle.get("lectureDetailCommand");
        removeFromLectureDto = (RemoveFromLectureDto) bundle.get("removeFromLectureDto");

        progressBar = findViewById(R.id.progressBar);

        tvActTimeFrom = findViewById(R.id.tvActTimeFrom);
        tvActTimeTo = findViewById(R.id.tvActTimeTo);
        etRemark = findViewById(R.id.etRemark);

        tvSchTimeFrom = findViewById(R.id.tvSchTimeFrom);
        tvSchTimeTo = findViewById(R.id.tvSchTimeTo);

        tvFaculty = findViewById(R.id.tvFaculty);

        tvTopicsHead = findViewById(R.id.tvTopicsHead);
        etTopicCovered = findViewById(R.id.etTopicCovered);
        etBreak = findViewById(R.id.etBreak);
        listViewSelectedTopics = findViewById(R.id.listViewSelectedTopics);
        // Each actual-time field opens a time picker that writes into the tapped field.
        tvActTimeFrom.setOnClickListener(new TimePickerOnclickListener());
        tvActTimeTo.setOnClickListener(new TimePickerOnclickListener());
    }

    public void prefilForm() {
        // Stored actual times are restored only as a pair; otherwise the scheduled times set
        // earlier in prepareView stay.
        if (lectureDetailCommand.getaTimeFrom() != null && lectureDetailCommand.getaTimeTo() != null) {
            tvActTimeFrom.setText(lectureDetailCommand.getaTimeFrom());
            tvActTimeTo.setText(lectureDetailCommand.getaTimeTo());
        }
        // A null break is shown as an empty field, not as the text "null", which would be sent
        // on save.
        etBreak.setText(lectureDetailCommand.getBreakInMin() != null ? ""+lectureDetailCommand.getBreakInMin() : "");
        // Overwrites the name set in setFacultyAdapter when the selected faculty subject carries
        // its own user.
        if (lectureDetailCommand.getSelectedFacultySubject()!=null &&
                lectureDetailCommand.getSelectedFacultySubject().getUser() != null) {
            tvFaculty.setText(lectureDetailCommand.getSelectedFacultySubject().getUser().getFirstName());
        }
    }

    public void prepareView() {
        // Actual times start equal to the scheduled times; prefilForm later replaces them with
        // stored actual times if both exist.
        tvActTimeFrom.setText(lectureDetailCommand.getsTimeFrom());
        tvActTimeTo.setText(lectureDetailCommand.getsTimeTo());
        tvSchTimeFrom.setText(lectureDetailCommand.getsTimeFrom());
        tvSchTimeTo.setText(lectureDetailCommand.getsTimeTo());
        setFacultyAdapter();
        // The topics header is shown only when at least one topic has been picked.
        if (lectureDetailCommand.getSelectedTopics() != null && lectureDetailCommand.getSelectedTopics().size() > 0) {
            tvTopicsHead.setVisibility(View.VISIBLE);
        }
        // The listener is given the grouped topics, but its onClick reads them again from the
        // command.
        etTopicCovered.setOnClickListener(new CustomOnClickListener(lectureDetailCommand.getTopicsGroupWise()));
        if (lectureDetailCommand.getSelectedTopics() != null && lectureDetailCommand.getSelectedTopics().size() > 0) {
            TopicListAdapter topicListAdapter = new TopicListAdapter(context, lectureDetailCommand.getSelectedTopics());
            listViewSelectedTopics.setAdapter(topicListAdapter);
        }
        // Runs last so restored values win over the defaults set above.
        prefilForm();
    }

    public void setFacultyAdapter() {
        List<Facultysubject> faculties = lectureDetailCommand.getFaculties();
        FacultySubjectListAdapter facultyListAdapter = new FacultySubjectListAdapter(context,
                R.layout.layout_faculty_subject_row, lectureDetailCommand.getFaculties());
        tvFaculty.setAdapter(facultyListAdapter);
        tvFaculty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row replaces the command's selected faculty subject, which supplies
                // facultySubjectId on save.
                lectureDetailCommand.setSelectedFacultySubject(facultyListAdapter.getItem(position));
            }
        });

        // The drop-down opens on tap only when the command has a faculty list.
        if (faculties != null) {
            tvFaculty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvFaculty.showDropDown();
                }
            });
        }

        // The field starts with the first name of the user behind the selected faculty subject's
        // employee.
        User user = lectureDetailCommand.getSelectedFacultySubject().getEmployee().getUser();
        tvFaculty.setText(user.getFirstName());
    }

    public void cancelLectureDetail(View view) {
        finish();
    }

    public void saveLectureDetail(View view) {
        try {
            // Built before validation; an empty string when no topics are selected.
            String selectedTopicIdsInCommaSep = getSelectedTopicIdsInCommaSep(
                    lectureDetailCommand.getSelectedTopics());
            Map<String, Object> param = new HashMap<>(0);
            // Only when compareTimes accepts the pair is anything sent; otherwise both an inline
            // error and a toast are shown.
            if (TimeUtility.compareTimes(tvActTimeFrom.getText().toString(), tvActTimeTo.getText().toString()))
            {

                param.put("batchLectureScheduleDailyId", lectureDetailCommand.getBatchLectureScheduleDailyId());
                param.put("attendanceBatchId", lectureDetailCommand.getAttendanceBatchId());
                // The id comes from the command's selected faculty subject, the one last picked
                // from the drop-down; typing a name only passes the empty check.
                param.put("facultySubjectId", lectureDetailCommand.getSelectedFacultySubject().getFacultySubjectId());
                param.put("aTimeFrom", tvActTimeFrom.getText().toString());
                param.put("aTimeTo", tvActTimeTo.getText().toString());
                param.put("remark", etRemark.getText().toString());
                // Returning here discards the whole map, so a remark with special symbols is never
                // sent.
                if(ValidationUtil.isSpecialSymbolIn(etRemark.getText().toString())){
                    etRemark.setError("Special symbol/character not allowed");
                    return;
                }
                etRemark.setError(null);

                // The actual times are copied before the faculty check, so they are set even when
                // that check stops the save.
                removeFromLectureDto.setaTimeFrom(tvActTimeFrom.getText().toString());
                removeFromLectureDto.setaTimeTo(tvActTimeTo.getText().toString());

                // Only emptiness is checked here.
                if (StringUtility.isEmpty(tvFaculty.getText().toString())) {
                    tvFaculty.setError("Faculty is required");
                    return;
                }

                // Topics and break are optional and are left out of the request rather than sent
                // empty.
                if (StringUtility.isNotEmpty(selectedTopicIdsInCommaSep)) {
                    param.put("selectedTopicIds", selectedTopicIdsInCommaSep);
                }
                if (StringUtility.isNotEmpty(etBreak.getText().toString())) {
                    param.put("breakInMin", etBreak.getText().toString());
                }

                // The post runs off the UI thread; its response comes back through
                // saveLectDetailHandler.
                SaveLectureDetailsAsyncTask saveLectureDetailsAsyncTask = new SaveLectureDetailsAsyncTask(param);
                saveLectureDetailsAsyncTask.execute();

            } else {
                tvActTimeFrom.setError("From time must be before To time");
                Toast.makeText(context, "From time must be less than To time", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception while collecting values is shown as a short toast with its message.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void saveLectDetailHandler(String response) {
        // Error responses and the server's already-added message are shown as they are, and no
        // attendance fetch follows.
        if (HttpUtil.hasError(response)) {
            Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
        } else if (response.equalsIgnoreCase("Lecture is already added.")){
            Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Lecture Detail saved", Toast.LENGTH_SHORT).show();
            // Fetches the attendance list for the same daily schedule with isFinishOnFail true, so
            // this screen closes if the fetch finds no data or no students.
            this.getLectureAttList(lectureDetailCommand.getBatchLectureScheduleDailyId(), removeFromLectureDto, true);
        }
    }
    /**
     * Joins the topic ids with commas and no leading comma; for topics 4, 9 and 12 the loop gives
     * "4", then "4,9", then "4,9,12"; a null or empty list gives "".
     */
    public String getSelectedTopicIdsInCommaSep(List<Ottopic> selectedTopics){
        String ids="";
        if(selectedTopics!=null && selectedTopics.size()>0) {
            for (Ottopic t : selectedTopics) {
                // An empty string means this is the first id, so no comma is added before it.
                if (ids.length()<1) {
                    ids += t.getOtTopicId();
                } else {
                    ids += "," + t.getOtTopicId();
                }
            }
        }
        return ids;
    }

    public void getLectureAttList(Integer batchLectureScheduleDailyId,RemoveFromLectureDto removeFromLectureDto, boolean isFinishOnFail) {
        Map<String, Object> param = new HashMap<>(0);
        param.put("batchLectureScheduleDailyId", batchLectureScheduleDailyId);
        // instituteId is sent only when set; GetLectureAttListAsync copies it back into the DTO on
        // success.
        if(removeFromLectureDto.getInstituteId()!=null){
            param.put("instituteId", removeFromLectureDto.getInstituteId());
        }

        GetLectureAttListAsync getLectureAttListAsync = new GetLectureAttListAsync(param, context,
                removeFromLectureDto, isFinishOnFail);
        getLectureAttListAsync.execute();
    }

    /**
     * One-shot task that posts the collected form parameters and passes the raw response back to
     * the activity.
     */
    class SaveLectureDetailsAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public SaveLectureDetailsAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        // Runs in UI before background thread is called
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        // This is run in a background thread
        @Override
        protected String doInBackground(Void... params) {
            // The URL is the role-specific base plus the endpoint, and the request carries the
            // stored access token.
            String eisRestUrlWithRole = UrlHelper.getEisRestUrlWithRole(context);
            return HttpUtil.send(context, eisRestUrlWithRole + "/saveLectureDetail", "post", this.param,
                    PrefHelper.get(context).getAccessToken());
        }

        // This runs in UI when background thread finishes
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is hidden before the response is handled.
            showProgressDialog(false);
            saveLectDetailHandler(result);
        }
    }

    public void showProgressDialog(boolean isShow) {
        // The message is set on every call; hide keeps the same dialog for reuse, and onDestroy
        // finally dismisses it.
        progressDialog.setMessage("Loading...");
        if (isShow) {
            progressDialog.show();
        } else {
            progressDialog.hide();
        }
    }

    /**
     * Saves the current form into the command and opens the topic picker, so the entered values
     * survive the trip.
     */
    class CustomOnClickListener implements View.OnClickListener {
        List<ChapterWiseTopic> topicsGroupWise;

        public CustomOnClickListener(List<ChapterWiseTopic> topicsGroupWise) {
            this.topicsGroupWise = topicsGroupWise;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.etTopicCovered) {
                if (lectureDetailCommand.getTopicsGroupWise() != null && !lectureDetailCommand.getTopicsGroupWise().isEmpty()) {
                    // finish only schedules closing, so the views below can still be read to save
                    // their values.
                    finish();
                    lectureDetailCommand.setaTimeFrom(tvActTimeFrom.getText().toString());
                    lectureDetailCommand.setaTimeTo(tvActTimeTo.getText().toString());
                    // An empty or non-numeric break is stored as no break instead of failing
                    // after finish has already been called.
                    try {
                        // For a break of "15" this stores 15; an empty field throws and is caught
                        // below.
                        lectureDetailCommand.setBreakInMin(Integer.parseInt(etBreak.getText().toString()));
                    } catch (NumberFormatException e) {
                        lectureDetailCommand.setBreakInMin(null);
                    }
                    // The typed name goes into the user that setFacultyAdapter reads when this
                    // screen is opened again.
                    lectureDetailCommand.getSelectedFacultySubject().getEmployee().getUser().setFirstName(tvFaculty.getText().toString());

                    // The picker receives the same command and DTO objects so it can hand them
                    // back here.
                    AppNavigator.openAddTopicMultiSelect(context, lectureDetailCommand, removeFromLectureDto);
                } else {
                   // With no topics the screen stays open and only a message is shown.
                   customDialogWithMsg.showDialogMessage("Topic not available", "Topic not available", false);
                }
            }
        }
    }

    class TimePickerOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both listeners are attached only to the two EditText time fields, so the cast holds.
            TimeUtility.openTimePicker((EditText) v, context, "Select Time");
        }
    }


}
