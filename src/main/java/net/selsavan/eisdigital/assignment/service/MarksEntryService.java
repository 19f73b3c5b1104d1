/*
 * Builds and runs a marks screen for one student's assignment submission in one of two modes:
 * marks entry (one row per question, or one "Total Marks" row), or a response form for a pending
 * reevaluation request. initComponents must run first, because it binds the views, wires the save
 * button and picks the mode. Every edit passes through MyTextWatcher to calculateTotalMarks, which
 * copies field values into the helper's DTOs and refreshes the total, the percentage and the
 * over-maximum warning. Saving either hands off to PhotoEditorActivity or posts the DTOs as JSON
 * from an AsyncTask. The code relies on row i of layoutMarksEntry matching index i of the marks
 * list or question list.
 */
package net.selsavan.eisdigital.assignment.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.assignment.dto.AddAssignmentMarksDto;
import com.selsavan.assignment.dto.OfflineAssignmentMarksEntryDto;
import com.selsavan.assignment.dto.ReevaluationRequestQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.marksentry.AssignmentMarksEntryActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.photoeditor.PhotoEditorActivity;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PercentUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class MarksEntryService {

    /**
     * Used to inflate rows, show toasts and make HTTP calls; its runtime type also decides whether
     * saving goes through PhotoEditorActivity and whether AssignmentMarksEntryActivity is finished
     * after a successful save.
     */
    Context context;
    /**
     * Set to true only in initComponents when reevaluation questions exist; it then selects the
     * validator, the save path and the branch taken in calculateTotalMarks.
     */
    public boolean isRevolutionResponseForm = false;
    /**
     * The visibility of tvErrorExceeded doubles as validation state: both isValid methods refuse
     * to save while it is VISIBLE.
     */
    TextView tvOutOfMarks, tvTotalMarks, tvPercentage, tvTotalQuestion, tvStudentName, tvAssignmentName,tvErrorExceeded;
    Button btnSave;
    /**
     * Holds one child row per mark or per reevaluation question, in the same order as the list it
     * was built from, so index i maps back to list element i.
     */
    LinearLayout layoutMarksEntry;

    /**
     * Supplies the marks DTO, the pending reevaluation request, the submission id and the unsaved
     * and refresh flags that the rest of the class reads and writes.
     */
    MarksEntryHelper helper;

    public MarksEntryService(Context context) {
        this.context = context;
    }

    /**
     * Every view field is null until this runs, so it must be called before any other method of
     * this class.
     */
    public void initComponents(View view, MarksEntryHelper helper) {
        this.helper = helper;
        tvErrorExceeded=view.findViewById(R.id.tvErrorExceeded);
        layoutMarksEntry = (LinearLayout) view.findViewById(R.id.layoutMarksEntry);
        tvStudentName = (TextView) view.findViewById(R.id.tvStudentName);
        tvAssignmentName = (TextView) view.findViewById(R.id.tvAssignmentName);
        tvTotalQuestion = (TextView) view.findViewById(R.id.tvTotalQuestion);
        tvTotalMarks = (TextView) view.findViewById(R.id.tvTotalMarks);
        tvOutOfMarks = (TextView) view.findViewById(R.id.tvOutOfMarks);
        tvPercentage = (TextView) view.findViewById(R.id.tvPercentage);

        btnSave = (Button) view.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validation simply returns; the user sees why through the exceeded
                // warning or the "Required" errors on response fields.
                if (isRevolutionResponseForm) {
                    if (isValidReevaluationForm()) {
                        // The DTOs are already up to date from the text watchers, so the photo
                        // editor path only needs to trigger its combined image-and-marks save.
                        if (context instanceof PhotoEditorActivity) {
                            saveReevaluationFormWithImage();
                        } else {
                            saveOnlyReevaluationForm();
                        }
                    }
                } else {
                    if (isValidMarksForm()) {

                        if (context instanceof PhotoEditorActivity) {
                            saveMarksWithImage();
                        } else {
                            saveOnlyMarks();
                        }
                    }
                }
            }
        });

        // getMaxMark is read through floatValue elsewhere, so a fractional maximum appears here as
        // it is stored.
        tvOutOfMarks.setText("out of " + helper.getOfflineAssignmentMarksEntryDto().getMaxMark());

        // Falls back to the plain marks form when the request, its question list or the list's
        // contents are missing.
        if (helper.getPendingReevaluationRequest() != null && helper.getPendingReevaluationRequest().getReevaluationRequestQuestionList() != null && !helper.getPendingReevaluationRequest().getReevaluationRequestQuestionList().isEmpty()) {
            isRevolutionResponseForm = true;
            prepareReevaluationResponseForm();
        } else {
            prepareMarksEntryForm();
        }


    }



    /**
     * Both image-saving entry points call the same activity method; which data it persists is
     * decided by the activity, not by this mode.
     */
    public void saveMarksWithImage() {
        ((PhotoEditorActivity) context).onSaveAssignmentAnsImgAndMarks();
    }

    /**
     * Used when the screen is not hosted by the photo editor; the network call runs off the UI
     * thread.
     */
    public void saveOnlyMarks() {
        new SaveMarksAsyncTask().execute();
    }

    public void saveReevaluationFormWithImage() {
        ((PhotoEditorActivity) context).onSaveAssignmentAnsImgAndMarks();
    }

    /**
     * Posts the reevaluation request without any image, using the same off-thread pattern as
     * saveOnlyMarks.
     */
    public void saveOnlyReevaluationForm() {
        new SaveReevaluationResponseAsyncTask().execute();
    }

    /**
     * Without PDFs and with no stored marks, one zero-mark DTO per question is created, numbered
     * from 1. For example, a questionCount of 3 gives rows "Question No. 1" to "Question No. 3".
     * Stored marks are reused as they are. If questionCount is 0 or less, no rows are made and the
     * count shows 0.
     */
    void prepareMarksEntryForm() {
        if (tvStudentName != null && tvAssignmentName != null) {
            tvStudentName.setText(helper.getOfflineAssignmentMarksEntryDto().getStudentName());
            tvAssignmentName.setText(helper.getOfflineAssignmentMarksEntryDto().getAssignmentName());
        }
        // Clears earlier rows so that a rebuild does not show duplicate rows.
        layoutMarksEntry.removeAllViews();
        AddAssignmentMarksDto assignMarkDto;
        OfflineAssignmentMarksEntryDto offlineAssignmentMarksEntryDto = helper.getOfflineAssignmentMarksEntryDto();
        int questionNo = 0;
        if (offlineAssignmentMarksEntryDto.getPdfsPath() == null || offlineAssignmentMarksEntryDto.getPdfsPath().isEmpty()) {
            if (offlineAssignmentMarksEntryDto != null && offlineAssignmentMarksEntryDto.getQuestionCount() > 0) {
                // An empty but non-null list is reused, and only a null list is replaced, so the
                // helper keeps the same list instance when it has one.
                if (offlineAssignmentMarksEntryDto.getMarks() == null || offlineAssignmentMarksEntryDto.getMarks().isEmpty()) {
                    if (offlineAssignmentMarksEntryDto.getMarks() == null) {
                        helper.getOfflineAssignmentMarksEntryDto().setMarks(new ArrayList<AddAssignmentMarksDto>());
                    }
                    while (questionNo < offlineAssignmentMarksEntryDto.getQuestionCount()) {
                        assignMarkDto = new AddAssignmentMarksDto();
                        // The pre-increment makes numbering start at 1 while the loop test still
                        // compares against the 0-based counter.
                        assignMarkDto.setQuestionNumber(++questionNo);
                        assignMarkDto.setMarks(0f);
                        // Each new DTO carries the submission id so the saved marks can be tied to
                        // this submission.
                        assignMarkDto.setSubmissionAssignmentId(helper.getSubmissionId());
                        addEntryRow(assignMarkDto);
                        // The row and the DTO are appended in the same order, which is the
                        // alignment that calculateTotalMarks depends on when it writes back by
                        // index.
                        helper.getOfflineAssignmentMarksEntryDto().getMarks().add(assignMarkDto);

                    }
                } else {
                    for (AddAssignmentMarksDto assignMark : helper.getOfflineAssignmentMarksEntryDto().getMarks()) {
                        addEntryRow(assignMark);
                        questionNo++;
                    }
                }
            }
        } else {
            // PDF submissions are marked with a single "Total Marks" row instead of per question
            if (offlineAssignmentMarksEntryDto != null && offlineAssignmentMarksEntryDto.getQuestionCount() > 0) {
                if (offlineAssignmentMarksEntryDto.getMarks() == null || offlineAssignmentMarksEntryDto.getMarks().isEmpty()) {
                    if (offlineAssignmentMarksEntryDto.getMarks() == null) {
                        helper.getOfflineAssignmentMarksEntryDto().setMarks(new ArrayList<AddAssignmentMarksDto>());
                    }
                    // The question number is left unset, so addEntryRow labels this single row
                    // "Total Marks".
                    assignMarkDto = new AddAssignmentMarksDto();
                    assignMarkDto.setMarks(0f);
                    assignMarkDto.setSubmissionAssignmentId(helper.getSubmissionId());
                    addEntryRow(assignMarkDto);
                    questionNo++;
                    helper.getOfflineAssignmentMarksEntryDto().getMarks().add(assignMarkDto);
                } else {
                    for (AddAssignmentMarksDto assignMark : helper.getOfflineAssignmentMarksEntryDto().getMarks()) {
                        // Clearing the number makes every stored entry render with the "Total
                        // Marks" label, and that null number is also what gets saved.
                        assignMark.setQuestionNumber(null);
                        addEntryRow(assignMark);
                        questionNo++;
                    }
                }
            }
        }


        // questionNo counts the rows built, not the stored questionCount, in both branches.
        tvTotalQuestion.setText("" + questionNo);
    }

    /**
     * Builds one row per requested question, then computes the total only after all rows exist,
     * because the total reads each row's new-marks field.
     */
    void prepareReevaluationResponseForm() {
        tvStudentName.setText(helper.getOfflineAssignmentMarksEntryDto().getStudentName());
        tvAssignmentName.setText(helper.getOfflineAssignmentMarksEntryDto().getAssignmentName());
        List<ReevaluationRequestQuestion> questionList = helper.getPendingReevaluationRequest().getReevaluationRequestQuestionList();

        layoutMarksEntry.removeAllViews();
        for (ReevaluationRequestQuestion question : questionList) {
            addReevaluationResponseRow(question);
        }
        tvTotalQuestion.setText("" + questionList.size());
        calculateTotalMarksReevaluation();
    }

    /**
     * Each row gets a label TextView followed by an EditText inside rowQueMarks;
     * calculateTotalMarks reads child 1 of that container as the marks field, so the label must be
     * added first.
     */
    void addEntryRow(AddAssignmentMarksDto assignmentMarks) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout entryRow = (LinearLayout) inflater.inflate(R.layout.layout_assignment_marks_entry, null, false);

            LinearLayout rowQueMarks = (LinearLayout) entryRow.findViewById(R.id.rowQueMarks);

            TextView tvQueNo = new TextView(context);
            if (assignmentMarks.getQuestionNumber() == null) {
                tvQueNo.setText("Total Marks");
            } else {
                tvQueNo.setText("Question No. " + assignmentMarks.getQuestionNumber());
            }
            // A zero width with weight 1 on both views splits the row evenly between the label and
            // the field.
            tvQueNo.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            rowQueMarks.addView(tvQueNo);

            // Null, zero or negative marks display as "0"; a positive value such as 7.5 goes
            // through AmountFormatter.
            String marks = "0";
            if (assignmentMarks.getMarks() != null && assignmentMarks.getMarks() > 0) {
                marks = AmountFormatter.doubleFormatter((double) assignmentMarks.getMarks());
            }
            EditText etMarks = new EditText(context);
            // The number class with the decimal flag gives a decimal keypad; the signed flag is
            // not set, so a minus sign cannot be typed.
            etMarks.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etMarks.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // The text is set before the watcher is attached, so filling in the initial value
            // neither recalculates nor marks the form as changed.
            etMarks.setText(marks);
            etMarks.addTextChangedListener(new MyTextWatcher());

            etMarks.setOnFocusChangeListener(new MyFocusListener());
            // The running total grows as each row is added, with null marks counted as 0.
            addInTotalMarks(assignmentMarks.getMarks() == null ? 0 : assignmentMarks.getMarks());
            rowQueMarks.addView(etMarks);

            layoutMarksEntry.addView(entryRow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row views come from the inflated layout by id, which is how calculateTotalMarks and
     * isValidReevaluationForm find them again.
     */
    void addReevaluationResponseRow(ReevaluationRequestQuestion question) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View reevaluationRow = inflater.inflate(R.layout.layout_reevaluation_response_row, null, false);

            TextView tvQueNo = (TextView) reevaluationRow.findViewById(R.id.tvQuestionNo);
            TextView tvAvailMarks = (TextView) reevaluationRow.findViewById(R.id.tvAvailMarks);
            TextView tvExpectMarks = (TextView) reevaluationRow.findViewById(R.id.tvExpectedMarks);
            TextView tvReason = (TextView) reevaluationRow.findViewById(R.id.tvReason);
            EditText etNewMarks = (EditText) reevaluationRow.findViewById(R.id.etNewMarks);

            EditText etResponse = (EditText) reevaluationRow.findViewById(R.id.etResponse);

            // A null question number marks a request against the single total, matching the
            // PDF-style marks entry.
            tvQueNo.setText(question.getQuestionNo() == null ? "Total Marks" : "Question No.  " + question.getQuestionNo());
            tvAvailMarks.setText(question.getOldMarks() > 0 ? AmountFormatter.doubleFormatter((double) question.getOldMarks()) : "0");
            tvExpectMarks.setText(question.getExpectedMarks() > 0 ? AmountFormatter.doubleFormatter((double) question.getExpectedMarks()) : "0");
            tvReason.setText(question.getRequestReason());
            // The field is prefilled with previously entered new marks if they are positive,
            // otherwise "0", before the listeners are attached.
            etNewMarks.setText(question.getNewMarks() > 0 ? AmountFormatter.doubleFormatter((double) question.getNewMarks()) : "0");
            etNewMarks.addTextChangedListener(new MyTextWatcher());

            etNewMarks.setOnFocusChangeListener(new MyFocusListener());
            etResponse.setText(question.getFacultyResponse());

            // The tag lets the shared MyFocusListener tell the free-text response field apart from
            // the numeric marks fields.
            etResponse.setTag("responseTxt");
            etResponse.setOnFocusChangeListener(new MyFocusListener());
            // Response edits also run calculateTotalMarks, which is how the typed response is
            // copied into the question list.
            etResponse.addTextChangedListener(new MyTextWatcher());

            layoutMarksEntry.addView(reevaluationRow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The total is the stored marks of questions not under reevaluation plus every row's new
     * marks. For example, with Q1=4, Q2=3 and Q3=5, and a request on Q2 with new marks 6, the
     * total is 4+5+6=15. Objects.equals lets a null question number match a null one.
     */
    void calculateTotalMarksReevaluation() {
        float totalMarks = 0;
        List<ReevaluationRequestQuestion> questionList = helper.getPendingReevaluationRequest().getReevaluationRequestQuestionList();
        boolean isFind = false;
        // Questions without a reevaluation request keep their existing marks
        for (AddAssignmentMarksDto mark : helper.getOfflineAssignmentMarksEntryDto().getMarks()) {
            isFind = false;
            for (ReevaluationRequestQuestion que : questionList) {
                if (java.util.Objects.equals(que.getQuestionNo(), mark.getQuestionNumber())) {
                    isFind = true;
                }
            }
            if (!isFind && mark.getMarks() != null) {
                totalMarks += mark.getMarks();
            }
        }
        int size = layoutMarksEntry.getChildCount();
        for (int i = 0; i < size; i++) {
            View row = layoutMarksEntry.getChildAt(i);
            EditText etNewMarks = (EditText) row.findViewById(R.id.etNewMarks);
            // Empty fields add nothing, and text that cannot be parsed adds 0 through parseMarks.
            if (StringUtility.isNotEmpty(etNewMarks.getText().toString())) {
                totalMarks += parseMarks(etNewMarks.getText().toString());
            }
        }

        setTotalMarks(totalMarks);
    }

    /**
     * Adds to whatever total is currently shown by parsing the text of tvTotalMarks, so callers
     * that rebuild the sum must reset that text to 0 first.
     */
    void addInTotalMarks(float queMarks) {
        String txtTotalMarks = tvTotalMarks.getText().toString();
        float totalMarks = StringUtility.isNotEmpty(txtTotalMarks) ? Float.parseFloat(txtTotalMarks) : 0;
        totalMarks += queMarks;
        setTotalMarks(totalMarks);
    }

    /**
     * Displays the total, shows or hides the over-maximum warning and writes the percentage that
     * PercentUtil computes, formatted with a trailing " %".
     */
    void setTotalMarks(float totalMarks) {

        tvTotalMarks.setText(AmountFormatter.doubleFormatter((double) totalMarks));
        // The total is compared against the full maxMark, including any fractional part.
        if(totalMarks > helper.getOfflineAssignmentMarksEntryDto().getMaxMark().floatValue()){
            tvErrorExceeded.setVisibility(View.VISIBLE);
        }else {
            tvErrorExceeded.setVisibility(View.GONE);
        }
        // The percentage is computed from the raw float total, not from the formatted text that
        // was just displayed.
        float percentage = PercentUtil.calcPerc(totalMarks, helper.getOfflineAssignmentMarksEntryDto().getMaxMark().floatValue());
        tvPercentage.setText(AmountFormatter.doubleFormatter(percentage) + " %");
    }

    /**
     * Empty text and text that cannot be parsed both give 0, so partial input such as "." counts
     * as zero instead of throwing. "7.5" gives 7.5.
     */
    private float parseMarks(String txt) {
        try {
            return StringUtility.isNotEmpty(txt) ? Float.parseFloat(txt) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Runs on every text change. In reevaluation mode it copies each row's new marks and response
     * into question i; in marks mode it writes row i's value into marks entry i and rebuilds the
     * sum.
     */
    void calculateTotalMarks() {
        int size = layoutMarksEntry.getChildCount();
        float newMarks = 0;
        if (isRevolutionResponseForm) {
            // Any edit on the reevaluation form flags the request as reevaluated, and that flag is
            // sent with the request on save.
            helper.getPendingReevaluationRequest().setIsReevaluated(true);
            List<ReevaluationRequestQuestion> questionList = helper.getPendingReevaluationRequest().getReevaluationRequestQuestionList();

            for (int i = 0; i < size; i++) {
                View row = layoutMarksEntry.getChildAt(i);
                EditText etNewMarks = (EditText) row.findViewById(R.id.etNewMarks);
                newMarks = parseMarks(etNewMarks.getText().toString());
                questionList.get(i).setNewMarks(newMarks);

                EditText etResponse = (EditText) row.findViewById(R.id.etResponse);
                questionList.get(i).setFacultyResponse(etResponse.getText().toString());
            }

            // The question objects now hold the edited values, so the reevaluation total is
            // recomputed from the rows.
            calculateTotalMarksReevaluation();
        } else {
            newMarks = 0;
            // The reset is needed because addInTotalMarks adds to the displayed value; without it
            // each keystroke would add the whole sum again.
            tvTotalMarks.setText("" + 0);

            for (int i = 0; i < size; i++) {
                LinearLayout row = (LinearLayout) layoutMarksEntry.getChildAt(i);
                LinearLayout rowQueMarks = (LinearLayout) row.findViewById(R.id.rowQueMarks);
                // Index 1 is the EditText that addEntryRow placed after the label.
                EditText etMarks = (EditText) rowQueMarks.getChildAt(1);

                newMarks = parseMarks(etMarks.getText().toString());


                helper.getOfflineAssignmentMarksEntryDto().getMarks().get(i).setMarks(newMarks);

                addInTotalMarks(newMarks);
            }
        }
    }


    /**
     * The only check is that the total does not exceed the maximum mark.
     */
    public boolean isValidMarksForm() {

        if (tvErrorExceeded.getVisibility() == View.VISIBLE) {
            return false;
        }
        return true;
    }

    public boolean isValidReevaluationForm() {
        if (tvErrorExceeded.getVisibility() == View.VISIBLE) {
            return false;
        }

        // The loop visits every row without stopping at the first empty response, so every empty
        // field shows "Required" at once; a filled field has its error cleared.
        boolean isOk = true;
        int size = layoutMarksEntry.getChildCount();
        for (int i = 0; i < size; i++) {
            View row = layoutMarksEntry.getChildAt(i);
            EditText etResponse = (EditText) row.findViewById(R.id.etResponse);
            if (StringUtility.isEmpty(etResponse.getText().toString())) {
                etResponse.setError("Required");
                isOk = false;
            } else {
                etResponse.setError(null);
            }
        }


        return isOk;

    }

    /**
     * Sends the whole pending request as JSON in the reevaluationRequestJson parameter, including
     * the new marks, the responses and the reevaluated flag that calculateTotalMarks set.
     */
    private class SaveReevaluationResponseAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("reevaluationRequestJson", JsonUtil.objectToJson(helper.getPendingReevaluationRequest()));

            // The role-specific base URL and the stored access token are combined for an
            // authenticated POST.
            String url = UrlHelper.getEisRestUrlWithRole(context);
            url += "/updateReevaluationRequest";
            return HttpUtil.send(context, url, "POST", params, PrefHelper.get(context)
                    .getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The reply is read as text: a prefix of "ERROR" is shown as is, any "true" in it
                // counts as success, and anything else is reported as a failure.
                if (result.startsWith("ERROR")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                } else if (result.contains("true")) {
                    Toast.makeText(context, "Reevaluation updated", Toast.LENGTH_LONG).show();
                    // After a successful save, the unsaved-changes flag is cleared while the
                    // caller is still told to refresh. Result code NEED_REFRESH is returned to the caller
                    // before the activity closes.
                    helper.setIsNeedRefreshPrevActivity(true);
                    helper.setHasMarksUpdated(false);
                    // Only AssignmentMarksEntryActivity is closed with a result; other hosts stay
                    // open after the toast.
                    if (context instanceof AssignmentMarksEntryActivity) {
                        Intent intent = new Intent();
                        ((Activity) context).setResult(RequestCode.NEED_REFRESH, intent);
                        ((Activity) context).finish();
                    }
                } else {
                    Toast.makeText(context, "Failed to update Reevaluation", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Reevaluation may be saved, go back and check it, or you can click save again to re submit.", Toast.LENGTH_LONG).show();
                Toast.makeText(context, "Reevaluation may be saved, go back and check it, or you can click save again to re submit.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Posts the helper's marks list, already synced by calculateTotalMarks, as JSON in the
     * assignmentMarks parameter.
     */
    private class SaveMarksAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("assignmentMarks", JsonUtil.objectToJson(helper.getOfflineAssignmentMarksEntryDto().getMarks()));

            String url = UrlHelper.getEisRestUrlWithRole(context);
            url += "/saveStudentAssignmentMarks";
            return HttpUtil.send(context, url, "POST", params, PrefHelper.get(context)
                    .getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The reply is checked in the same order as in the reevaluation task: an error
                // prefix, then "true", then failure.
                if (result.startsWith("ERROR")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                } else if (result.contains("true")) {
                    Toast.makeText(context, "Marks updated", Toast.LENGTH_SHORT).show();
                    // On success the same flags are set as after a reevaluation save, so the
                    // previous screen refreshes and the form counts as saved.
                    helper.setIsNeedRefreshPrevActivity(true);
                    helper.setHasMarksUpdated(false);
                    if (context instanceof AssignmentMarksEntryActivity) {
                        Intent intent = new Intent();
                        ((Activity) context).setResult(RequestCode.NEED_REFRESH, intent);
                        ((Activity) context).finish();
                    }
                } else {
                    Toast.makeText(context, "Failed to update Marks", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Marks may be saved, go back and check it, or you can click save again to re submit.", Toast.LENGTH_LONG).show();
                Toast.makeText(context, "Marks may be saved, go back and check it, or you can click save again to re submit.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Every finished edit recalculates and syncs the DTOs, then marks the form as changed and asks
     * the previous screen to refresh.
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable et) {
            calculateTotalMarks();
            // These flags are set after the sync, so they stay set until a successful save clears
            // hasMarksUpdated.
            helper.setHasMarksUpdated(true);
            helper.setIsNeedRefreshPrevActivity(true);

        }
    }

    /**
     * Response fields show or clear "Required" on every focus change. Marks fields are prepared
     * for typing when they gain focus and refilled with "0" when they lose it empty.
     */
    class MyFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;



            // The tag set in addReevaluationResponseRow marks a response field, which gets only
            // the required check and none of the numeric handling.
            if(et.getTag()!=null && ((String)et.getTag()).equalsIgnoreCase("responseTxt")){
                if(StringUtility.isEmpty(et.getText().toString())){
                    et.setError("Required");
                }else{
                    et.setError(null);
                }

                return;
            }

            String txt = et.getText().toString();
            // On focus gain, a positive value keeps its text with the cursor moved to the end,
            // while a zero value is cleared.
            if (hasFocus) {
                if (StringUtility.isEmpty(txt)) {
                    return;
                }
                Float newMarks = Float.valueOf(Float.parseFloat(txt));
                if (newMarks > 0) {
                    UtilityService.setCursorRight(et);
                } else {
                    // Clearing the field lets typing "5" give "5" instead of "05"; the change
                    // fires the watcher, which counts the empty field as 0.
                    et.setText("");
                }
            } else {
                if (StringUtility.isEmpty(txt)) {
                    // Writing "0" back into an empty field fires the watcher again, so the stored
                    // mark and the total stay at zero.
                    et.setText("0");
                }
            }
        }
    }
}
