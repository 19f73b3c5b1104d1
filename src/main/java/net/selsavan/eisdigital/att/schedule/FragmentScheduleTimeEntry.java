/*
 * A fragment that edits one weekday's timetable: the day's start and end times, plus a list of
 * lecture rows, each with a subject, a faculty and its own start and end times. The "command"
 * argument carries every day's Schedule, and the one whose day equals selectedDay is loaded into
 * the form each time the visibility hint changes. Each row view and its Batchlecturescheduleweekly
 * share a row number, so a delete removes both together. Editing lecture times widens the day's
 * range to cover all lectures, and picking a subject starts a background request that fills that
 * row's faculty spinner. validateForm copies the visible form back into the shared Schedule and
 * reports whether every field passed.
 */
package net.selsavan.eisdigital.att.schedule;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selsavan.attendance.dto.ScheduleFormRestCommand;
import com.selsavan.base.hib.Schedule;
import com.selsavan.emp.hib.Batchlecturescheduleweekly;
import com.selsavan.emp.hib.Employee;
import com.selsavan.emp.hib.Facultysubject;
import com.selsavan.onlinetest.dto.DegreeWiseSubjectDTO;
import com.selsavan.onlinetest.hib.Otsubject;
import com.selsavan.stud.hib.Batchlecture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.SpinnerUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentScheduleTimeEntry extends Fragment {
    /**
     * Holds every day's schedules; the Schedule objects edited here are the same instances held in
     * this command's list.
     */
    ScheduleFormRestCommand command;

    TextView tvDay;
    EditText etTimeFrom;
    EditText etTimeTo;
    LinearLayout layoutLecturesEntry;
    Button btnAddLecture;

    Button btnDone;

    /**
     * Row-number counter used as a unique tag for each row. It only ever increases and is not
     * reset when rows are rebuilt, so numbers stay unique across reloads.
     */
    int rowCount = 0;

    /**
     * Not assigned in this class; it must be set before the visibility hint changes, or the form
     * is not filled.
     */
    public String selectedDay;

    CustomDialogWithMsg customDialogWithMsg;

    List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOS;

    /**
     * The selected day's Schedule, taken by reference from command. Its lecture list is changed in
     * place by row adds, deletes and validateForm.
     */
    Schedule schedule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_schedule_time_entry, container, false);

        // Both arguments are read as Serializable, so whoever creates this fragment must put them
        // under the keys "command" and "degreeWiseSubjects".
        command = (ScheduleFormRestCommand) getArguments().getSerializable("command");

        degreeWiseSubjectDTOS = (List<DegreeWiseSubjectDTO>) getArguments().getSerializable("degreeWiseSubjects");

        tvDay = view.findViewById(R.id.tvDay);
        etTimeFrom = view.findViewById(R.id.etTimeFrom);
        etTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etTimeFrom, getContext(), "Time From");
            }
        });

        etTimeTo = view.findViewById(R.id.etTimeTo);
        etTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etTimeTo, getContext(), "Time To");
            }
        });

        layoutLecturesEntry = view.findViewById(R.id.layoutLecturesEntry);

        btnAddLecture = view.findViewById(R.id.btnAddLecture);
        btnAddLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlankLectureRow();
            }
        });

        btnDone = view.findViewById(R.id.btnDone);
        // Leaves through the activity's back handling without calling validateForm.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // One dialog instance is shared by the delete confirmations and the faculty loading and
        // error messages.
        customDialogWithMsg = new CustomDialogWithMsg(getContext(), false);

        return view;
    }

    /**
     * Runs on every visibility change, whether shown or hidden, but refills the form only once
     * command has been read in onCreateView and selectedDay has been set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (command != null && selectedDay != null) {
            prepareFormByData();
        }
    }

    private void prepareFormByData() {
        // Stops when the fragment is not attached to an activity, because the steps below need its
        // views, context and layout inflater.
        if(!isAdded()){
            return;
        }
        tvDay.setText(selectedDay);

        schedule = getScheduleByDay();
        etTimeFrom.setText(schedule.getTmFrom());
        etTimeTo.setText(schedule.getTmTo());
        // Clears "Required" and range errors left over from an earlier validateForm call on
        // another day.
        etTimeFrom.setError(null);
        etTimeTo.setError(null);

        prepareLectureRows();
    }

    private void prepareLectureRows() {
        // Removing all existing rows first keeps repeated visibility changes from stacking
        // duplicate rows.
        layoutLecturesEntry.removeAllViews();

        if (!schedule.getBatchLectures().isEmpty()) {
            for (Batchlecturescheduleweekly lecture : schedule.getBatchLectures()) {
                View rowView = getLayoutInflater().inflate(R.layout.layout_lecture_schedule_edit, null);
                // The view tag, the delete button tag and lecture.setRowNo below all get the same
                // rowCount value. deleteLecture relies on that match.
                rowView.setTag(R.id.lectureRow, rowCount);
                EditText etSubject = rowView.findViewById(R.id.etSubject);
                etSubject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerUtil.degreeWiseSubjectSelection(getContext(), etSubject, degreeWiseSubjectDTOS, "Select Subject");
                    }
                });
                Spinner spFaculty = rowView.findViewById(R.id.spFaculty);
                // The saved faculty's employee id is passed to SubjectChangeListener so that the
                // fetched faculty list can reselect it.
                Integer selectedEmployeeId = null;
                if (lecture.getEmployee() != null) {
                    selectedEmployeeId = lecture.getEmployee().getEmployeeId();
                }

                // The listener is added before the subject text is set below, so loading a saved
                // subject itself starts the faculty fetch for this row.
                etSubject.addTextChangedListener(new SubjectChangeListener(etSubject, spFaculty, selectedEmployeeId));
                // Preselect the subject only if it is among the subjects offered for selection
                if (lecture.getBatchlecture() != null && StringUtility.isNotEmpty(lecture.getBatchlecture().getOtsubject().getSubject())) {
                    // A subject counts as found if any degree's subject list contains it, using
                    // Otsubject's equals through indexOf. If it is not found, the row shows no
                    // subject and no faculty fetch is made.
                    boolean found = false;
                    if (degreeWiseSubjectDTOS != null && !degreeWiseSubjectDTOS.isEmpty()) {
                        for (DegreeWiseSubjectDTO degreeDTO : degreeWiseSubjectDTOS) {
                            if (degreeDTO.getOtsubjects() != null && !degreeDTO.getOtsubjects().isEmpty()) {
                                int index = degreeDTO.getOtsubjects().indexOf(lecture.getBatchlecture().getOtsubject());
                                if (index >= 0) {
                                    found = true;
                                }
                            }
                        }
                    }
                    if (found) {
                        // The tag must be set before setText, because setText triggers
                        // SubjectChangeListener, which reads the Otsubject from this tag.
                        etSubject.setTag(lecture.getBatchlecture().getOtsubject());
                        etSubject.setText(lecture.getBatchlecture().getOtsubject().getSubject());
                    }
                }

                EditText etLectureTimeFrom = rowView.findViewById(R.id.etLectureTimeFrom);
                etLectureTimeFrom.setText(lecture.getStrTimeFrom());
                // The time watchers are added only after the saved times are set, so loading a row
                // does not rewrite the day's range. Only later edits do.
                etLectureTimeFrom.addTextChangedListener(new LectureTimeTextWatcher());
                etLectureTimeFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtility.openTimePicker(etLectureTimeFrom, getContext(), "Lecture Time From");
                    }
                });

                EditText etLectureTimeTo = rowView.findViewById(R.id.etLectureTimeTo);
                etLectureTimeTo.setText(lecture.getStrTimeTo());
                etLectureTimeTo.addTextChangedListener(new LectureTimeTextWatcher());
                etLectureTimeTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtility.openTimePicker(etLectureTimeTo, getContext(), "Lecture Time To");
                    }
                });

                ImageView btnDeleteLecture = rowView.findViewById(R.id.btnDeleteLecture);
                // The delete button keeps its own copy of the row number, read back when it is
                // clicked.
                btnDeleteLecture.setTag(R.id.lectureRow, rowCount);
                btnDeleteLecture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int lectureRowNo = (int) v.getTag(R.id.lectureRow);

                        // A row with no chosen subject and both times empty is deleted at once.
                        // Any filled row asks for confirmation first.
                        if (etSubject.getTag() == null && StringUtility.isEmpty(etLectureTimeFrom.getText().toString())
                                && StringUtility.isEmpty(etLectureTimeTo.getText().toString())) {
                            deleteLecture(lectureRowNo);
                        } else {
                            customDialogWithMsg.showConfirmationDialog("Are you sure to remove lecture ?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteLecture(lectureRowNo);
                                }
                            });
                        }

                    }
                });

                // Links the model entry to its view row so deleteLecture can find both by the same
                // number.
                lecture.setRowNo(rowCount);

                layoutLecturesEntry.addView(rowView);
                rowCount++;
            }
        }
    }

    /**
     * Needs schedule to be loaded already, because it appends to schedule's lecture list. It
     * passes a null employee id, so no faculty is preselected in the new row.
     */
    private void addBlankLectureRow() {
        View rowView = getLayoutInflater().inflate(R.layout.layout_lecture_schedule_edit, null);
        rowView.setTag(R.id.lectureRow, rowCount);
        EditText etSubject = rowView.findViewById(R.id.etSubject);
        etSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpinnerUtil.degreeWiseSubjectSelection(getContext(), etSubject, degreeWiseSubjectDTOS, "Select Subject");
            }
        });
        Spinner spFaculty = rowView.findViewById(R.id.spFaculty);
        etSubject.addTextChangedListener(new SubjectChangeListener(etSubject, spFaculty, null));

        EditText etLectureTimeFrom = rowView.findViewById(R.id.etLectureTimeFrom);
        etLectureTimeFrom.addTextChangedListener(new LectureTimeTextWatcher());
        etLectureTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etLectureTimeFrom, getContext(), "Lecture Time From");
            }
        });
        EditText etLectureTimeTo = rowView.findViewById(R.id.etLectureTimeTo);
        etLectureTimeTo.addTextChangedListener(new LectureTimeTextWatcher());
        etLectureTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etLectureTimeTo, getContext(), "Lecture Time To");
            }
        });

        ImageView btnDeleteLecture = rowView.findViewById(R.id.btnDeleteLecture);
        btnDeleteLecture.setTag(R.id.lectureRow, rowCount);
        btnDeleteLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lectureRowNo = (int) v.getTag(R.id.lectureRow);

                if (etSubject.getTag() == null && StringUtility.isEmpty(etLectureTimeFrom.getText().toString())
                        && StringUtility.isEmpty(etLectureTimeTo.getText().toString())) {
                    deleteLecture(lectureRowNo);
                } else {

                    customDialogWithMsg.showConfirmationDialog("Are you sure to remove lecture ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteLecture(lectureRowNo);
                        }
                    });
                }

            }
        });

        // A placeholder lecture with the matching row number is added so that deleteLecture has a
        // model entry to remove. validateForm later rebuilds the list from the views.
        Batchlecturescheduleweekly blankLecture = new Batchlecturescheduleweekly();
        blankLecture.setRowNo(rowCount);
        schedule.getBatchLectures().add(blankLecture);

        layoutLecturesEntry.addView(rowView);
        rowCount++;
    }

    /**
     * Removes at most one view and one list entry whose row number equals rowNo. For example, with
     * rows tagged 3, 4 and 5, deleting 4 removes the view at index 1 and the entry with rowNo 4,
     * and the tags 3 and 5 still match their entries.
     */
    private void deleteLecture(int rowNo) {
        int childCount = layoutLecturesEntry.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View viewRow = layoutLecturesEntry.getChildAt(i);
            // Every child of layoutLecturesEntry must carry an Integer lectureRow tag; both row
            // builders set one.
            int lectureRow = (int) viewRow.getTag(R.id.lectureRow);

            if (lectureRow == rowNo) {
                layoutLecturesEntry.removeViewAt(i);
                break;
            }
        }

        // Entries rebuilt by validateForm get no rowNo here, so this loop finds only entries whose
        // rowNo was set when rows were built.
        for (int i = 0; i < schedule.getBatchLectures().size(); i++) {
            Batchlecturescheduleweekly lecture = schedule.getBatchLectures().get(i);
            if (lecture.getRowNo() == rowNo) {
                schedule.getBatchLectures().remove(i);
                break;
            }
        }
    }

    /**
     * Writes the day times into schedule even when they fail validation. Every field is checked,
     * so all errors are marked at once rather than stopping at the first one.
     */
    public boolean validateForm() {
        boolean valid = true;
        // The value is stored before the empty check, so an empty string is written to the
        // schedule too.
        schedule.setTmFrom(etTimeFrom.getText().toString());
        if (StringUtility.isEmpty(etTimeFrom.getText().toString())) {
            etTimeFrom.setError("Required");

            valid = false;
        } else {
            etTimeFrom.setError(null);
        }
        schedule.setTmTo(etTimeTo.getText().toString());
        if (StringUtility.isEmpty(etTimeTo.getText().toString())) {
            etTimeTo.setError("Required");

            valid = false;
        } else {
            etTimeTo.setError(null);
        }

        if (StringUtility.isNotEmpty(schedule.getTmFrom()) && StringUtility.isNotEmpty(schedule.getTmTo())) {
            Long _timeFrom = TimeUtility.stringTimeToLong(schedule.getTmFrom());
            Long _timeTo = TimeUtility.stringTimeToLong(schedule.getTmTo());

            // Equal times also fail. For example, a day from 10:00 to 10:00 is rejected, and so is
            // a start after the end.
            if (_timeFrom >= _timeTo) {
                etTimeFrom.setError("Time-From must be less than Time-To");
                etTimeTo.setError("Time-To must be greater than Time-From");
                valid = false;
            }
        }

        // Rebuild the lecture list from the rows currently shown
        schedule.getBatchLectures().removeAll(schedule.getBatchLectures());
        // The list is cleared first, so the lectures written back are exactly the rows shown now,
        // in on-screen order.
        int childCount = layoutLecturesEntry.getChildCount();
        if (layoutLecturesEntry.getChildCount() > 0) {

            for (int i = 0; i < childCount; i++) {
                // Each row becomes a new lecture object, so fields of loaded lectures that are not
                // read from the form here are not carried over.
                Batchlecturescheduleweekly lecture = new Batchlecturescheduleweekly();
                LinearLayout viewRow = (LinearLayout) layoutLecturesEntry.getChildAt(i);

                EditText etSubject = viewRow.findViewById(R.id.etSubject);
                // The subject comes from the Otsubject stored as the tag by the subject picker or
                // by prepareLectureRows. The text is checked separately below.
                if (etSubject.getTag() != null) {
                    Otsubject subject = (Otsubject) etSubject.getTag();
                    lecture.setSubjectId(subject.getOtSubjectId());
                    Batchlecture batchLecture = new Batchlecture();
                    batchLecture.setOtsubject(subject);
                    lecture.setBatchlecture(batchLecture);

                }
                if (StringUtility.isEmpty(etSubject.getText().toString())) {
                    etSubject.setError("Required");

                    valid = false;
                } else {
                    etSubject.setError(null);
                }

                Spinner spFaculty = viewRow.findViewById(R.id.spFaculty);
                // This stays null when the faculty fetch returned no items or has not finished,
                // and the row is then marked invalid.
                Facultysubject selectedFaculty = (Facultysubject) spFaculty.getSelectedItem();
                if (selectedFaculty != null) {
                    lecture.setFacultySubjectId(selectedFaculty.getFacultySubjectId());
                    lecture.setEmployee(selectedFaculty.getEmployee());
                } else {
                    // A toast is shown for each row that has no faculty.
                    valid = false;
                    Toast.makeText(getContext(), "Empty Faculty", Toast.LENGTH_SHORT).show();
                }

                EditText etLectureTimeFrom = viewRow.findViewById(R.id.etLectureTimeFrom);
                lecture.setStrTimeFrom(etLectureTimeFrom.getText().toString());
                if (StringUtility.isEmpty(etLectureTimeFrom.getText().toString())) {
                    etLectureTimeFrom.setError("Required");

                    valid = false;
                } else {
                    etLectureTimeFrom.setError(null);
                }
                EditText etLectureTimeTo = viewRow.findViewById(R.id.etLectureTimeTo);
                lecture.setStrTimeTo(etLectureTimeTo.getText().toString());
                if (StringUtility.isEmpty(etLectureTimeTo.getText().toString())) {
                    etLectureTimeTo.setError("Required");

                    valid = false;
                } else {
                    etLectureTimeTo.setError(null);
                }


                // The same rule as for the day's times is applied to each row: the start must be
                // strictly earlier than the end.
                if (StringUtility.isNotEmpty(lecture.getStrTimeFrom()) && StringUtility.isNotEmpty(lecture.getStrTimeTo())) {
                    Long _timeFrom = TimeUtility.stringTimeToLong(lecture.getStrTimeFrom());
                    Long _timeTo = TimeUtility.stringTimeToLong(lecture.getStrTimeTo());

                    if (_timeFrom >= _timeTo) {
                        etLectureTimeFrom.setError("Time-From must be less than Time-To");
                        etLectureTimeTo.setError("Time-To must be greater than Time-From");
                        valid = false;
                    }
                }

                // Invalid rows are still added, so schedule always mirrors the form even when
                // false is returned.
                schedule.getBatchLectures().add(lecture);

            }
        }


        return valid;
    }

    /**
     * Returns the element from command's list itself, not a copy, so later edits reach command. It
     * returns null when no schedule's day equals selectedDay.
     */
    private Schedule getScheduleByDay() {

        for (int i = 0; i < command.getSchedules().size(); i++) {
            Schedule schedule = command.getSchedules().get(i);

            if (schedule.getDay().equals(selectedDay)) {

                return schedule;
            }
        }

        return null;

    }

    /**
     * Keeps the day's time range in line with the earliest lecture start and the latest lecture end.
     */
    private class LectureTimeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the range from every row on each edit, not just the changed field. The
            // earliest lecture start becomes the day's start and the latest lecture end becomes
            // the day's end.
            int childCount = layoutLecturesEntry.getChildCount();
            if (layoutLecturesEntry.getChildCount() > 0) {
                Long _minTimeFrom = null;
                Long _maxTimeTo = null;

                // Empty fields and times that TimeUtility cannot parse (null) are skipped. For
                // example, rows 09:00–10:00 and 11:00–12:30 give a range of 09:00 to 12:30.
                for (int i = 0; i < childCount; i++) {
                    LinearLayout viewRow = (LinearLayout) layoutLecturesEntry.getChildAt(i);
                    String strTime = ((EditText) viewRow.findViewById(R.id.etLectureTimeFrom)).getText().toString();
                    if (StringUtility.isNotEmpty(strTime)) {
                        Long _time = TimeUtility.stringTimeToLong(strTime);

                        if (_time != null) {
                            if (_minTimeFrom == null || _time < _minTimeFrom) {
                                _minTimeFrom = _time;
                            }
                        }

                    }


                    strTime = ((EditText) viewRow.findViewById(R.id.etLectureTimeTo)).getText().toString();
                    if (StringUtility.isNotEmpty(strTime)) {
                        Long _time = TimeUtility.stringTimeToLong(strTime);

                        if (_time != null) {
                            if (_maxTimeTo == null || _time > _maxTimeTo) {
                                _maxTimeTo = _time;
                            }
                        }

                    }

                }

                // The day's times are only pushed outward to cover the lectures when they differ
                // from the computed values. If every lecture field is empty, the day's times are
                // left as they are.
                if (_minTimeFrom != null) {
                    String strTime = TimeUtility.longTimeToString(_minTimeFrom);
                    // Comparing before setText avoids rewriting the field and flashing the
                    // highlight when the value has not changed.
                    if (!etTimeFrom.getText().toString().equals(strTime)) {
                        etTimeFrom.setText(TimeUtility.longTimeToString(_minTimeFrom));
                        UtilityService.highLightTextView(etTimeFrom, getContext());
                    }
                }

                if (_maxTimeTo != null) {
                    String strTime = TimeUtility.longTimeToString(_maxTimeTo);
                    if (!etTimeTo.getText().toString().equals(strTime)) {
                        etTimeTo.setText(strTime);
                        UtilityService.highLightTextView(etTimeTo, getContext());
                    }
                }
            }
        }
    }

    /**
     * Loads the faculties for the selected subject into the row's faculty spinner.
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The Otsubject tag drives the request, not the typed text. Text changes with no tag
            // set do nothing.
            Otsubject subject = (Otsubject) etSubject.getTag();

            if (subject != null) {
                // A new request starts on each text change once a subject is tagged. The only
                // caller here passes an empty forDate.
                new GetFaculties("", subject.getOtSubjectId(), spFaculty, selectedEmployeeId).execute();
            }
        }
    }

    /**
     * Posts subjectId and forDate to the role-specific "/getSubjectFaculties" endpoint and loads
     * the Facultysubject list it returns into the given spinner.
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
            // A loading dialog stays up until onPostExecute dismisses it on success or on an
            // exception.
            customDialogWithMsg.showLoading("Fetching Faculties");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> data = new HashMap<>();
            data.put("subjectId", subjectId);
            data.put("forDate", forDate);

            // Runs on the background thread and reads the fragment's context for the URL, the
            // stored access token and the HTTP call.
            String url = UrlHelper.getEisRestUrlWithRole(getContext()) + "/getSubjectFaculties";

            String token = PrefHelper.get(getContext()).getAccessToken();
            return HttpUtil.send(getContext(), url, "post", data, token);
        }

        @Override
        protected void onPostExecute(String result) {
            try {


                // When HttpUtil reports an error, the raw result text is shown as the failure
                // message and the spinner is left unchanged.
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    List<Facultysubject> lectureTimeDOS = (List<Facultysubject>) JsonUtil.jsonToList(result,
                            Facultysubject.class);

                    prepareFacultySpinner(spFaculty, lectureTimeDOS, selectedEmployeeId);
                    customDialogWithMsg.dismiss();
                }


            } catch (Exception ex) {
                // A parse or UI failure dismisses the loading dialog and shows the exception text.
                ex.printStackTrace();
                customDialogWithMsg.dismiss();
                customDialogWithMsg.showFailMessage("" + ex, false);
            }

        }
    }

    /**
     * Replaces the spinner's items with the fetched list. A spinner's adapter starts with the
     * first item selected, so that item is used unless the saved faculty is matched below.
     */
    private void prepareFacultySpinner(Spinner spFaculty, List<Facultysubject> facultySubjects, Integer selectedEmployeeId) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, facultySubjects);

        spFaculty.setAdapter(arrayAdapter);

        if (selectedEmployeeId != null) {
            Facultysubject facultysubject = new Facultysubject();
            facultysubject.setEmployee(new Employee(selectedEmployeeId));
            // Looks for the saved faculty using a probe Facultysubject that holds only the
            // employee, matched through Facultysubject's equals. If no element equals the probe,
            // the index is -1 and the default selection stays.
            int index = facultySubjects.indexOf(facultysubject);
            if (index >= 0) {
                spFaculty.setSelection(index);
            }
        }

    }
}
