/*
 * Lets a student pick questions from one graded answer, ask for new marks on them and post the
 * request to the server. onCreate reads the answer from the intent and opens a popup that lists
 * each question's marks. Confirming a row adds an editable row to layoutReevalReqQuestions and
 * records its question number in addedQuesList, so later popups grey that question out. onSubmit
 * reads back every added row, checks its expected marks and reason, and runs
 * SubmitReevaluationRequestAsyncTask; on success that task sets result NEED_REFRESH and closes the
 * screen. Edits to expected marks set hasExpectedMarksUpdated, which makes back navigation ask for
 * confirmation.
 */
package net.selsavan.eisdigital.assignment.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.assignment.dto.AddAssignmentMarksDto;
import com.selsavan.assignment.dto.OfflineAssignmentAnswerDto;
import com.selsavan.assignment.dto.ReevaluationRequestQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Builds a re-evaluation request from chosen questions of one graded answer; on success it returns
 * result NEED_REFRESH and closes.
 */
public class ReevaluationRequestFormActivity extends AppCompatActivity {
    @BindView(R.id.layoutReevalReqQuestions) LinearLayout layoutReevalReqQuestions;
    @BindView(R.id.btnAdd) Button btnAdd;
    @BindView(R.id.btnSubmit) Button btnSubmit;
    private Context context;
    private LayoutInflater layoutInflater;
    CustomDialogWithMsg customDialogWithMsg;
    private OfflineAssignmentAnswerDto dto;
    /**
     * Question numbers already added; it may hold null for the row that stands for total marks,
     * and ArrayList.contains matches that null too.
     */
    private List<Integer> addedQuesList = new ArrayList<>(0);
    /**
     * Set by MarksTextWatcher on any change to an expected-marks field and never reset; only
     * onBackPressed reads it.
     */
    boolean hasExpectedMarksUpdated = false;
    /**
     * The latest question popup, kept so that addQuestionToReevaluation can close it after a row
     * is added.
     */
    AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reevaluation_request_form);
        context = this;
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dto = (OfflineAssignmentAnswerDto) getIntent().getSerializableExtra("dto");
        // Without the answer there is nothing to list, so the screen closes before initComponents
        // touches it.
        if (dto == null) {
            Toast.makeText(context, "Marks not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initComponents();
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        layoutReevalReqQuestions.removeAllViews();

        layoutInflater = LayoutInflater.from(context);
        // The popup opens straight away so a first question can be picked on arrival; btnAdd
        // reopens it for more.
        showQuestionSelectionPopup();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuestionSelectionPopup();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });
    }

    /**
     * Builds a new popup from dto.getMarks() on each call, so rows added since the last call
     * appear greyed.
     */
    private void showQuestionSelectionPopup() {
        View v = layoutInflater.inflate(R.layout.layout_all_assignment_marks_popup, null);
        ((TextView)v.findViewById(R.id.tvTitle)).setText("Select Question");
        LinearLayout layoutAllMarks = v.findViewById(R.id.layoutAllMarks);
        layoutAllMarks.removeAllViews();

        // index counts every entry, including those without marks; it numbers the rows from 1 and
        // ends as the total count. For example, entries with marks 4, null and 3.5 give rows 1 to
        // 3, a count of 3 and a total of 7.5.
        int index = 0;
        float totalMarks = 0;

        for (AddAssignmentMarksDto dtoMarks : dto.getMarks()) {
            // Null marks are skipped in the total and shown blank in the display line below.
            if(dtoMarks.getMarks() != null){
                totalMarks += dtoMarks.getMarks();
            }

            View childView = layoutInflater.inflate(R.layout.layout_assignment_marks_view, null);
            ((ImageView) childView.findViewById(R.id.img_reevaluation)).setVisibility(View.INVISIBLE);
            childView.findViewById(R.id.tvReevaluation).setVisibility(View.INVISIBLE);
            ((TextView) childView.findViewById(R.id.tvQuestionNo)).setText(++index + "");
            ((TextView) childView.findViewById(R.id.tvMarks)).setText(dtoMarks.getMarks() == null ? "" : AmountFormatter.doubleFormatter(dtoMarks.getMarks().floatValue()));
            LinearLayout layoutReevaluationInfo = childView.findViewById(R.id.layoutReevaluationInfo);
            layoutReevaluationInfo.setVisibility(View.GONE);
            layoutReevaluationInfo.removeAllViews();

            // Chosen rows and rows without marks get no click listener, which is what makes them
            // unselectable.
            if (addedQuesList.contains(dtoMarks.getQuestionNumber()) || dtoMarks.getMarks() == null) {
                childView.setBackgroundColor(getResources().getColor(R.color.gray_light));
            } else {
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null question number is the total-marks entry, so the prompt names
                        // "Total Marks" instead of a question.
                        customDialogWithMsg.showConfirmationDialog("Are you sure to reevaluate " + (dtoMarks.getQuestionNumber() == null ? "Total Marks" : "Question " + dtoMarks.getQuestionNumber()) + " ?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // dtoMarks is the loop variable captured for this row, so
                                        // each listener adds its own entry.
                                        addQuestionToReevaluation(dtoMarks);
                                    }
                                });
                    }
                });
            }
            layoutAllMarks.addView(childView);
        }

        ((TextView)v.findViewById(R.id.tvTotalQuestions)).setText(index + "");
        ((TextView)v.findViewById(R.id.tvTotalMarks)).setText(AmountFormatter.doubleFormatter(totalMarks));

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        // Close has no listener; the button only dismisses the dialog.
        builder.setView(v).setPositiveButton("Close", null);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reached only from a row that had a click listener, so dto.getMarks() is non-null here.
     */
    private void addQuestionToReevaluation(AddAssignmentMarksDto dto) {
        addedQuesList.add(dto.getQuestionNumber());

        View childView = layoutInflater.inflate(R.layout.layout_reevaluation_ques_row, null);
        TextView tvQuestionNo = ((TextView) childView.findViewById(R.id.tvQuestionNo));
        tvQuestionNo.setText(dto.getQuestionNumber() == null ? "Total Marks" : "Question " + dto.getQuestionNumber());
        // The tag carries the question number, null for total marks, which onSubmit reads back.
        tvQuestionNo.setTag(dto.getQuestionNumber());
        ((TextView) childView.findViewById(R.id.tvAvailMarks)).setText(AmountFormatter.doubleFormatter(dto.getMarks().floatValue()));

        EditText etExpectedMarks = ((EditText) childView.findViewById(R.id.etExpectedMarks));
        // Prefilled with the current marks before the watcher is attached on the next lines, so
        // the prefill alone does not mark the form as changed.
        etExpectedMarks.setText(AmountFormatter.doubleFormatter(dto.getMarks().floatValue()));
        etExpectedMarks.setOnFocusChangeListener(new MarksFocusListener());
        etExpectedMarks.addTextChangedListener(new MarksTextWatcher());

        layoutReevalReqQuestions.addView(childView);
        if(this.dialog != null){
            this.dialog.dismiss();
        }
    }

    /**
     * Builds one ReevaluationRequestQuestion per added row, in screen order.
     */
    private void onSubmit() {
        int childCount = layoutReevalReqQuestions.getChildCount();
        List<ReevaluationRequestQuestion> requestQuestions = new ArrayList<>(0);
        boolean isFormValid = true;

        for (int i=0; i<childCount; i++) {
            ReevaluationRequestQuestion question = new ReevaluationRequestQuestion();

            View childView = layoutReevalReqQuestions.getChildAt(i);
            question.setQuestionNo((Integer) ((TextView) childView.findViewById(R.id.tvQuestionNo)).getTag());
            // The available marks are parsed back from the text set by addQuestionToReevaluation,
            // so that text must stay a plain number.
            question.setOldMarks(Float.parseFloat(((TextView) childView.findViewById(R.id.tvAvailMarks)).getText().toString()));

            EditText etExpectedMarks = childView.findViewById(R.id.etExpectedMarks);
            // Every row is checked without stopping at the first error, so all field errors show
            // at once. A failed row is still added to the list, but nothing is sent unless
            // isFormValid stays true.
            if(StringUtility.isEmpty(etExpectedMarks.getText().toString())){
                etExpectedMarks.setError("Required");
                isFormValid = false;
            }else{
                // Non-numeric input is shown as a field error here.
                try {
                    question.setExpectedMarks(Float.parseFloat(etExpectedMarks.getText().toString()));
                    etExpectedMarks.setError(null);
                } catch (NumberFormatException e) {
                    etExpectedMarks.setError("Invalid");
                    isFormValid = false;
                }
            }

            EditText etReason = childView.findViewById(R.id.etReason);
            if(StringUtility.isEmpty(etReason.getText().toString())){
                etReason.setError("Required");
                isFormValid = false;
            }else{
                question.setRequestReason(etReason.getText().toString());
            }
            requestQuestions.add(question);
        }

        // No rows means nothing to send, even though isFormValid is still true.
        if(requestQuestions.isEmpty()){
            Toast.makeText(context, "Please add Questions", Toast.LENGTH_SHORT).show();
            return;
        }

        if(isFormValid){
            new SubmitReevaluationRequestAsyncTask(requestQuestions).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the validated questions for this answer and reports the outcome through
     * customDialogWithMsg.
     */
    private class SubmitReevaluationRequestAsyncTask extends AsyncTask<Void, Void, String> {
        List<ReevaluationRequestQuestion> requestQuestions;

        public SubmitReevaluationRequestAsyncTask(List<ReevaluationRequestQuestion> requestQuestions) {
            this.requestQuestions = requestQuestions;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }
        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("submissionAssignmentId", dto.getSubmissionAssignmentId());
            // The question list travels as one JSON string inside the parameter map, next to the
            // submission id.
            map.put("requestQuestions", JsonUtil.objectToJson(requestQuestions));

            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/saveReevaluationRequest",
                    "POST", map, PrefHelper.get(context).getAccessToken());
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.startsWith("ERROR")) {
                    // On a server error the screen stays open with the error shown, so the request
                    // can be submitted again.
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    customDialogWithMsg.dismiss();
                    Intent intent = new Intent();
                    // NEED_REFRESH tells AssignmentSubmittedStudActivity to reload its list.
                    setResult(RequestCode.NEED_REFRESH, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while handling the result gets a generic failure message instead
                // of the raw text.
                customDialogWithMsg.showFailMessage("Failed to request Reevaluation, please try again.", false);
            }
        }
    }

    class MarksFocusListener implements View.OnFocusChangeListener {
        // if user taps anywhere else, just go ahead and add a zero to the edittext
        @Override
        public void onFocusChange(View focusedView, boolean hasFocus) {
            EditText edt = (EditText) focusedView;
            String amount = edt.getText().toString();
            // When focus is gained, a positive value keeps its text and the cursor moves to the
            // end. Zero or a negative value is cleared so a new value can be typed, e.g. "0"
            // becomes "".
            if (hasFocus) {
                if (StringUtility.isEmpty(amount)) return;
                // A non-numeric entry is left as it is.
                float value;
                try {
                    value = Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    return;
                }
                if (Float.valueOf(value) > 0) {
                    UtilityService.setCursorRight(edt);
                } else {
                    edt.setText("");
                }
            } else {
                // When an empty field loses focus it gets "0"; that setText also fires
                // MarksTextWatcher and sets hasExpectedMarksUpdated.
                if (StringUtility.isEmpty(amount)) {
                    edt.setText("0");
                }
            }
        }
    }

    class MarksTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Any edit marks the form as changed, including the ones MarksFocusListener makes in
            // code; reason fields have no watcher and do not.
            hasExpectedMarksUpdated = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar home button also reaches here through onOptionsItemSelected.
        if(hasExpectedMarksUpdated){
            customDialogWithMsg.showConfirmationDialog("Are you sure to leave ?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calling the superclass method directly skips this override's check,
                            // so the confirmation is not asked twice.
                            ReevaluationRequestFormActivity.super.onBackPressed();
                        }
                    });
        }else {
            super.onBackPressed();
        }
    }
}
