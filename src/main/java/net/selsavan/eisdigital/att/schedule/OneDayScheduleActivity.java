/*
 * Loads one day's lecture schedule for a batch or an employee shift from the REST service, shows
 * it as editable rows and posts the edited schedule back. onCreate reads the intent extras,
 * initComponent binds the header and time fields, and GetOneDayScheduleCommand fetches an
 * AddScheduleCommand that prepareDataByCommand and prepareLectureRows turn into row views. The
 * shared command object and the lectureRowCount counter tie each row view, through its
 * R.id.lectureRow tag, to a Batchlecturescheduledaily entry with the same rowNo, which is how
 * deleteLecture removes both together. Choosing a subject in a row runs GetFaculties to fill that
 * row's faculty spinner. Saving calls validateForm, which rebuilds the command from the current
 * views, and only then SaveOneDayScheduleAsyncTask posts it and closes the screen on a "true"
 * reply.
 */
package net.selsavan.eisdigital.att.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.attendance.command.AddScheduleCommand;
import com.selsavan.base.ScheduleCalenderStatus;
import com.selsavan.emp.hib.Batchlecturescheduledaily;
import com.selsavan.emp.hib.Employee;
import com.selsavan.emp.hib.Facultysubject;
import com.selsavan.onlinetest.hib.Otsubject;
import com.selsavan.stud.hib.Batchlecture;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.SpinnerUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class OneDayScheduleActivity extends AppCompatActivity {

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    TextView tvBatchShiftName;
    TextView tvDate;
    TextView tvDay;
    EditText etTimeFrom;
    EditText etTimeTo;
    LinearLayout layoutLecturesEntry;
    /**
     * Row number handed to each new row and then incremented. It is never reset or decremented,
     * not even when prepareLectureRows clears the layout, so numbers act as unique keys rather
     * than positions: with rows 0, 1 and 2, deleting row 1 and adding a row gives the new row
     * number 3.
     */
    Integer lectureRowCount = 0;
    /**
     * Starts as an empty instance so addBlankLectureRow and validateForm have a command even
     * before the load finishes. A successful load replaces it wholesale with the server's object.
     */
    AddScheduleCommand command=new AddScheduleCommand();

    Integer batchId;
    Integer attendanceBatchId;
    /**
     * Stays null unless the intent carries a nonzero value; the load task checks for both null and
     * zero.
     */
    Integer empShiftId;
    String date;
    String day;
    /**
     * Not read or changed here; validateForm copies it into the command so the server gets it back
     * with the save.
     */
    String markedBatchLecScheDailyIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_day_schedule);

        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // getIntExtra falls back to 0 when the extra is missing, and the code below treats 0 as
        // "not given".
        batchId = getIntent().getIntExtra("batchId",0);
        attendanceBatchId = getIntent().getIntExtra("attendanceBatchId",0);
        if (getIntent().getIntExtra("empShiftId",0) != 0) {
            empShiftId = getIntent().getIntExtra("empShiftId",0);
        }
        markedBatchLecScheDailyIds=getIntent().getStringExtra("markedBatchLecScheDailyIds");
        // The date must be read before initComponent, which parses it for the header and derives
        // the weekday from it.
        date=getIntent().getStringExtra("date");

        initComponent();

        // Started after the views are bound, because its onPostExecute writes straight into them.
        new GetOneDayScheduleCommand().execute();
    }

    private void initComponent() {
        // One dialog instance is shared by every async task here for loading, failure and
        // confirmation messages.
        customDialogWithMsg = new CustomDialogWithMsg(context,false);

        tvBatchShiftName = findViewById(R.id.tvBatchShiftName);
        tvBatchShiftName.setText("");
        tvDate = findViewById(R.id.tvDate);
        Date dDate=DateUtility.stringToDate(date);
        tvDate.setText(DateUtility.dateToString(dDate,"dd MMM yyyy"));
        tvDay = findViewById(R.id.tvDay);
        // The full weekday name ("EEEE" pattern) is kept in a field because validateForm sends it
        // to the server as part of the command.
        day= DateUtility.dateToString(dDate,"EEEE");
        tvDay.setText(day);

        etTimeFrom = findViewById(R.id.etTimeFrom);
        // The batch time fields are filled through a time picker on click. They are also
        // overwritten by LectureTimeTextWatcher whenever a lecture time changes.
        etTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etTimeFrom, context,"Time From");
            }
        });
        etTimeTo = findViewById(R.id.etTimeTo);
        etTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etTimeTo, context,"Time To");
            }
        });
        layoutLecturesEntry = findViewById(R.id.layoutLecturesEntry);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow, enabled in onCreate, acts like the back button; any other
        // item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void prepareDataByCommand(){
        if(command==null)return;

        tvBatchShiftName.setText("Batch: "+command.getBatchName());
        etTimeFrom.setText(command.getTimeFrom());
        etTimeTo.setText(command.getTimeTo());

        // Rows are built only when the server sent lectures; with none, the layout stays empty
        // until the user adds blank rows.
        if(command.getBatchLectureScheduleDailies()!=null && !command.getBatchLectureScheduleDailies().isEmpty()){
            prepareLectureRows();
        }
    }

    private void prepareLectureRows(){
        // Clears existing rows so a repeated build does not duplicate them; lectureRowCount keeps
        // counting, so the new rows get fresh numbers.
        layoutLecturesEntry.removeAllViews();
        if(command.getBatchLectureScheduleDailies()==null){
            command.setBatchLectureScheduleDailies(new ArrayList<Batchlecturescheduledaily>(0));
        }
        if(!command.getBatchLectureScheduleDailies().isEmpty()) {
            for(Batchlecturescheduledaily bls : command.getBatchLectureScheduleDailies()){
                View lectureView = getLayoutInflater().inflate(R.layout.layout_lecture_schedule_edit, null);
                // The untyped tag holds the server ID of this schedule entry, which validateForm
                // reads back with getTag(); rows made by addBlankLectureRow never set it, so they
                // send a null ID.
                lectureView.setTag(bls.getBatchLectureScheduleDailyId());
                // Keyed tag with the row number that deleteLecture and validateForm use to match
                // this view to its model entry.
                lectureView.setTag(R.id.lectureRow,lectureRowCount);

                EditText etSubject = lectureView.findViewById(R.id.etSubject);
                etSubject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerUtil.degreeWiseSubjectSelection(context,etSubject,
                                command.getDegreeWiseSubjectDTOs(), "Select Subject");
                    }
                });

                Spinner spFaculty = lectureView.findViewById(R.id.spFaculty);

                // The faculty already assigned to this entry is handed to the subject listener so
                // the spinner can preselect that employee once the faculty list arrives.
                Integer selectedEmployeeId = null;
                if(bls.getFacultysubject()!=null){
                    selectedEmployeeId = bls.getFacultysubject().getEmployee().getEmployeeId();
                }

                // The watcher is attached before the subject text is filled in below, so that
                // programmatic fill itself triggers the faculty fetch for the loaded subject.
                etSubject.addTextChangedListener(new SubjectChangeListener(etSubject,spFaculty,selectedEmployeeId));

                if(bls.getBatchlecture()!=null && StringUtility.isNotEmpty(bls.getBatchlecture().getOtsubject().getSubject())) {
                    // The tag is set before the text because SubjectChangeListener reads the
                    // Otsubject from the tag when the text changes; the other order would find no
                    // subject and skip the fetch.
                    etSubject.setTag(bls.getBatchlecture().getOtsubject());
                    etSubject.setText(bls.getBatchlecture().getOtsubject().getSubject());
                }

                EditText etLectureTimeFrom = lectureView.findViewById(R.id.etLectureTimeFrom);
                // The text is set before the watcher is attached, so loading a row does not
                // recompute the batch span once per field.
                etLectureTimeFrom.setText(bls.getStrStimeFrom());
                etLectureTimeFrom.addTextChangedListener(new LectureTimeTextWatcher());
                etLectureTimeFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtility.openTimePicker(etLectureTimeFrom, context,"Lecture Time From");
                    }
                });

                EditText etLectureTimeTo = lectureView.findViewById(R.id.etLectureTimeTo);
                etLectureTimeTo.setText(bls.getStrStimeTo());
                etLectureTimeTo.addTextChangedListener(new LectureTimeTextWatcher());
                etLectureTimeTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtility.openTimePicker(etLectureTimeTo, context,"Lecture Time To");
                    }
                });

                ImageView btnDeleteLecture = lectureView.findViewById(R.id.btnDeleteLecture);
                btnDeleteLecture.setTag(R.id.lectureRow,lectureRowCount);
                btnDeleteLecture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row number comes from the button's tag, which was set when the row
                        // was made and does not shift when other rows are removed.
                        final int lectureRowNo = (int) v.getTag(R.id.lectureRow);

                        // A row with no subject chosen and both times empty is removed at once;
                        // any other row asks for confirmation first.
                        if (etSubject.getTag()==null && StringUtility.isEmpty(etLectureTimeFrom.getText().toString()) && StringUtility.isEmpty(etLectureTimeTo.getText().toString())){
                            deleteLecture(lectureRowNo);
                        }else {
                            customDialogWithMsg.showConfirmationDialog("Are you sure to remove lecture ?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteLecture(lectureRowNo);
                                }
                            });
                        }
                    }
                });

                // Entries whose status equals the Marked name are locked: all inputs are disabled
                // and the delete button and its label hidden. They are still read by validateForm
                // and sent with the save.
                if(bls.getStatus()!=null && bls.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                    spFaculty.setEnabled(false);
                    etSubject.setEnabled(false);
                    etLectureTimeFrom.setEnabled(false);
                    etLectureTimeTo.setEnabled(false);
                    btnDeleteLecture.setEnabled(false);
                    btnDeleteLecture.setVisibility(View.GONE);
                    lectureView.findViewById(R.id.tvLabelDeleteLecture).setVisibility(View.GONE);
                }

                // Gives the model entry the same number as its view so deleteLecture can find
                // both.
                bls.setRowNo(lectureRowCount);
                layoutLecturesEntry.addView(lectureView);
                lectureRowCount++;
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the argument is not used. The new row gets
     * no untyped tag, so it is saved without an ID.
     */
    public void addBlankLectureRow(View view) {
        final View lectureView = getLayoutInflater().inflate(R.layout.layout_lecture_schedule_edit, null);
        lectureView.setTag(R.id.lectureRow,lectureRowCount);

        final EditText etSubject = lectureView.findViewById(R.id.etSubject);
        etSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpinnerUtil.degreeWiseSubjectSelection(context,etSubject,
                        command.getDegreeWiseSubjectDTOs(), "Select Subject");
            }
        });
        Spinner spFaculty = lectureView.findViewById(R.id.spFaculty);
        // A new row has no faculty to preselect, so null is passed.
        etSubject.addTextChangedListener(new SubjectChangeListener(etSubject,spFaculty,null));

        final EditText etLectureTimeFrom = lectureView.findViewById(R.id.etLectureTimeFrom);
        etLectureTimeFrom.addTextChangedListener(new LectureTimeTextWatcher());
        etLectureTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etLectureTimeFrom, context,"Lecture Time From");
            }
        });
        final EditText etLectureTimeTo = lectureView.findViewById(R.id.etLectureTimeTo);
        etLectureTimeTo.addTextChangedListener(new LectureTimeTextWatcher());
        etLectureTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etLectureTimeTo, context,"Lecture Time To");
            }
        });

        final ImageView btnDeleteLecture = lectureView.findViewById(R.id.btnDeleteLecture);
        btnDeleteLecture.setTag(R.id.lectureRow,lectureRowCount);
        btnDeleteLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int lectureRowNo = (int) v.getTag(R.id.lectureRow);
                if (etSubject.getTag()==null && StringUtility.isEmpty(etLectureTimeFrom.getText().toString()) && StringUtility.isEmpty(etLectureTimeTo.getText().toString())){
                    deleteLecture(lectureRowNo);
                }else {
                    customDialogWithMsg.showConfirmationDialog("Are you sure to remove lecture ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteLecture(lectureRowNo);
                        }
                    });
                }
            }
        });

        // A placeholder model entry keeps the command's list in step with the rows for
        // deleteLecture; validateForm later replaces it with one built from the row's contents.
        Batchlecturescheduledaily bls=new Batchlecturescheduledaily();
        bls.setRowNo(lectureRowCount);

        if(command.getBatchLectureScheduleDailies()==null){
            command.setBatchLectureScheduleDailies(new ArrayList<Batchlecturescheduledaily>(0));
        }
        command.getBatchLectureScheduleDailies().add(bls);

        layoutLecturesEntry.addView(lectureView);
        lectureRowCount++;
    }

    /**
     * Removes the first view and the first model entry whose row number matches, searching by
     * number rather than by index. For example, with rows numbered 0, 1 and 3 at indexes 0, 1 and
     * 2, deleting row 3 removes index 2 in both.
     */
    private void deleteLecture(int lectureRowNo){
        int childCount = layoutLecturesEntry.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View lecView = layoutLecturesEntry.getChildAt(i);
            int keyLectureRowNo = (int) lecView.getTag(R.id.lectureRow);
            if (keyLectureRowNo == lectureRowNo) {
                layoutLecturesEntry.removeViewAt(i);
                break;
            }
        }
        for(int i=0;i<command.getBatchLectureScheduleDailies().size();i++){
            if(command.getBatchLectureScheduleDailies().get(i).getRowNo()==lectureRowNo){
                command.getBatchLectureScheduleDailies().remove(i);
                break;
            }
        }
    }

    /**
     * Fills the spinner with the fetched list, each item shown through its toString. To preselect,
     * it builds a probe Facultysubject carrying only the employee and looks it up with indexOf,
     * which depends on Facultysubject's equals matching on that employee.
     */
    private void prepareFacultySpinner(Spinner spFaculty,List<Facultysubject> facultysubjectList,Integer selectedEmployeeId){
        spFaculty.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,facultysubjectList));
        if(selectedEmployeeId!=null){
            Facultysubject fs=new Facultysubject();
            fs.setEmployee(new Employee(selectedEmployeeId));
            spFaculty.setSelection(facultysubjectList.indexOf(fs));
        }
    }

    /**
     * Validation comes first because validateForm also copies the form into the command that the
     * save task serialises.
     */
    public void saveOnDaySchedule(View view) {
        if(validateForm()){
            new SaveOneDayScheduleAsyncTask().execute();
        }else{
            Toast.makeText(context,"Please fill valid data",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both checks the form and writes it into the command. Every check runs instead of stopping at
     * the first failure, so every bad field shows its error at once.
     */
    public boolean validateForm(){
        boolean valid = true;

        command.setDate(date);
        command.setDay(day);
        command.setBatchId(batchId);
        command.setEmpShiftId(empShiftId);
        command.setMarkedBatchLecScheDailyIds(markedBatchLecScheDailyIds);

        // The value is stored in the command even when empty; only the returned flag keeps an
        // invalid command from being sent.
        command.setTimeFrom(etTimeFrom.getText().toString());
        if(StringUtility.isEmpty(etTimeFrom.getText().toString())){
            etTimeFrom.setError("Required");
            valid=false;
        }else{
            etTimeFrom.setError(null);
        }

        command.setTimeTo(etTimeTo.getText().toString());
        if(StringUtility.isEmpty(etTimeTo.getText().toString())){
            etTimeTo.setError("Required");
            valid=false;
        }else{
            etTimeTo.setError(null);
        }

        // The comparison runs only when both times are present, and equal times also fail: a From
        // that converts to the same or a later value than To marks both fields.
        if(StringUtility.isNotEmpty(command.getTimeFrom()) && StringUtility.isNotEmpty(command.getTimeTo())){
            Long fLFrom = TimeUtility.stringTimeToLong(command.getTimeFrom());
            Long fLTo = TimeUtility.stringTimeToLong(command.getTimeTo());
            if(fLFrom>=fLTo) {
                etTimeFrom.setError("Time-From must be less than Time-To");
                etTimeTo.setError("Time-To must be greater than Time-From");
                valid = false;
            }
        }

        if(command.getBatchLectureScheduleDailies()==null){
            command.setBatchLectureScheduleDailies(new ArrayList<Batchlecturescheduledaily>(0));
        }
        // Empties the list so it is rebuilt from the current rows. Placeholders from
        // addBlankLectureRow and the loaded entries are dropped, and fields of the loaded objects
        // that are not read back here, such as status, are not carried into the new entries.
        command.getBatchLectureScheduleDailies().removeAll(command.getBatchLectureScheduleDailies());
        int childCount = layoutLecturesEntry.getChildCount();
        if(layoutLecturesEntry.getChildCount()>0) {
            for (int i = 0; i < childCount; i++) {
                Batchlecturescheduledaily bls=new Batchlecturescheduledaily();

                // Each row's root view is cast to LinearLayout, so the row layout's root must be
                // one.
                LinearLayout linearLayout = (LinearLayout) layoutLecturesEntry.getChildAt(i);
                int lectureRow = (int)linearLayout.getTag(R.id.lectureRow);
                bls.setRowNo(lectureRow);
                bls.setBatchLectureScheduleDailyId((Integer)linearLayout.getTag());

                EditText etSubject = linearLayout.findViewById(R.id.etSubject);

                // The subject sent comes from the tag set by the picker; the text is only checked
                // for being non-empty.
                if(etSubject.getTag()!=null){
                    Otsubject otsubject=(Otsubject)etSubject.getTag();
                    Batchlecture batchlecture=new Batchlecture();
                    batchlecture.setOtsubject(otsubject);
                    bls.setBatchlecture(batchlecture);
                }

                if(StringUtility.isEmpty(etSubject.getText().toString())){
                    etSubject.setError("Required");
                    valid=false;
                }else{
                    etSubject.setError(null);
                }

                Spinner spFaculty = linearLayout.findViewById(R.id.spFaculty);
                // No item is selected when the faculty list has not loaded or came back empty;
                // that case shows a toast for each such row and fails validation.
                if(spFaculty.getSelectedItem()!=null) {
                    Facultysubject facultysubject = (Facultysubject) spFaculty.getSelectedItem();
                    bls.setFacultysubject(facultysubject);
                }else{
                    Toast.makeText(context,"Empty Faculty",Toast.LENGTH_SHORT).show();
                    valid=false;
                }

                EditText etLectureTimeFrom = linearLayout.findViewById(R.id.etLectureTimeFrom);
                bls.setStrStimeFrom(etLectureTimeFrom.getText().toString());
                if(StringUtility.isEmpty(etLectureTimeFrom.getText().toString())){
                    etLectureTimeFrom.setError("Required");
                    valid=false;
                }else{
                    etLectureTimeFrom.setError(null);
                }

                EditText etLectureTimeTo = linearLayout.findViewById(R.id.etLectureTimeTo);
                bls.setStrStimeTo(etLectureTimeTo.getText().toString());
                if(StringUtility.isEmpty(etLectureTimeTo.getText().toString())){
                    etLectureTimeTo.setError("Required");
                    valid=false;
                }else{
                    etLectureTimeTo.setError(null);
                }

                if(StringUtility.isNotEmpty(bls.getStrStimeFrom()) && StringUtility.isNotEmpty(bls.getStrStimeTo())){
                    Long fLecFrom = TimeUtility.stringTimeToLong(bls.getStrStimeFrom());
                    Long fLecTo = TimeUtility.stringTimeToLong(bls.getStrStimeTo());
                    if(fLecFrom>=fLecTo) {
                        etLectureTimeFrom.setError("Time-From must be less than Time-To");
                        etLectureTimeTo.setError("Time-To must be greater than Time-From");
                        valid = false;
                    }
                }

                // Entries are added even when invalid; the caller sends the command only if this
                // method returns true.
                command.getBatchLectureScheduleDailies().add(bls);
            }
        }

        return valid;
    }

    // Widens the batch time range to span the earliest and latest lecture times.
    private class LectureTimeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            int childCount = layoutLecturesEntry.getChildCount();
            if(layoutLecturesEntry.getChildCount()>0) {
                Long fBatchTimeFrom=null;
                Long fBatchTimeTo=null;
                for (int i = 0; i < childCount; i++) {
                    LinearLayout linearLayout = (LinearLayout) layoutLecturesEntry.getChildAt(i);

                    EditText etLectureTimeFrom = linearLayout.findViewById(R.id.etLectureTimeFrom);
                    String strLecTimeFrom = etLectureTimeFrom.getText().toString();
                    if(StringUtility.isNotEmpty(strLecTimeFrom)){
                        Long fLecFrom = TimeUtility.stringTimeToLong(strLecTimeFrom);
                        if(fLecFrom!=null && (fBatchTimeFrom==null || fLecFrom<fBatchTimeFrom))
                            fBatchTimeFrom = fLecFrom;
                    }

                    EditText etLectureTimeTo = linearLayout.findViewById(R.id.etLectureTimeTo);
                    String strLecTimeTo = etLectureTimeTo.getText().toString();
                    if(StringUtility.isNotEmpty(strLecTimeTo)){
                        Long fLecTo = TimeUtility.stringTimeToLong(strLecTimeTo);
                        if(fLecTo!=null && (fBatchTimeTo==null || fLecTo>fBatchTimeTo))
                            fBatchTimeTo = fLecTo;
                    }
                }
                if(fBatchTimeFrom!=null){
                    String batchTimeFrom = TimeUtility.longTimeToString(fBatchTimeFrom);
                    String oldBatchTimeFrom = etTimeFrom.getText().toString();
                    // The text is replaced and highlighted only when it differs, so unchanged
                    // values are not flashed on every keystroke.
                    if(!oldBatchTimeFrom.equals(batchTimeFrom)) {
                        etTimeFrom.setText(TimeUtility.longTimeToString(fBatchTimeFrom));
                        UtilityService.highLightTextView(etTimeFrom,context);
                    }
                }
                if(fBatchTimeTo!=null){
                    String batchTimeTo = TimeUtility.longTimeToString(fBatchTimeTo);
                    String oldBatchTimeTo = etTimeTo.getText().toString();
                    if(!oldBatchTimeTo.equals(batchTimeTo)) {
                        etTimeTo.setText(batchTimeTo);
                        UtilityService.highLightTextView(etTimeTo,context);
                    }
                }
            }
        }
    }

    /**
     * Fetches the faculties for one subject and fills the spinner of the row that asked,
     * preselecting the given employee when one is passed.
     */
    class GetFaculties extends AsyncTask<Void, Void, String> {
        String forDate;
        Integer subjectId;
        Spinner spFaculty;
        Integer selectedEmployeeId;

        public GetFaculties(String forDate, Integer subjectId, Spinner spFaculty, Integer selectedEmployeeId) {
            this.forDate = forDate;
            this.subjectId = subjectId;
            this.spFaculty = spFaculty;
            this.selectedEmployeeId = selectedEmployeeId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Fetching Faculties");
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> postMap = new HashMap<>();
            // The subject ID and the date go in the POST body; SubjectChangeListener always passes
            // an empty date.
            postMap.put("subjectId", subjectId);
            postMap.put("forDate", forDate);

            String requestUrl = UrlHelper.getEisRestUrlWithRole(context) + "/getSubjectFaculties";
            // Returns the raw response body; error detection is left to onPostExecute on the UI
            // thread.
            return HttpUtil.send(context, requestUrl, "post", postMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                }else{
                    // The loading dialog is dismissed only after the spinner is filled; a parse
                    // failure is caught below and shown as a failure message.
                    List<Facultysubject> facultysubjects = JsonUtil.jsonToList(result, Facultysubject.class);

                    prepareFacultySpinner(spFaculty,facultysubjects,selectedEmployeeId);
                    customDialogWithMsg.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.dismiss();
                customDialogWithMsg.showFailMessage(e+"", false);
            }
        }
    }

    /**
     * One instance per row. Every text change with a subject tag set starts a new fetch, and each
     * fetch gives the spinner a new adapter, so a manual faculty choice does not survive a subject
     * change; only the preselected employee is set again.
     */
    private class SubjectChangeListener implements TextWatcher {
        EditText etSubject;
        Spinner spFaculty;
        Integer selectedEmployeeId;

        public SubjectChangeListener(EditText etSubject, Spinner spFaculty, Integer selectedEmployeeId) {
            this.etSubject = etSubject;
            this.spFaculty = spFaculty;
            this.selectedEmployeeId = selectedEmployeeId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            Otsubject selectedSubject = null;
            // A row whose text was changed without a tagged subject causes no request.
            if (etSubject.getTag() != null) {
                selectedSubject = (Otsubject) etSubject.getTag();
            }

            if (selectedSubject != null) {
                new GetFaculties("", selectedSubject.getOtSubjectId(), spFaculty, selectedEmployeeId).execute();
            }
        }
    }

    /**
     * Sends the command prepared by validateForm; it must run only after a successful
     * validateForm.
     */
    class SaveOneDayScheduleAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Saving...");
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();
            // The whole command is sent as one JSON string under the "commandJSON" key instead of
            // as separate form fields.
            map.put("commandJSON", JsonUtil.objectToJson(command));

            String requestUrl = UrlHelper.getEisRestUrlWithRole(context) + "/saveOneDaySchedule";
            return HttpUtil.send(context, requestUrl, "post", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                }else{
                    // Success is the literal body "true" in any case; the toast says "Saved" when
                    // no attendance batch ID was passed (null or 0) and "Updated" otherwise.
                    if (result.equalsIgnoreCase("true")) {
                        if(attendanceBatchId==null || attendanceBatchId==0){
                            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, "Updated", Toast.LENGTH_SHORT).show();
                        }

                        customDialogWithMsg.dismiss();
                        // Closing the activity only on success leaves the form open for a retry
                        // after a failure.
                        finish();
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to Save, please try again", false);
                    }
                }
            } catch (Exception e) {
                customDialogWithMsg.showFailMessage(e.getMessage() +"", false);
            }
        }
    }


    /**
     * Loads the command for this screen; when it succeeds, the rows are built from it.
     */
    public class GetOneDayScheduleCommand extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();

            // The batch ID takes priority: the shift ID is sent only when no batch ID was given,
            // and neither is sent when both are 0.
            if (batchId != null && batchId != 0) {
                map.put("batchId", batchId);
            } else if (empShiftId != null && empShiftId != 0) {
                map.put("empShiftId", empShiftId);
            }

            if(StringUtility.isNotEmpty(date)) {
                map.put("date", date);
            }
            if(attendanceBatchId!=null && attendanceBatchId!=0) {
                map.put("attendanceBatchId", attendanceBatchId);
            }


            String requestUrl = UrlHelper.getEisRestUrlWithRole(context) + "/getOneDayScheduleCommand";
            return HttpUtil.send(context, requestUrl, "POST", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Both a transport error and a failure body from the service stop the load,
                // leaving the command as the empty initial instance.
                if (HttpUtil.hasError(result) || HttpUtil.isFailed(result)) {
                    customDialogWithMsg.showFailMessage("Failed to load, " + result, false);
                } else {
                    // Replacing the command also brings the subject lists
                    // (getDegreeWiseSubjectDTOs) that the subject pickers in every row read.
                    command = JsonUtil.jsonToObject(result, AddScheduleCommand.class);

                    prepareDataByCommand();
                    customDialogWithMsg.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to details, " + e.getMessage(), false);
            }
        }
    }
}
