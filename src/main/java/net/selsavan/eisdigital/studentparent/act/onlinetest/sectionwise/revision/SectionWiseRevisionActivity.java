/*
 * Shows a read-only revision of a submitted, section-based online test in two swipeable tabs: one
 * question at a time, and a grid of numbered question buttons. On start it posts the test result
 * id to the server and receives the list of sections. It hands the sections to the question
 * fragment, then selects the first one, which builds the number buttons and loads question 1. Each
 * question is fetched on its own by a handler-posted async task, and its options, the user's
 * answer, the correct answer, the marks and the status are then drawn. The methods share
 * `resultSections`, `selectedSectionIndex`, the 1-based `current`, `finishNow` and
 * `showingOptionNoArr`.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.revision;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsavan.onlinetest.dto.OTTestQuestionNResultDTO;
import com.selsavan.onlinetest.dto.SectionTestResultDtoRest;
import com.selsavan.onlinetest.dto.SectionTestResultDtoRestResponse;
import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class SectionWiseRevisionActivity extends AppCompatActivity {
    /**
     * Tag for the log line written when rendering a loaded question throws.
     */
    String LOG_TAG = "EISDig_BeginTest";

    /**
     * Sent to the server as `otTestResultId`; it stays null when the intent carries no id or
     * carries 0.
     */
    Integer ottestResultId;
    String testName = "";

    Context context;
    LayoutInflater inflater;

    TabLayout tabLayout;
    ViewPager viewPager;
    SectionsPagerAdapter sectionsPagerAdapter;

    FragmentSectionRevisionQuestion revisionFragmentQuestion;
    FragmentSectionRevisionQuestionsDetail revisionFragmentQuestionsDetail;

    /**
     * 1-based position of the shown question within the selected section; next and previous work
     * out their target from it, and it also picks the highlighted number button.
     */
    int current;

    /**
     * Created in initComponent on the activity's thread; question loads are posted to it rather
     * than run inline.
     */
    Handler handler;

    String[] questionTypeArr, answerStatusArr;

    /**
     * True while the shown question is the last of its section, so the next button moves to the
     * following section or closes the activity instead of loading current + 1.
     */
    boolean finishNow = false;

    /**
     * Filled once by successHandlerLoadQuesResults; section selection and question loading index
     * into it and assume it is already set.
     */
    List<SectionTestResultDtoRest> resultSections;
    int selectedSectionIndex = 0;

    /**
     * Letters shown beside options, picked by the option's position in the server's answer list
     * rather than by its key.
     */
    String[] optionNoArr = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    /**
     * Maps an option index (0 for opA up to 9 for opJ) to the letter it was shown with; for
     * example, an answer list of [opC, opA] stores "A" at index 2 and "B" at index 0, and answer
     * tokens are turned into letters through this array.
     */
    String[] showingOptionNoArr = new String[10];
    String correctSingleValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initComponent must run before initListener, which uses the pager and tabs it creates,
        // and before the load task, whose onPreExecute calls into the question fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_wise_revision);

        initComponent();
        initListener();

        new LoadQuesResultsAsyncTask().execute();

        UtilityService.secureToRecordAndScreenshot(context, getWindow()); // block recording and screenshot
    }

    /**
     * Toggles the question fragment's loading view; it is turned on before every request and off
     * on failure or once a question is fully drawn.
     */
    private void showProgressQuestion(boolean forShowing) {
        revisionFragmentQuestion.showLoading(forShowing);
    }

    private void initComponent() {
        context = this;
        testName = getIntent().getStringExtra("testName");

        ottestResultId = getIntent().getIntExtra("ottestResultId", 0);
        // getIntExtra returns 0 when the extra is absent, so 0 is turned into null and the request
        // carries null rather than a zero id.
        ottestResultId = ottestResultId == 0 ? null : ottestResultId;

        // Used to inflate both the question number buttons and the answer option rows.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        handler = new Handler();

        // Both fragments are built once and returned by the pager adapter, so the activity keeps
        // direct references and calls into them throughout.
        revisionFragmentQuestion = new FragmentSectionRevisionQuestion();
        revisionFragmentQuestionsDetail = new FragmentSectionRevisionQuestionsDetail();

        tabLayout = findViewById(R.id.tab_layout);

        // Tab order matters: position 0 is the single-question view and position 1 the button
        // grid, matching getItem in SectionsPagerAdapter and the position checks in onBackPressed
        // and loadQuestionByNum.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setTag("tabQuestion");
        tab1.setText("Revision");

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setTag("tabQuestionDetails");
        tab2.setText("All Questions");

        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);

        // The page count comes from the tabs just added, which here is 2.
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);

        // From the comments below, questionTypeArr index 0 is multiple-correct, 4 single-correct,
        // 1 fill-in-the-blank and 2 true/false; answerStatusArr indices 0 to 4 select button
        // shapes in setBtnColorByStatus.
        questionTypeArr = getResources().getStringArray(R.array.questionType);
        answerStatusArr = getResources().getStringArray(R.array.answerStatus);
    }

    private void initListener() {
        // Swiping the pager updates the selected tab, and the tab listener below moves the pager
        // when a tab is tapped, keeping the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the question tab, back asks for confirmation before closing; on the button-grid tab
        // it only returns to the question tab.
        if(viewPager.getCurrentItem() == 0) {
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Confirm")
                    .setMessage("Are you sure close revision?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            back();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();

            // The button colours are set in onShow because an AlertDialog's buttons are only
            // available once the dialog is shown.
            dialog.setOnShowListener( new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface arg0)
                {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    public void back() {
        finish();
    }

    /**
     * Selects a section by its sequence id: it highlights and scrolls to it in the question
     * fragment, finds its list index by a linear search, rebuilds the number grid in the second
     * tab, then loads its first question. If no section matches, selectedSectionIndex keeps its
     * previous value.
     */
    public void onSelectSection(Integer selectedSectionSeqId) {
        revisionFragmentQuestion.setSelectedSectionBackground(selectedSectionSeqId);
        revisionFragmentQuestion.scrollSectionTo(selectedSectionSeqId);

        int si = 0;
        for (SectionTestResultDtoRest sec : resultSections) {
            if (sec.getOttestSectionSeqId().equals(selectedSectionSeqId)) {
                selectedSectionIndex = si;
                break;
            }
            si++;
        }

        //change question fragment(tab-2) view
        revisionFragmentQuestionsDetail.removeAllQuestionButtons();

        // Buttons are numbered from 1 in list order, and the same number is used as the view id
        // and the label; loadQuestionByNum parses the label and setBtnSelectedBorder looks buttons
        // up by current.
        int i=0;
        if (resultSections.get(selectedSectionIndex).getOtTestQuestionResultSections() != null)
        for (OtTestQuestionResultSection sec : resultSections.get(selectedSectionIndex).getOtTestQuestionResultSections()) {
            View layoutQueButton = inflater.inflate(R.layout.layout_button_ques_no, null, false);
            i++;
            layoutQueButton.setId(i);
            Button button = layoutQueButton.findViewById(R.id.btnQuesNo);
            button.setText(i + "");
            setBtnColorByStatus(button, sec.getAnswerStatus());
            revisionFragmentQuestionsDetail.addQuestionButtons(layoutQueButton);
        }

        // Resetting to 1 means that, after a section switch, the new section starts at its first
        // question.
        current = 1;
        loadQuestionWithHandler(current); // load 1st question of selected section
    }

    /**
     * Also called with a null view from loadQuestionWithHandler when a section has no questions;
     * the next id comes from the question fragment, not from the list order used by
     * getNextSubSectionId.
     */
    public void onSelectNextSection(View view) {
        Integer nextSubSecId = revisionFragmentQuestion.getNextSubSectionId();
        if (nextSubSecId != null) {
            onSelectSection(nextSubSecId);
        }
    }

    public void onSelectPrevSection(View view) {
        Integer prevSubSecId = revisionFragmentQuestion.getPrevSubSectionId();
        if (prevSubSecId != null) {
            onSelectSection(prevSubSecId);
        }
    }

    /**
     * On the last question of a section, next moves to the following section in list order, or
     * closes the activity after the last section; otherwise it loads current + 1.
     */
    public void loadQuestionByNext(View view) {
        if(finishNow) {
            Integer nextSubSectionId = getNextSubSectionId();
            if (nextSubSectionId == null) {
                finish();
            } else {
                onSelectSection(nextSubSectionId);
            }
        } else {
            int nextQues = current + 1;
            loadQuestionWithHandler(nextQues);
        }
    }

    /**
     * Returns the sequence id of the section after the selected one in list order, or null at the
     * end; for example, with 3 sections and index 2, 2 + 1 >= 3 gives null. Any exception, such as
     * the list not being loaded yet, also yields null.
     */
    public Integer getNextSubSectionId() {
        try {
            if (selectedSectionIndex + 1 >= resultSections.size()) {
                return null;
            }
            return resultSections.get(selectedSectionIndex + 1).getOttestSectionSeqId();
        } catch (Exception e) {}
        return null;

    }

    /**
     * On question 1 this asks for question 0, which loadQuestionWithHandler rejects with a toast.
     */
    public void loadQuestionByPrev(View view) {
        int prevQuesSeqNo = current - 1;
        loadQuestionWithHandler(prevQuesSeqNo);
    }

    /**
     * Number buttons carry their question number as text, so the label is parsed back into the
     * 1-based number; the view switches to the question tab even when that question is already
     * shown.
     */
    public void loadQuestionByNum(View view) {
        Button button = (Button) view;
        String btnText = (String) button.getText();
        int quesNo = new Integer(btnText);

        viewPager.setCurrentItem(0); // for bring tab-1

        if (current != quesNo) {
            loadQuestionWithHandler(quesNo);
        }
    }

    /**
     * Fetches the list of section results for the whole test once, at start; the endpoint path
     * depends on the stored public-user flag, and the stored access token is sent in both cases.
     */
    public class LoadQuesResultsAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressQuestion(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("otTestResultId",  ottestResultId);

            String eisUrlApiEndPoint = UrlHelper.getEisUrl(context) + "/rest/student/testRevisionSection";
            if(PrefHelper.get(context).getPublicUser()) {
                eisUrlApiEndPoint = UrlHelper.getEisUrl(context)+"/open_lms/testRevisionSection";
            }

            return HttpUtil.send(context, eisUrlApiEndPoint, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the activity cannot be used, so the non-cancelable dialog's only button
            // closes it.
            if (HttpUtil.hasError(result)) {
                showProgressQuestion(false);

                Toast.makeText(context, "Unable to load test data, please try again.", Toast.LENGTH_LONG).show();

                final AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("Error")
                        .setMessage("Unable to load test revision. Please try again.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                dialog.setOnShowListener( new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface arg0)
                    {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(getResources().getColor(R.color.btnCancelText));
                    }
                });
                dialog.show();
            } else {
                successHandlerLoadQuesResults(result);
            }
        }
    }

    /**
     * Parses the section list; a null response or a missing or empty list closes the activity with
     * a toast. Otherwise it stores the list, lets the question fragment draw the section entries,
     * and selects the first section.
     */
    private void successHandlerLoadQuesResults(String result) {
        SectionTestResultDtoRestResponse sectionTestResultDtoRestResponse = JsonUtil.jsonToObject(result, SectionTestResultDtoRestResponse.class);

        if(sectionTestResultDtoRestResponse == null || sectionTestResultDtoRestResponse.getSectionTestResultDtoRestList() == null || sectionTestResultDtoRestResponse.getSectionTestResultDtoRestList().isEmpty()) {
            Toast.makeText(context, "Revision data not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        resultSections = sectionTestResultDtoRestResponse.getSectionTestResultDtoRestList();

        revisionFragmentQuestion.addAllSectionViews(resultSections);

        onSelectSection(resultSections.get(0).getOttestSectionSeqId()); // load 1st question
    }

    /**
     * Loads one question's full data; curQuesIndex is the 0-based position in the selected section
     * and becomes current (+1) only when rendering runs.
     */
    public class LoadRevisionOneQuestionAsyncTask extends AsyncTask<Void, Void, String> {
        int curQuesIndex;
        int ottestQuestionResultSectionId;

        public LoadRevisionOneQuestionAsyncTask(int curQuesIndex, int ottestQuestionResultSectionId) {
            this.ottestQuestionResultSectionId = ottestQuestionResultSectionId;
            this.curQuesIndex = curQuesIndex;
        }

        @Override
        protected void onPreExecute() {
            showProgressQuestion(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("ottestQuestionResultSectionId",  ottestQuestionResultSectionId);

            String eisUrlApiEndPoint = UrlHelper.getEisUrl(context) + "/rest/student/getRevisionOneQuestionDataSection";
            if(PrefHelper.get(context).getPublicUser()) {
                eisUrlApiEndPoint = UrlHelper.getEisUrl(context)+"/open_lms/getRevisionOneQuestionDataSection";
            }

            return HttpUtil.send(context, eisUrlApiEndPoint, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty body or the literal "null" counts as a failure too; a body starting with
            // "ERROR" is shown to the user as is, and any other failure gets a generic message.
            if (HttpUtil.hasError(result) || result.equals("") || result.equals("null")) {
                showProgressQuestion(false);
                if(result.startsWith("ERROR")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Unable to load question, please try again.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            // successHandlerLoadRevisionOneQuestion sets current early, so if a later step throws,
            // current is put back to the question that was shown before, keeping next and previous
            // consistent with it.
            int prevCurrent = current;
            try {
                successHandlerLoadRevisionOneQuestion(curQuesIndex, result);
            } catch (Exception e) {
                current = prevCurrent;
                showProgressQuestion(false);
                Toast.makeText(context, "Failed to prepare view", Toast.LENGTH_SHORT).show();
                Log.e(LOG_TAG, "" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws one question into the question fragment: header, options, the user's marked choices,
     * hint, explanation, correct answer, marks and status. It then updates the navigation state
     * and the second tab, in that order. Any exception propagates to onPostExecute, which restores
     * current.
     */
    private void successHandlerLoadRevisionOneQuestion(int curQuesIndex, String result) {
        OTTestQuestionNResultDTO question = JsonUtil.jsonToObject(result, OTTestQuestionNResultDTO.class);

        revisionFragmentQuestion.showQuestionMainLayout(true);
        // For example, index 2 becomes question 3; the header then reads "... 3 of N", where N is
        // the section's question count.
        current = curQuesIndex + 1;

        String sectionName = resultSections.get(selectedSectionIndex).getSectionName();
        String subSectionName = resultSections.get(selectedSectionIndex).getSubSectionName();

        revisionFragmentQuestion.setQuestionNo(sectionName +" ("+subSectionName+") " + current + " of " + resultSections.get(selectedSectionIndex).getOtTestQuestionResultSections().size());

        revisionFragmentQuestionsDetail.setTestName(testName);
        revisionFragmentQuestionsDetail.setSectionName(sectionName);
        revisionFragmentQuestionsDetail.setSubSectionName(subSectionName);

        revisionFragmentQuestion.setQuestion(question.getOtquestion().getQuestion());

        // Old option rows are removed first, so each question shows only its own options.
        revisionFragmentQuestion.removeAllOptions();

        // A null question type is handled as multiple-correct; options are added in answer-list
        // order, and pos picks the displayed letter.
        if(question.getOtquestion().getQuestionType() == null || question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) { //Multiple Correct MCQ
            int pos = 0;
            for(String ans: question.getAnswerList()) {
                addOptionMCQ(ans, question, pos);
                pos++;
            }
        } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) { // Single Correct MCQ
            int pos = 0;
            for(String ans: question.getAnswerList()) {
                addOptionSCQ(ans, question, pos);
                pos++;
            }
        } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) { // Fill In The Blanks

        } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) { // True False
            addOptionTrueFalse();
        }

        // The user's answer is a '#'-separated list, and only the last character of each token is
        // read, as a digit giving the option index; a token ending in "2" marks the control for
        // opC. True/false answers are passed as the raw string instead.
        if(StringUtility.isNotEmpty(question.getOtTestQuestionResultSection().getOtAnsByUser())) {
            String otAnsByUser = question.getOtTestQuestionResultSection().getOtAnsByUser();
            if(question.getOtquestion().getQuestionType() == null || question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0]) || question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) { // Multiple Correct MCQ / Single Correct MCQ
                String[] strAnsArr = otAnsByUser.split("#");
                for (int i = 0; i < strAnsArr.length; i++) {
                    if(StringUtility.isNotEmpty(strAnsArr[i])) {
                        String whichOptionNo = strAnsArr[i].substring(strAnsArr[i].length() - 1);
                        int intOption = new Integer(whichOptionNo);
                        if (question.getOtquestion().getQuestionType() == null || question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) { //Multiple Correct MCQ
                            revisionFragmentQuestion.checkCheckbox(intOption);
                        } else if (question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) { // Single Correct MCQ
                            revisionFragmentQuestion.checkRadioButton(intOption);
                        }
                    }
                }
            } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) { // Fill In The Blanks

            } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) { // True False
                revisionFragmentQuestion.setTrue_FalseValue(otAnsByUser);
            }
        }

        // The hint and explanation panels are shown only when their text is neither null nor
        // empty.
        if(question.getHint() != null && !question.getHint().equals("")) {
            revisionFragmentQuestion.showHintLayout(true);
            revisionFragmentQuestion.setQuesHint(question.getHint());
        } else {
            revisionFragmentQuestion.showHintLayout(false);
        }

        if(question.getExplainationText() != null && !question.getExplainationText().equals("")) {
            revisionFragmentQuestion.showExplanationLayout(true);
            revisionFragmentQuestion.setExplanation(question.getExplainationText());
        } else {
            revisionFragmentQuestion.showExplanationLayout(false);
        }

        // On the last question of the section the button reads "Done" only if no section follows
        // in list order; otherwise it reads "Next" and moves on to that section.
        if(current == resultSections.get(selectedSectionIndex).getOtTestQuestionResultSections().size()) {
            finishNow = true;

            if(getNextSubSectionId() == null) {
                revisionFragmentQuestion.setNextBtnText("Done");
            } else {
                revisionFragmentQuestion.setNextBtnText("Next");
            }
        } else {
            finishNow = false;
            revisionFragmentQuestion.setNextBtnText("Next");
        }

        // The previous button is hidden on question 1, the case where loadQuestionByPrev would ask
        // for question 0.
        if(current == 1) {
            revisionFragmentQuestion.setPrevBtnVisible(false);
        } else {
            revisionFragmentQuestion.setPrevBtnVisible(true);
        }

        // Turns the user's answer into displayed letters through showingOptionNoArr; with options
        // shown as [opC, opA], a token ending in 0 becomes "B". An empty answer string splits into
        // one empty token, which is skipped and leaves answerToShow empty.
        String yourAnswer="";
        String answerToShow = "";
        if(question.getOtTestQuestionResultSection().getOtAnsByUser() != null) {
            String strAnsByUser = question.getOtTestQuestionResultSection().getOtAnsByUser();
            if(question.getOtquestion().getQuestionType() == null || question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0]) || question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) { // Multiple Correct MCQ / Single Correct MCQ
                String[] strAnsArr = strAnsByUser.split("#");
                for (int i = 0; i < strAnsArr.length; i++) {
                    if(!strAnsArr[i].isEmpty()) {
                        String whichOptionNo = strAnsArr[i].substring(strAnsArr[i].length() - 1);
                        int intOption = new Integer(whichOptionNo);
                        if (answerToShow.isEmpty()) {
                            answerToShow += showingOptionNoArr[intOption];
                        } else {
                            answerToShow += ", " + showingOptionNoArr[intOption];
                        }
                    }
                }
            } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) { // Fill In The Blanks
                answerToShow = strAnsByUser;
            } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) { // True False
                answerToShow = strAnsByUser;
            }
        }

        // The correct answer uses the same '#' token format for choice questions; for fill-in and
        // true/false the expected value is read from opA. For other types, or when there is no
        // final answer, only the label "Option" is shown, with no value.
        String correctAnswer="";
        String correctAnsLabel="";
        String correctAnsString="";
        if(question.getFinalAns() != null && !question.getFinalAns().isEmpty()) {
            correctAnswer = question.getFinalAns();
            if(question.getOtquestion().getQuestionType() == null || question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0]) || question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) { //Multiple Correct MCQ / Single Correct MCQ
                correctAnsLabel = "Option";
                String[] correctAnsArr = correctAnswer.split("#");
                for (int i = 0; i < correctAnsArr.length; i++) {
                    if(!correctAnsArr[i].isEmpty()) {
                        String whichOptionNo = correctAnsArr[i].substring(correctAnsArr[i].length() - 1);
                        int intOption = new Integer(whichOptionNo);
                        if (correctAnsString.isEmpty()) {
                            correctAnsString += showingOptionNoArr[intOption];
                        } else {
                            correctAnsString += ", " + showingOptionNoArr[intOption];
                        }
                    }
                }
            } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) { // Fill In The Blanks
                correctAnsString = question.getOtquestion().getOpA();
            } else if(question.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) { // True False
                correctAnsString = question.getOtquestion().getOpA();
            } else {
                correctAnsLabel = "Option";
            }
        } else {
            correctAnsLabel = "Option";
        }

        // The text is passed as HTML font markup, so the correct answer is drawn in green.
        revisionFragmentQuestion.setCorrectAnswer("<font color=\"#008000\">"+correctAnsLabel+" <b>"+correctAnsString+"</b></font>");

        Float marks = question.getOtTestQuestionResultSection().getMarks();
        Float perQuestMarks = question.getOtTestQuestionResultSection().getPerQuestMarks();
        revisionFragmentQuestion.setMarks(marks, perQuestMarks);

        // A status of 1 shows as correct (green) and 4 as partially correct (navy); any other
        // value is red, split into "Not Answered" when no letter or text was derived from the
        // user's answer and "Incorrect" otherwise.
        if(question.getOtTestQuestionResultSection().getOtCorrect().byteValue() == 1) {// correct=1
            revisionFragmentQuestion.setAnswerStatus("<font color=\"#008000\">Correct</font> ");

            yourAnswer="<font color=\"#008000\">"+correctAnsLabel+" <b>"+answerToShow+"</b></font> ";
            revisionFragmentQuestion.setYourAnswer(yourAnswer, true);
        } else if(question.getOtTestQuestionResultSection().getOtCorrect().byteValue() == 4) {// partially correct=4
            revisionFragmentQuestion.setAnswerStatus("<font color=\"#000080\">Partially Correct</font> ");

            yourAnswer="<font color=\"#000080\">"+correctAnsLabel+" <b>"+answerToShow+"</b></font> ";
            revisionFragmentQuestion.setYourAnswer(yourAnswer, true);
        } else {
            if(answerToShow.isEmpty()) {
                revisionFragmentQuestion.setAnswerStatus("<font color=\"#ce0000\">Not Answered</font>");
                yourAnswer="<font color=\"#ce0000\">Not Answered</font>";
                revisionFragmentQuestion.setYourAnswer(yourAnswer, false);
            } else {
                revisionFragmentQuestion.setAnswerStatus("<font color=\"#ce0000\">Incorrect</font>");
                yourAnswer="<font color=\"#ce0000\">"+correctAnsLabel+" <b>"+answerToShow+"</b></font> ";
                revisionFragmentQuestion.setYourAnswer(yourAnswer, false);
            }
        }

        // The loading view is hidden only after every part of the question has been drawn.
        showProgressQuestion(false);

        // update fragment(tab-2) - change color
        revisionFragmentQuestionsDetail.removeAllBtnSelectedBorder();
        revisionFragmentQuestionsDetail.setBtnSelectedBorder(current);

        // update fragment(tab-2) - change next/previous button state
        Integer nextSubSectionId = revisionFragmentQuestion.getNextSubSectionId();
        revisionFragmentQuestionsDetail.enableNextSectionBtn(nextSubSectionId != null);

        Integer prevSubSectionId = revisionFragmentQuestion.getPrevSubSectionId();
        revisionFragmentQuestionsDetail.enablePrevSectionBtn(prevSubSectionId != null);
    }

    /**
     * Maps an answer key from "opA" to "opJ" to that option's text and index 0 to 9; any other key
     * adds no row. Each call matches at most one key.
     */
    private void addOptionMCQ(String ans, OTTestQuestionNResultDTO question, int pos) {
        if(ans.equals("opA")) {
            addCheckboxOption("cb0", question.getOtquestion().getOpA(), 0, pos);
        }
        if(ans.equals("opB")) {
            addCheckboxOption("cb1", question.getOtquestion().getOpB(), 1, pos);
        }
        if(ans.equals("opC")) {
            addCheckboxOption("cb2", question.getOtquestion().getOpC(), 2, pos);
        }
        if(ans.equals("opD")) {
            addCheckboxOption("cb3", question.getOtquestion().getOpD(), 3, pos);
        }
        if(ans.equals("opE")) {
            addCheckboxOption("cb4", question.getOtquestion().getOpE(), 4, pos);
        }
        if(ans.equals("opF")) {
            addCheckboxOption("cb5", question.getOtquestion().getOpF(), 5, pos);
        }
        if(ans.equals("opG")) {
            addCheckboxOption("cb6", question.getOtquestion().getOpG(), 6, pos);
        }
        if(ans.equals("opH")) {
            addCheckboxOption("cb7", question.getOtquestion().getOpH(), 7, pos);
        }
        if(ans.equals("opI")) {
            addCheckboxOption("cb8", question.getOtquestion().getOpI(), 8, pos);
        }
        if(ans.equals("opJ")) {
            addCheckboxOption("cb9", question.getOtquestion().getOpJ(), 9, pos);
        }
    }

    /**
     * Same key mapping as addOptionMCQ, but builds radio rows for single-correct questions.
     */
    private void addOptionSCQ(String ans, OTTestQuestionNResultDTO question, int pos) {
        if(ans.equals("opA")) {
            addRadioOption("cb0", question.getOtquestion().getOpA(), 0, pos);
        }
        if(ans.equals("opB")) {
            addRadioOption("cb1", question.getOtquestion().getOpB(), 1, pos);
        }
        if(ans.equals("opC")) {
            addRadioOption("cb2", question.getOtquestion().getOpC(), 2, pos);
        }
        if(ans.equals("opD")) {
            addRadioOption("cb3", question.getOtquestion().getOpD(), 3, pos);
        }
        if(ans.equals("opE")) {
            addRadioOption("cb4", question.getOtquestion().getOpE(), 4, pos);
        }
        if(ans.equals("opF")) {
            addRadioOption("cb5", question.getOtquestion().getOpF(), 5, pos);
        }
        if(ans.equals("opG")) {
            addRadioOption("cb6", question.getOtquestion().getOpG(), 6, pos);
        }
        if(ans.equals("opH")) {
            addRadioOption("cb7", question.getOtquestion().getOpH(), 7, pos);
        }
        if(ans.equals("opI")) {
            addRadioOption("cb8", question.getOtquestion().getOpI(), 8, pos);
        }
        if(ans.equals("opJ")) {
            addRadioOption("cb9", question.getOtquestion().getOpJ(), 9, pos);
        }
    }

    /**
     * Builds one read-only checkbox row: the letter comes from the display position, while the
     * view id is the option index, the same number read from the last digit of answer tokens and
     * passed to checkCheckbox. The option text is rendered as HTML in a WebView.
     */
    private void addCheckboxOption(String tagName, String xhtmlString, int index, int pos) {
        View groupLayout = inflater.inflate(R.layout.layout_ans_option_checkbox, null, false);
        CheckBox multicorrect_cb_option = groupLayout.findViewById(R.id.cbOption);
        TextView multicorrect_tv_caption_option = groupLayout.findViewById(R.id.tvCaptionOption);
        multicorrect_tv_caption_option.setVisibility(View.VISIBLE);
        // Records which letter this option index got, for the later text of "your answer" and the
        // correct answer.
        showingOptionNoArr[index] = optionNoArr[pos];
        multicorrect_tv_caption_option.setText(optionNoArr[pos]);

        WebView webView = (WebView) groupLayout.findViewById(R.id.wvOption);
        UtilityService.setHtmlToWebView(context, xhtmlString, webView);

        multicorrect_cb_option.setTag(tagName);
        multicorrect_cb_option.setId(index);
        multicorrect_cb_option.setClickable(false);

        revisionFragmentQuestion.addOption(groupLayout);
    }

    /**
     * Radio counterpart of addCheckboxOption with the same id, letter and mapping rules; it is not
     * clickable, so the revision cannot change the answer.
     */
    private void addRadioOption(String tagName, String xhtmlString, int index, int pos) {
        View groupLayout = inflater.inflate(R.layout.layout_ans_option_radio, null, false);
        RadioButton rb_option = groupLayout.findViewById(R.id.rbOption);
        TextView tv_caption_option = groupLayout.findViewById(R.id.tvCaptionOption);
        tv_caption_option.setVisibility(View.VISIBLE);
        showingOptionNoArr[index] = optionNoArr[pos];
        tv_caption_option.setText(optionNoArr[pos]);

        WebView webView = (WebView) groupLayout.findViewById(R.id.wvOption);
        UtilityService.setHtmlToWebView(context, xhtmlString, webView);

        rb_option.setTag(tagName);
        rb_option.setId(index);
        rb_option.setClickable(false);

        revisionFragmentQuestion.addOption(groupLayout);
    }

    /**
     * Adds a fixed true/false pair that cannot be clicked; the user's choice is applied afterwards
     * through setTrue_FalseValue.
     */
    private void addOptionTrueFalse() {
        View groupLayout = inflater.inflate(R.layout.layout_ans_option_true_false, null, false);
        RadioButton rb_true = groupLayout.findViewById(R.id.rbTrue);
        RadioButton rb_false = groupLayout.findViewById(R.id.rbFalse);

        rb_true.setClickable(false);
        rb_false.setClickable(false);

        revisionFragmentQuestion.addOption(groupLayout);
    }

    /**
     * Takes a 1-based question number and rejects 0 or below with a toast. The work is posted to
     * the handler, so it runs after the current event. A section with a null or empty question
     * list jumps to the next section, and a number past the end throws inside the runnable, where
     * it is only printed, so nothing loads.
     */
    private void loadQuestionWithHandler(int nextQuesSeqId) {
        if(nextQuesSeqId > 0) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if(resultSections.get(selectedSectionIndex).getOtTestQuestionResultSections() == null || resultSections.get(selectedSectionIndex).getOtTestQuestionResultSections().isEmpty()) {
                            onSelectNextSection(null);
                            return;
                        }
                        // The 1-based number becomes a 0-based list index, and that index is what
                        // the task later turns back into current.
                        OtTestQuestionResultSection question = resultSections.get(selectedSectionIndex).getOtTestQuestionResultSections().get(nextQuesSeqId-1);
                        new LoadRevisionOneQuestionAsyncTask(nextQuesSeqId-1, question.getOttestQuestionResultSectionId()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the two fragments created in initComponent instead of making new ones; getCount is
     * the tab count, so only positions 0 and 1 are asked for.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        int numOfTabs;
        public SectionsPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.numOfTabs = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return revisionFragmentQuestion;
                case 1:
                    return revisionFragmentQuestionsDetail;
            }
            return null;
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }
    }

    /**
     * Colours a number button by exact, case-sensitive match against answerStatusArr entries 0 to
     * 4; an empty or unmatched status leaves the layout's default look.
     */
    public void setBtnColorByStatus(Button button, String status) {
        if(StringUtility.isNotEmpty(status)) {
            if(status.equals(answerStatusArr[0])) {
                button.setBackground(getDrawable(R.drawable.shape_ques_not_visited));
                button.setTextColor(getResources().getColor(R.color.gray_dark));
            } else if(status.equals(answerStatusArr[1])) {
                button.setBackground(getDrawable(R.drawable.shape_ques_not_answerd));
                button.setTextColor(getResources().getColor(R.color.white));
            } else if(status.equals(answerStatusArr[2])) {
                button.setBackground(getDrawable(R.drawable.shape_ques_answerd));
                button.setTextColor(Color.WHITE);
            } else if(status.equals(answerStatusArr[3])) {
                button.setBackground(getDrawable(R.drawable.shape_ques_markforreview));
                button.setTextColor(Color.WHITE);
            } else if(status.equals(answerStatusArr[4])) {
                button.setBackground(getDrawable(R.drawable.shape_ques_answerd_markforreview));
                button.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Closes the revision straight away, without the confirmation that back on the question tab
     * shows.
     */
    public void onFinishRevision(View view) {
        back();
    }
}
