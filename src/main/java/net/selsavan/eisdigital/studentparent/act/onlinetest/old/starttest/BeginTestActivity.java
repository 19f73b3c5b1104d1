/*
 * Runs one timed online test on the device, from loading the questions to sending the results. On
 * start it either finishes a test left in the local database or asks the server for fresh test
 * data, which it saves locally. It then builds one numbered button per question and loads the
 * first question. Each question is read from the local database by its question-result id and
 * rendered in FragmentQuestion as MCQ radio buttons or checkboxes, a numeric keypad, or true/false
 * buttons. Every Next, Prev or number press first writes the current answer back locally and then
 * loads the target; both steps are posted in that order to one main-thread Handler. A single
 * CountDownTimer runs either a whole-test clock or per-question clocks, and finishing uploads the
 * collected results and opens the result screen.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.old.starttest;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsavan.mobile.domain.FinishTestDto;
import com.selsavan.mobile.domain.TestQuestionDataRest;
import com.selsavan.mobile.domain.TestResultDtoRest;
import com.selsavan.onlinetest.dto.OTTestQuestionNResultDTO;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.selsavan.studpane.dto.OTTestAssignDTO;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.service.TestStartService;
import net.selsavan.eisdigital.studentparent.service.TestSyncService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class BeginTestActivity extends AppCompatActivity {
    String LOG_TAG = "EISDig_BeginTest";
    /**
     * Double-tap guard for Next/Prev: set on a press and cleared either 1000 ms later or 500 ms
     * after the next question has rendered, whichever comes first.
     */
    boolean isNextOrPrevClicked = false;
    /**
     * True while the shown question is the last one (its number equals noofque); it turns Next
     * into Finish and makes per-question timer expiry finish the test.
     */
    boolean finishNow = false;
    /**
     * Records that the numbered question buttons have already had their listeners removed, so the
     * removal loop in successHandlerLoadQuestion runs at most once.
     */
    boolean isButtonsDisabled = false;
    /**
     * Holds the current answer for numeric and true/false questions; it is cleared on every
     * question load and rebuilt from the stored answer or from user input.
     */
    String answeredSingleValue = "";
    /**
     * True only when the intent carried a non-zero ottestResultId; remaining time and button
     * colours are then restored from the local database.
     */
    boolean isTestResuming = false;
    /**
     * When true, the test data is rebuilt from the local database, and the server is only told to
     * mark the result as running.
     */
    boolean isContinueLocalTest = false;
    /**
     * Test assignment passed in the intent; it is null when the screen was opened with only a
     * result id.
     */
    OTTestAssignDTO dto;
    Handler handler;
    /**
     * Configuration of the loaded test. getAnsMandatory selects the navigation mode (0 requires an
     * answer, 1 requires a correct answer, 2 allows skipping), and getCategoryWiseDisplay selects
     * between a whole-test timer and per-question timers.
     */
    public Ottestconfig otconfig;
    RadioButton rbFalse;
    RadioButton rbTrue;
    EditText etEnteredAnswer;
    /**
     * Resource arrays compared by index: questionTypeArr[0..2] select MCQ, numeric and true/false
     * rendering, and answerStatusArr[0..4] are the stored answer states counted in
     * changeQuesBtnColorByLocalDB.
     */
    String[] questionTypeArr;
    String[] answerStatusArr;
    /**
     * Null until known. After test data loads it is replaced by the loaded result's id, which
     * submit, remaining-time lookup and button colouring all use.
     */
    Integer ottestResultId;
    /**
     * One-based number of the question on screen, taken from the loaded DTO. Navigation derives
     * its list index from it, so question number n sits at testquestions index n-1.
     */
    Integer current;
    /**
     * Static, so it outlives the activity and is reset in initComponent. It holds the last tick's
     * remaining milliseconds, used to restart the clock when finishing fails.
     */
    static long timerRemainingTime;
    String testName;
    /**
     * Number of questions offered: the config's question limit when it is non-zero, otherwise the
     * size of the loaded question list.
     */
    Integer noofque;
    /**
     * Selected MCQ options, mapping each option tag (cb0..cb9) to its button id (0..9);
     * getSelectedAnswer builds the stored answer string from its keys.
     */
    Map<String, Integer> answeredOptions;
    LayoutInflater inflater;
    TabLayout tabLayout;
    TextView tvTimer;
    ViewPager viewPager;
    Context context;
    /**
     * Question-result ids in loaded order; the position in this list defines each question's
     * number.
     */
    List<Integer> testquestions;
    FragmentQuestion fragmentQuestion;
    FragmentQuestionsDetail fragmentQuestionsDetail;
    SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Only one timer is ever live: every start cancels the previous instance first.
     */
    CountDownTimer countDownTimer;
    /**
     * Question currently displayed, read by submit, finish, clear and hint handling; it is null
     * until the first question has loaded.
     */
    OTTestQuestionNResultDTO questionDto;
    TestSyncService testSyncService;
    TestStartService testStartService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_test);
        context = this;

        // Order matters: the services built in initServices must exist before testStartService is
        // queried below, and initComponent must create the pager and tabs before initListener
        // wires them.
        initComponent();
        initServices();
        initListener();
        // A test already stored locally is uploaded first through FinishTestAsyncTask(true), whose
        // success path deletes the local data and then starts LoadTestDataAsyncTask for the new
        // test.
        Ottest testInDB = testStartService.getOttest();
        if (!isContinueLocalTest && testInDB != null) {
            //finish the test left in local db before loading a new one
            new FinishTestAsyncTask(true).execute();
        } else {
            new LoadTestDataAsyncTask().execute();
        }
    }

    public void onResume() {
        // Both services are reopened each time the screen comes to the foreground, and the window
        // protection is reapplied through UtilityService.
        testSyncService.open();
        testStartService.open();
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    private void showProgressQuestion(boolean show, String message) {
        // The details tab always shows the finishing message, whatever message the question tab
        // receives.
        fragmentQuestion.showLoading(show, message);
        fragmentQuestionsDetail.showLoading(show, "Please wait while finishing your test.");
    }

    @Override
    public void onBackPressed() {
        // Back on the question tab asks for confirmation, and Yes stops the timer and closes the
        // screen without submitting the current answer. Back on the all-questions tab only returns
        // to the question tab.
        if (viewPager.getCurrentItem() == 0) {

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Confirm")
                    .setMessage("Are you sure to left " + testName + " test?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            stopTimer();
                            finish();
                        }
                    })

                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

            dialog.show();

        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private void initComponent() {
        // Read only when present, so dto stays null for resume-by-id launches.
        if (getIntent().getSerializableExtra("dto") != null) {
            dto = (OTTestAssignDTO) getIntent().getSerializableExtra("dto");
        }
        isContinueLocalTest = getIntent().getBooleanExtra("isContinueLocalTest", false);
        // getIntExtra defaults to 0, so a missing id arrives as 0; it is normalised to null below,
        // which is what the null check in LoadTestDataAsyncTask relies on.
        ottestResultId = getIntent().getIntExtra("ottestResultId", 0);

        if (ottestResultId != null && ottestResultId != 0) {
            isTestResuming = true;
        } else {
            isTestResuming = false;
            ottestResultId = null;
        }

        handler = new Handler();
        inflater = LayoutInflater.from(context);
        // The timer view is inflated without a parent and becomes the custom view of the first
        // tab, so the countdown is shown in the tab strip.
        LinearLayout tabTimer = (LinearLayout) inflater.inflate(R.layout.layout_tab_timer, null, false);
        tvTimer = (TextView) tabTimer.findViewById(R.id.tvTimer);
        fragmentQuestion = new FragmentQuestion();
        fragmentQuestionsDetail = new FragmentQuestionsDetail();
        answeredOptions = new HashMap<>();

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab tabQuestion = tabLayout.newTab();
        tabQuestion.setTag("tabQuestion");
        tabQuestion.setCustomView(tabTimer);
        TabLayout.Tab tabQuesDetail = tabLayout.newTab();
        tabQuesDetail.setTag("tabQuestionDetails");
        tabQuesDetail.setText("All Questions");
        tabLayout.addTab(tabQuestion);
        tabLayout.addTab(tabQuesDetail);
        // The adapter's page count comes from the tab count, which is 2 here, matching the two
        // fragments returned by SectionsPagerAdapter.
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);
        // The static remaining time is reset so that a previous test's value cannot be used to
        // restart the timer after a failed finish.
        timerRemainingTime = 0;

        questionTypeArr = getResources().getStringArray(R.array.questionType);
        answerStatusArr = getResources().getStringArray(R.array.answerStatus);
    }

    private void initServices() {
        testSyncService = new TestSyncService(context);
        testStartService = new TestStartService(context);
    }

    private void initListener() {
        // Pager swipes select tabs and tab taps move the pager. Both tabs carry tags, so getTag()
        // below is never null; the timer text is dimmed whenever the question tab is not selected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                if (tab.getTag().toString().equals("tabQuestion")) {
                    tvTimer.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getTag().toString().equals("tabQuestion")) {
                    tvTimer.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getTag().toString().equals("tabQuestion")) {
                    tvTimer.setTextColor(Color.BLACK);
                }
            }
        });
    }


    /**
     * Serves both the whole-test clock and the per-question clocks. Expiry is routed by
     * getCategoryWiseDisplay, and each tick updates the tab text and timerRemainingTime.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Stored so FinishTestAsyncTask can resume the countdown from this point if the upload
            // fails.
            timerRemainingTime = millisUntilFinished;
            // Example: 3725000 ms gives 3725 s, then 62 min with 5 s left over, then 1 h with 2
            // min left over, which is shown as 01:02:05. Hours above 99 simply print more digits.
            Long seconds = millisUntilFinished / 1000;
            Long minute = seconds / 60;
            Long modSecond = seconds % 60;
            Long hour = minute / 60;
            Long modMint = minute % 60;

            String hourStr = "", minStr = "", secStr = "";

            if (hour > 9) hourStr = hour + "";
            else hourStr = "0" + hour;

            if (modMint > 9) minStr = modMint + "";
            else minStr = "0" + modMint;

            if (modSecond > 9) secStr = modSecond + "";
            else secStr = "0" + modSecond;

            tvTimer.setText(hourStr + ":" + minStr + ":" + secStr);
        }

        @Override
        public void onFinish() {

            // When getCategoryWiseDisplay is 1 the timer was per-question, so expiry advances to
            // the next question, or finishes without a confirmation dialog on the last one. Any
            // other value, including null, ends the whole test with a toast.
            if (otconfig.getCategoryWiseDisplay() != null
                    && otconfig.getCategoryWiseDisplay() == 1) {

                if (finishNow) processFinishTest();
                else {
                    getAnswerAndSubmitQuestion();
                    loadQuestionWithHandler(current, tvTimer.getText().toString(), "next");
                }

            } else {
                Toast.makeText(getApplicationContext(), "Time Up !\nTest Finished", Toast.LENGTH_LONG).show();
                processFinishTest();

            }

        }
    }


    /**
     * Works in two phases: first obtain TestQuestionDataRest, either rebuilt from the local
     * database or parsed from the server JSON and saved locally; then build the numbering,
     * buttons, timer and first question from it.
     */
    private void successHandlerLoadTestData(String result) {
        TestQuestionDataRest testQuestionDataRest = null;

        try {

            if (isContinueLocalTest) {
                //if continue test, retrieve by local db
                testQuestionDataRest = testStartService.prepareTestQuestionDataRest();

            } else {
                // Earlier local test data is cleared before the new data is parsed, so a parse
                // failure leaves the local database empty rather than mixed.
                testSyncService.deleteTestData();

                if (result == null || result.isEmpty()) {
                    Toast.makeText(context, "Test Data not found", Toast.LENGTH_LONG).show();
                    finish();
                }

                //convert data from server to object, and save into local db
                testQuestionDataRest = JsonUtil.jsonToObject(result, TestQuestionDataRest.class);
                // Saving locally comes before initialisation because every later question load,
                // submit and colour update reads the local database, not this object.
                testSyncService.saveTestData(testQuestionDataRest);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "ERROR in Sync test data: " + e);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Sorry !")
                    .setMessage("EIS is unable to configure your test, please try again.")
                    .setCancelable(true)
                    .setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Go Back clears the partly written local data so that the next launch
                            // does not detect a leftover test and try to finish it.
                            testSyncService.deleteTestData();
                            dialog.cancel();
                            stopTimer();
                            finish();
                        }
                    })

                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

            dialog.show();
        }


        //initialize() test data
        try {

            // The list is built only when results exist. Its iteration order becomes the question
            // numbering used by all navigation.
            if (testQuestionDataRest.getOttestQuestionResults() != null
                    && testQuestionDataRest.getOttestQuestionResults().size() > 0) {
                testquestions = new ArrayList<>();
                for (Ottestquestionresult ottestquestionresult : testQuestionDataRest.getOttestQuestionResults()) {
                    testquestions.add(ottestquestionresult.getOttestQuestionResultId());
                }
            }

            // A non-zero question limit caps the number of buttons. For example, 50 results with a
            // limit of 20 give 20 buttons, so only the first 20 list entries can be reached.
            if (testQuestionDataRest.getOttestConfig().getQuestionLimit() != null
                    && testQuestionDataRest.getOttestConfig().getQuestionLimit() != 0) {
                noofque = testQuestionDataRest.getOttestConfig().getQuestionLimit();
            } else {
                noofque = testquestions.size();
            }

            otconfig = testQuestionDataRest.getOttestConfig();
            testName = testQuestionDataRest.getOttest().getName();
            // Replaced with the id from the loaded data, so resumed and fresh tests both use the
            // result row that was actually saved.
            ottestResultId = testQuestionDataRest.getOttestResult().getOttestResultId();
            current = 0;

            //generate no of question button
            View llTemp;
            Button mBtnQuesNo;
            Double availableRemainingTime = 0d;

            // Resumed or continued tests use the time recorded for this result; a fresh start
            // takes its time from the config. The value is in minutes and goes to
            // startTimerForMinute.
            if (isContinueLocalTest || isTestResuming) {
                availableRemainingTime = testStartService.findRemainingTimeForResume(ottestResultId);
            } else {
                availableRemainingTime = testStartService.getRemainingTime(otconfig);
            }

            for (int i = 1; i <= noofque; i++) {
                llTemp = inflater.inflate(R.layout.layout_button_ques_no, null, false);
                // The view id equals the question number (1..noofque), which lets
                // fragmentQuestionsDetail address a button by number when colouring it or removing
                // its listener.
                llTemp.setId(i);
                mBtnQuesNo = (Button) llTemp.findViewById(R.id.btnQuesNo);
                mBtnQuesNo.setText(i + "");

                // When a correct answer is required, the number buttons are made unclickable so
                // questions cannot be skipped by jumping.
                if (otconfig.getAnsMandatory() == 1) {
                    //remove click listener
                    mBtnQuesNo.setOnClickListener(null);
                    isButtonsDisabled = true;
                }

                fragmentQuestionsDetail.addQuestionButtons(llTemp);
            }

            // Colours for a resumed test come from the answer statuses already stored locally.
            if (isTestResuming || isContinueLocalTest) changeQuesBtnColorByLocalDB();
            //end generate buttons

            loadFirstQuestion();

            // The whole-test timer is started only without category-wise display. Otherwise
            // successHandlerLoadQuestion starts one timer per question.
            if (otconfig.getCategoryWiseDisplay() == null || otconfig.getCategoryWiseDisplay() == 0) {
                startTimerForMinute(availableRemainingTime);
            }

            fragmentQuestionsDetail.setTestName(testName);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "ERROR in Initialize test data: " + e);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Sorry !")
                    .setMessage("Unable to configure your test, please try again.")
                    .setCancelable(true)
                    .setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            testSyncService.deleteTestData();
                            dialog.cancel();
                            stopTimer();
                            finish();
                        }
                    })

                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

            dialog.show();
        }
    }


    private void successHandlerLoadQuestion(OTTestQuestionNResultDTO result) {
        // Question state is reset first (options removed, selections and single value cleared) and
        // then restored from the stored answer, so nothing carries over from the previous
        // question.
        questionDto = result;
        current = questionDto.getCurrentQUestion();
        fragmentQuestion.setQuestion(questionDto.getOtquestion().getQuestion());
        fragmentQuestion.removeAllOptions();
        answeredOptions.clear();
        answeredSingleValue = "";

        //add ans options
        if (questionDto.getOtquestion().getQuestionType() == null || questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) {
            for (String answerkey : questionDto.getAnswerList()) {
                addOptionMCQ(answerkey);
            }
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {
            addOptionNumeric();
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
            addOptionTrueFalse();
        }

        //mark a not-visited question as visited
        if (questionDto.getOttestquestionresult().getAnswerStatus().equals(answerStatusArr[0])) {
            testStartService.updateOTResultAnsStatus(
                    questionDto.getOttestquestionresult().getOttestQuestionResultId(),
                    answerStatusArr[1]);
        }

        if (questionDto.getOttestquestionresult().getOtAnsByUser() == null || questionDto.getOttestquestionresult().getOtAnsByUser().equals("")) {
            //do nothing as question not answered
        } else {
            //check radio buttons by existing answers
            String answerByUser = questionDto.getOttestquestionresult().getOtAnsByUser();

            if (questionDto.getOtquestion().getQuestionType() == null || questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) {
                // The stored MCQ answer has the form "#cb2#cb0#". Splitting on # yields empty
                // pieces, which are skipped. The last character of each key is the button id (2
                // and 0 here), so ids stay within 0..9.
                String[] tempAnsArr = answerByUser.split("#");
                for (String tempAns : tempAnsArr) {
                    if (StringUtility.isNotEmpty(tempAns)) {
                        String optKey = tempAns.substring(tempAns.length() - 1);
                        int btnId = new Integer(optKey);

                        if (questionDto.getOtquestion().getSelectionType().equalsIgnoreCase("Single")) {
                            fragmentQuestion.checkRadioButton(btnId);
                        } else {
                            fragmentQuestion.checkCheckbox(btnId);
                        }

                        // The selection map is refilled with the same keys, so submitting again
                        // unchanged rebuilds an equivalent answer string.
                        answeredOptions.put(tempAns, btnId);
                    }
                }

            } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {
                answeredSingleValue = answerByUser;
                fragmentQuestion.setNumericValue(answerByUser);
            } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
                answeredSingleValue = answerByUser;
                fragmentQuestion.setTrue_FalseValue(answerByUser);
            }
        }

        fragmentQuestion.setQuestionNo("Question " + current + " of " + noofque);

        // The last question is reached when its number equals noofque, for example question 20 of
        // 20, and Next then becomes Finish.
        if (questionDto.getCurrentQUestion().equals(noofque)) {   //last page
            finishNow = true;
            fragmentQuestion.setNextBtnText("Finish");
            fragmentQuestion.setNextBtnVisible(true);
        } else {
            finishNow = false;
            fragmentQuestion.setNextBtnText("Next");
            fragmentQuestion.setNextBtnVisible(true);
        }

        // Prev is offered only when the question is not the first, correct answers are not
        // required and the question has no per-question time; timed questions must be answered in
        // forward order.
        if (questionDto.getCurrentQUestion() != 1 && otconfig.getAnsMandatory() != 1
                && (questionDto.getGrpWisePerQuesTime() == null || !(questionDto.getGrpWisePerQuesTime() > 0))) {
            fragmentQuestion.setPrevBtnVisible(true);
        } else {
            fragmentQuestion.setPrevBtnVisible(false);

            // Timed per-question mode also disables the number buttons, once for all of them, so a
            // timed question cannot be skipped by jumping to a number.
            if (!isButtonsDisabled && (questionDto.getGrpWisePerQuesTime() != null && questionDto.getGrpWisePerQuesTime() > 0)) {
                //disable buttons click, so can't set question by click in paging test
                for (int i = 1; i <= noofque; i++) {
                    fragmentQuestionsDetail.removeBtnListener(i);
                }
                isButtonsDisabled = true;
            }
        }

        if (questionDto.getHint() != null && !questionDto.getHint().isEmpty()) {
            fragmentQuestion.showHintIcon(true);
        } else {
            fragmentQuestion.showHintIcon(false);
        }

        fragmentQuestion.showQuestionMainLayout(true);

        // In category-wise display each question starts its own timer: the group's per-question
        // minutes when set, otherwise 5005 ms. A question without its own time therefore advances
        // on its own after about five seconds.
        if (otconfig.getCategoryWiseDisplay() != null
                && otconfig.getCategoryWiseDisplay() != 0) {
            if (questionDto.getGrpWisePerQuesTime() != null && questionDto.getGrpWisePerQuesTime() > 0) {
                startTimerForMinute(questionDto.getGrpWisePerQuesTime() + 0.01);
            } else {
                startTimerForMilliSec(5000l + 5);
            }
        }

        showProgressQuestion(false, "");
        // Once the question is on screen, navigation is re-enabled after 500 ms instead of waiting
        // for the 1000 ms reset posted by the press.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //reset flag to enable next/prev button click
                isNextOrPrevClicked = false;
            }
        }, 500);

        // Called last because it reads questionDto, which now refers to the question just shown.
        changeQuesBtnColorByLocalDB();
    }

    private void successHandlerSubmitQuestion(boolean isAnsCorrect, String requestCommand) {
        // The finish command reaches here only after the last answer has been written locally, so
        // the upload built in FinishTestAsyncTask includes it.
        if (requestCommand.equals("finish")) {
            //after finish completed
            new FinishTestAsyncTask(false).execute();

        } else if (otconfig.getAnsMandatory() == 1 && !requestCommand.isEmpty()) {
            if (isAnsCorrect) {
                fragmentQuestionsDetail.setBtnColorByStatus(current, questionDto.getOttestquestionresult().getAnswerStatus());

                if (finishNow) {
                    processFinishTest();
                } else {
                    // With command next, index current loads question current+1. With num, index
                    // current-1 loads question number current again.
                    loadQuestionWithHandler(requestCommand.equals("num") ? current - 1 : current, tvTimer.getText().toString(), "next");
                }
            } else {
                Toast.makeText(context, "Wrong Answer. Please choose correct answer.", Toast.LENGTH_LONG).show();

                showProgressQuestion(false, "");
                fragmentQuestion.setNextBtnVisible(true);
            }
        }
    }

    /**
     * Maps stored option keys opA..opJ to tags cb0..cb9 and ids 0..9. The one-digit ids are what
     * the answer-restore step reads from the last character of a key, and keys not in the list are
     * ignored.
     */
    private void addOptionMCQ(String answerKey) {

        if (questionDto.getOtquestion().getSelectionType().equalsIgnoreCase("Single")) {

            if (answerKey.equals("opA"))
                addRadioOption("cb0", questionDto.getOtquestion().getOpA(), 0);
            if (answerKey.equals("opB"))
                addRadioOption("cb1", questionDto.getOtquestion().getOpB(), 1);
            if (answerKey.equals("opC"))
                addRadioOption("cb2", questionDto.getOtquestion().getOpC(), 2);
            if (answerKey.equals("opD"))
                addRadioOption("cb3", questionDto.getOtquestion().getOpD(), 3);
            if (answerKey.equals("opE"))
                addRadioOption("cb4", questionDto.getOtquestion().getOpE(), 4);
            if (answerKey.equals("opF"))
                addRadioOption("cb5", questionDto.getOtquestion().getOpF(), 5);
            if (answerKey.equals("opG"))
                addRadioOption("cb6", questionDto.getOtquestion().getOpG(), 6);
            if (answerKey.equals("opH"))
                addRadioOption("cb7", questionDto.getOtquestion().getOpH(), 7);
            if (answerKey.equals("opI"))
                addRadioOption("cb8", questionDto.getOtquestion().getOpI(), 8);
            if (answerKey.equals("opJ"))
                addRadioOption("cb9", questionDto.getOtquestion().getOpJ(), 9);

        } else {
            if (answerKey.equals("opA"))
                addCheckboxOption("cb0", questionDto.getOtquestion().getOpA(), 0);
            if (answerKey.equals("opB"))
                addCheckboxOption("cb1", questionDto.getOtquestion().getOpB(), 1);
            if (answerKey.equals("opC"))
                addCheckboxOption("cb2", questionDto.getOtquestion().getOpC(), 2);
            if (answerKey.equals("opD"))
                addCheckboxOption("cb3", questionDto.getOtquestion().getOpD(), 3);
            if (answerKey.equals("opE"))
                addCheckboxOption("cb4", questionDto.getOtquestion().getOpE(), 4);
            if (answerKey.equals("opF"))
                addCheckboxOption("cb5", questionDto.getOtquestion().getOpF(), 5);
            if (answerKey.equals("opG"))
                addCheckboxOption("cb6", questionDto.getOtquestion().getOpG(), 6);
            if (answerKey.equals("opH"))
                addCheckboxOption("cb7", questionDto.getOtquestion().getOpH(), 7);
            if (answerKey.equals("opI"))
                addCheckboxOption("cb8", questionDto.getOtquestion().getOpI(), 8);
            if (answerKey.equals("opJ"))
                addCheckboxOption("cb9", questionDto.getOtquestion().getOpJ(), 9);
        }
    }

    /**
     * Option text is HTML shown in a WebView, so a finger lift on the text toggles the checkbox
     * through the fragment. Returning false still lets the WebView handle the touch.
     */
    private void addCheckboxOption(String answerKey, String answerText, final int btnId) {
        View llCheckBoxTemp = inflater.inflate(R.layout.layout_ans_option_checkbox, null, false);
        final CheckBox cbOption = (CheckBox) llCheckBoxTemp.findViewById(R.id.cbOption);
        final WebView wvChkOption = (WebView) llCheckBoxTemp.findViewById(R.id.wvOption);

        UtilityService.setHtmlToWebView(context, answerText, wvChkOption);
        UtilityService.disableLongClickOnWebView(wvChkOption);

        wvChkOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    fragmentQuestion.doClickCheckbox(btnId);
                }
                return false;
            }
        });

        // The tag becomes the key in answeredOptions, and the id is what the fragment uses to
        // check or uncheck this box.
        cbOption.setTag(answerKey);
        cbOption.setId(btnId);
        cbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String answerKey = compoundButton.getTag().toString();

                // Checking adds the key and unchecking removes it, so the map always mirrors the
                // boxes that are checked.
                if (isChecked) {
                    answeredOptions.put(answerKey, compoundButton.getId());
                } else {
                    answeredOptions.remove(answerKey);
                }
            }
        });

        fragmentQuestion.addOption(llCheckBoxTemp);
    }

    /**
     * Same layout and touch handling as the checkbox option. Single selection is enforced here: a
     * newly checked radio first unchecks every recorded radio and empties the map, then records
     * itself.
     */
    private void addRadioOption(String answerKey, String answerText, final int btnId) {
        View llRadioTemp = inflater.inflate(R.layout.layout_ans_option_radio, null, false);
        RadioButton radioButton = (RadioButton) llRadioTemp.findViewById(R.id.rbOption);
        final WebView wvOption = (WebView) llRadioTemp.findViewById(R.id.wvOption);

        UtilityService.setHtmlToWebView(context, answerText, wvOption);
        UtilityService.disableLongClickOnWebView(wvOption);

        wvOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    fragmentQuestion.doClickRadio(btnId);
                }
                return false;
            }
        });

        radioButton.setTag(answerKey);
        radioButton.setId(btnId);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String answerKey = compoundButton.getTag().toString();

                if (isChecked) {
                    uncheckAllRadio();
                    answeredOptions.put(answerKey, compoundButton.getId());
                } else {
                    answeredOptions.remove(answerKey);
                }
            }
        });

        fragmentQuestion.addOption(llRadioTemp);
    }

    private void uncheckAllRadio() {
        for (String key : answeredOptions.keySet()) {
            fragmentQuestion.uncheckRadioButton(answeredOptions.get(key));
        }

        answeredOptions.clear();
    }

    private void uncheckAllCheckbox() {
        // Keys are copied before unchecking because each uncheck fires the checkbox listener,
        // which removes that key from the map. The null check covers keys already removed that
        // way.
        List<String> tempKeys = new ArrayList<>(0);
        for (String key : answeredOptions.keySet()) {
            tempKeys.add(key);
        }

        for (String key : tempKeys) {
            if (answeredOptions.get(key) != null) {
                fragmentQuestion.uncheckCheckbox(answeredOptions.get(key));
            }
        }

        answeredOptions.clear();
    }

    /**
     * Answers can only be typed on the on-screen keypad: copy/paste and the system keyboard are
     * switched off through UtilityService.
     */
    private void addOptionNumeric() {
        View llNumeric = inflater.inflate(R.layout.layout_ans_option_numeric, null, false);
        // Kept in a field so clearAnswer can empty it; each load of a numeric question replaces
        // it.
        etEnteredAnswer = (EditText) llNumeric.findViewById(R.id.etEnteredAnswer);
        UtilityService.disableCopyPasteOnEditText(etEnteredAnswer);
        UtilityService.disableKeyboardOnEditText(context, etEnteredAnswer);

        Button btnBackSpace = (Button) llNumeric.findViewById(R.id.btnBackSpace);
        Button btn0 = (Button) llNumeric.findViewById(R.id.btn0);
        Button btn1 = (Button) llNumeric.findViewById(R.id.btn1);
        Button btn2 = (Button) llNumeric.findViewById(R.id.btn2);
        Button btn3 = (Button) llNumeric.findViewById(R.id.btn3);
        Button btn4 = (Button) llNumeric.findViewById(R.id.btn4);
        Button btn5 = (Button) llNumeric.findViewById(R.id.btn5);
        Button btn6 = (Button) llNumeric.findViewById(R.id.btn6);
        Button btn7 = (Button) llNumeric.findViewById(R.id.btn7);
        Button btn8 = (Button) llNumeric.findViewById(R.id.btn8);
        Button btn9 = (Button) llNumeric.findViewById(R.id.btn9);
        Button btnDot = (Button) llNumeric.findViewById(R.id.btnDot);
        Button btnMinus = (Button) llNumeric.findViewById(R.id.btnMinus);

        Button btnLeft = (Button) llNumeric.findViewById(R.id.btnLeft);
        Button btnRight = (Button) llNumeric.findViewById(R.id.btnRight);
        Button btnClearAll = (Button) llNumeric.findViewById(R.id.btnClearAll);

        // Each key gets its own listener instance, all bound to the same field; the listener tells
        // keys apart by view id.
        btnBackSpace.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn0.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn1.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn2.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn3.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn4.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn5.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn6.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn7.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn8.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btn9.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btnDot.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btnMinus.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));

        btnLeft.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btnRight.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));
        btnClearAll.setOnClickListener(new NumericAnsBtnClickListener(etEnteredAnswer));

        fragmentQuestion.addOption(llNumeric);
    }

    private void addOptionTrueFalse() {
        View llTrueFalse = inflater.inflate(R.layout.layout_ans_option_true_false, null, false);
        rbTrue = (RadioButton) llTrueFalse.findViewById(R.id.rbTrue);
        // Only checking sets the value, so the last checked choice wins. Unchecking is handled by
        // clearAnswer, which resets the value itself.
        rbTrue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) answeredSingleValue = "true";
            }
        });

        rbFalse = (RadioButton) llTrueFalse.findViewById(R.id.rbFalse);
        rbFalse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) answeredSingleValue = "false";
            }
        });

        fragmentQuestion.addOption(llTrueFalse);
    }

    /**
     * Clears the on-screen choice and the matching state by question type. For MCQ the uncheck
     * helpers also empty answeredOptions, so getSelectedAnswer then returns an empty string.
     */
    public void clearAnswer() {
        if (questionDto.getOtquestion().getQuestionType() == null || questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) {
            if (questionDto.getOtquestion().getSelectionType().equalsIgnoreCase("Single")) uncheckAllRadio();
            else uncheckAllCheckbox();
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {
            if (etEnteredAnswer != null) {
                etEnteredAnswer.setText("");
                answeredSingleValue = "";
            }
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
            if (rbTrue != null && rbTrue.isChecked()) rbTrue.setChecked(false);
            if (rbFalse != null && rbFalse.isChecked()) rbFalse.setChecked(false);
            answeredSingleValue = "";
        }
    }

    /**
     * Edits the answer field through the cursor-aware UtilityService helpers rather than by
     * replacing its text, so left, right and backspace act at the cursor position.
     */
    class NumericAnsBtnClickListener implements View.OnClickListener {
        EditText etEnteredAnswer;

        public NumericAnsBtnClickListener(EditText etAnswerBox) {
            etEnteredAnswer = etAnswerBox;
        }

        @Override
        public void onClick(View v) {
            try {

                if (etEnteredAnswer == null) {
                    return;
                }

                switch (v.getId()) {

                    case R.id.btnLeft:
                        UtilityService.setCursorLeft(etEnteredAnswer);
                        break;

                    case R.id.btnRight:
                        UtilityService.setCursorRight(etEnteredAnswer);
                        break;

                    case R.id.btnBackSpace:
                        UtilityService.removeCharAsBackspace(etEnteredAnswer);
                        break;

                    case R.id.btn0:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '0');
                        break;

                    case R.id.btn1:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '1');
                        break;

                    case R.id.btn2:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '2');
                        break;

                    case R.id.btn3:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '3');
                        break;

                    case R.id.btn4:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '4');
                        break;

                    case R.id.btn5:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '5');
                        break;

                    case R.id.btn6:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '6');
                        break;

                    case R.id.btn7:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '7');
                        break;

                    case R.id.btn8:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '8');
                        break;

                    case R.id.btn9:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '9');
                        break;

                    case R.id.btnDot:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '.');
                        break;

                    case R.id.btnMinus:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '-');
                        break;

                    case R.id.btnClearAll:
                        etEnteredAnswer.setText("");
                        break;
                }

                // After any key, the whole field text becomes the answer, so answeredSingleValue
                // always matches what is shown.
                answeredSingleValue = etEnteredAnswer.getText().toString();

            } catch (Exception e) {
                Log.e(LOG_TAG, "=NumericAnsBtnClickListener.onClick()=" + e.getMessage());
            }
        }
    }

    private void loadFirstQuestion() {
        // Index 0 with command next loads question 1, and the current timer text is stored as that
        // question's start time.
        loadQuestionWithHandler(0, tvTimer.getText().toString(), "next");
    }

    public void setQuestionMarkForReview() {

        // Marking keeps the answer. The status becomes index 3 when nothing is selected and index
        // 4 otherwise, and the answer is submitted with an empty command, so the submit handler
        // starts no navigation of its own.
        String finalAnsByUser = getSelectedAnswer();

        if (finalAnsByUser.isEmpty())
            questionDto.getOttestquestionresult().setAnswerStatus(answerStatusArr[3]);  //un-attempt marked
        else
            questionDto.getOttestquestionresult().setAnswerStatus(answerStatusArr[4]);  //attempt marked

        submitQuestionWithHandler(finalAnsByUser, "");

        // When a correct answer is required, marking moves on only after a correct answer.
        if (otconfig.getAnsMandatory() == 1
                && testStartService.testMyAns(finalAnsByUser, questionDto.getOtquestion().getOtQuestionId(), null) != 1) {
            Toast.makeText(context, "Wrong Answer. Please choose correct answer.", Toast.LENGTH_LONG).show();
            return;
        }

        // On the last question, marking wraps to question 1. Otherwise index current loads the
        // next one: with current 4, index 4 loads question 5.
        if (questionDto.getCurrentQUestion().equals(noofque)) {
            loadQuestionWithHandler(0, tvTimer.getText().toString(), "next");
        } else {
            loadQuestionWithHandler(current, tvTimer.getText().toString(), "next");
        }
    }

    public void loadQuestionByNext(View v) {
        // Ignores presses while a previous press is still being handled; the flag resets after
        // 1000 ms or sooner once a question has rendered.
        if (isNextOrPrevClicked) {
            return;
        }

        isNextOrPrevClicked = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNextOrPrevClicked = false;
            }
        }, 1000);

        // Navigation buttons are hidden while the next question loads, except on the last
        // question, where Finish only opens a confirmation dialog.
        if (!finishNow) {
            fragmentQuestion.setNextBtnVisible(false);
            fragmentQuestion.setPrevBtnVisible(false);
        }

        if (finishNow) {
            onFinishTest(null);

        } else if (otconfig.getAnsMandatory() == 2 || otconfig.getAnsMandatory() == 0) {
            String finalAnsByUser = getAnswerAndSubmitQuestion();

            if (!finalAnsByUser.isEmpty()) {
                loadQuestionWithHandler(current, tvTimer.getText().toString(), "next");
            } else {
                if (otconfig.getAnsMandatory() == 2) {
                    loadQuestionWithHandler(current, tvTimer.getText().toString(), "next");

                } else {
                    Toast.makeText(context, "Please select answer", Toast.LENGTH_SHORT).show();

                    fragmentQuestion.setNextBtnVisible(true);
                    // Restores Prev under the same rule successHandlerLoadQuestion uses, since
                    // both buttons were hidden above.
                    if (questionDto.getCurrentQUestion() != 1 && otconfig.getAnsMandatory() != 1
                            && (questionDto.getGrpWisePerQuesTime() == null || !(questionDto.getGrpWisePerQuesTime() > 0))) {
                        fragmentQuestion.setPrevBtnVisible(true);
                    } else {
                        fragmentQuestion.setPrevBtnVisible(false);
                    }
                }
            }

        } else if (otconfig.getAnsMandatory() == 1) {
            // In mode 1 only a non-empty answer is submitted, with command next; the next question
            // loads from successHandlerSubmitQuestion only if that answer is correct.
            String finalAnsByUser = getSelectedAnswer();

            if (!finalAnsByUser.isEmpty()) {
                questionDto.getOttestquestionresult().setAnswerStatus(answerStatusArr[2]);    //answered
                submitQuestionWithHandler(finalAnsByUser, "next");

            } else {
                //answer is mandatory to answer
                Toast.makeText(context, "Please select answer", Toast.LENGTH_SHORT).show();

                fragmentQuestion.setNextBtnVisible(true);
            }
        }
    }

    public void loadQuestionByPrev(View v) {
        if (isNextOrPrevClicked) {
            return;
        }

        isNextOrPrevClicked = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNextOrPrevClicked = false;
            }
        }, 1000);

        fragmentQuestion.setNextBtnVisible(false);
        fragmentQuestion.setPrevBtnVisible(false);

        // The answer is stored before moving back, whatever it is. Loading with command prev and
        // index current-1 subtracts one more index, so from question 5 list index 3 loads question
        // 4.
        getAnswerAndSubmitQuestion();

        loadQuestionWithHandler(current - 1, tvTimer.getText().toString(), "prev");
    }

    public void loadQuestionByNum(View v) {
        // The button's label is its question number, so it is parsed back into an int.
        String quesNoStr = (String) ((Button) v).getText();
        loadQuestionByQuesNo(new Integer(quesNoStr));
    }

    public void loadQuestionByQuesNo(int questionNo) {
        try {
            // Jumping from the all-questions tab always switches back to the question tab first,
            // even when the target is already shown.
            viewPager.setCurrentItem(0);

            if (current.equals(questionNo)) {
                //do nothing
                return;
            }

            if (otconfig.getAnsMandatory() == 2 || otconfig.getAnsMandatory() == 0) {
                String finalAnsByUser = getAnswerAndSubmitQuestion();

                if (!finalAnsByUser.isEmpty()) {
                    // The num command with index questionNo-1 loads that question: for question 7,
                    // index 6 gives list entry 6, numbered 7.
                    loadQuestionWithHandler(questionNo - 1, tvTimer.getText().toString(), "num");

                } else {
                    if (otconfig.getAnsMandatory() == 2) {
                        loadQuestionWithHandler(questionNo - 1, tvTimer.getText().toString(), "next");
                    } else {
                        Toast.makeText(context, "Please select answer", Toast.LENGTH_SHORT).show();

                        fragmentQuestion.setNextBtnVisible(true);
                    }
                }

            } else if (otconfig.getAnsMandatory() == 1) {
                String finalAnsByUser = getSelectedAnswer();

                if (!finalAnsByUser.isEmpty()) {
                    questionDto.getOttestquestionresult().setAnswerStatus(answerStatusArr[2]);    //answered
                    // In mode 1 the jump depends on the answer being correct, because
                    // successHandlerSubmitQuestion decides what loads next.
                    submitQuestionWithHandler(finalAnsByUser, "num");

                } else {
                    //answer is mandatory to answer
                    Toast.makeText(context, "Please select answer", Toast.LENGTH_SHORT).show();

                    fragmentQuestion.setNextBtnVisible(true);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "==loadQuestionByQuesNo()==" + e.getMessage());
        }
    }

    public void onFinishTest(View v) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Confirm")
                .setMessage("Are you sure to finish Test?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        processFinishTest();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });

        dialog.show();

    }

    public void processFinishTest() {
        // Stores the final question's answer (status index 1 when empty, index 2 otherwise) with
        // command finish, so the upload starts only after that write.
        String answerByUser = getSelectedAnswer();

        if (StringUtility.isEmpty(answerByUser))
            questionDto.getOttestquestionresult().setAnswerStatus(answerStatusArr[1]);
        else
            questionDto.getOttestquestionresult().setAnswerStatus(answerStatusArr[2]);

        submitQuestionWithHandler(answerByUser, "finish");
    }

    public void openHintDialog(View v) {
        // Does nothing when the question has no hint; successHandlerLoadQuestion hides the hint
        // icon in that case.
        if (questionDto.getHint() != null && !questionDto.getHint().isEmpty()) {
            View hintLayout = inflater.inflate(R.layout.hint_dialog_layout, null);
            WebView wvHint = (WebView) hintLayout.findViewById(R.id.wvHint);
            UtilityService.setHtmlToWebView(context, questionDto.getHint(), wvHint);
            UtilityService.disableLongClickOnWebView(wvHint);

            new AlertDialog.Builder(context)
                    .setView(hintLayout)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    private String getAnswerAndSubmitQuestion() {
        String finalAnsByUser = getSelectedAnswer();

        // The status is set on questionDto and procQuestAnsSubmit copies it into the stored row.
        // The answer is returned so the caller can decide whether to move on.
        if (StringUtility.isNotEmpty(finalAnsByUser))
            questionDto.getOttestquestionresult().setAnswerStatus(answerStatusArr[2]);    //answered
        else
            questionDto.getOttestquestionresult().setAnswerStatus(answerStatusArr[1]);

        submitQuestionWithHandler(finalAnsByUser, "");

        return finalAnsByUser;
    }

    private String getSelectedAnswer() {
        String answerByUser = "";

        if (questionDto.getOtquestion().getQuestionType() == null || questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) {
            // The MCQ answer is # followed by each selected key and #, such as "#cb0#cb2#", in
            // HashMap key order. With nothing selected it stays "#" (length 1) and an empty string
            // is returned.
            String answerKey = "#";

            for (String key : answeredOptions.keySet()) {
                answerKey += key + "#";
            }

            if (answerKey.length() > 1) {
                answerByUser = answerKey;
            }

        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {//Numeric
            answerByUser = answeredSingleValue;

        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
            answerByUser = answeredSingleValue;
        }

        return answerByUser;
    }

    //load question through the handler
    private void loadQuestionWithHandler(final Integer currentQuest, final String qTime, final String requestCommand) {

        // Posting queues the load after any submit already posted, so the answer is stored before
        // the next question replaces questionDto. Errors only hide the loading overlay and are
        // logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgressQuestion(true, "Loading Question...");
                    loadQuestionByLocalDB(currentQuest, qTime, requestCommand);

                } catch (Throwable th) {
                    showProgressQuestion(false, "");
                    Log.e(LOG_TAG, "==loadQuestionWithHandler(3)==" + th.getMessage());
                }
            }
        });
    }

    //submit question through the handler
    private void submitQuestionWithHandler(final String ansByUser, final String requestCommand) {

        // Runs after anything already queued on the same handler. Failures are only logged, so
        // navigation continues even if the answer was not stored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    procQuestAnsSubmit(ansByUser, requestCommand);

                } catch (Throwable th) {
                    Log.e(LOG_TAG, "==submitQuestionWithHandler(2)==" + th.getMessage());
                }
            }
        });
    }

    /*
        get question object correspondence to question result object
     */
    //load question by local DB
    public void loadQuestionByLocalDB(Integer questionIndex, String startTime, String requestCommand) {
        // The index is a testquestions position: next, num and other commands read index
        // questionIndex and show number questionIndex+1, while prev reads questionIndex-1 and
        // shows number questionIndex.
        OTTestQuestionNResultDTO otTestQuestionNResultDTO = new OTTestQuestionNResultDTO();

        Integer ottq = null;
        if (requestCommand.trim().equals("prev")) {
            // Only prev is bounds-checked. When its target is outside the list, the overlay is
            // hidden and the current question stays on screen.
            if (questionIndex - 1 < 0 || questionIndex - 1 >= testquestions.size()) {
                showProgressQuestion(false, "");
                return;
            }

            ottq = testquestions.get(questionIndex - 1);

        } else {
            ottq = testquestions.get(questionIndex);
        }

        Ottestquestionresult result = null;
        Otquestion question = null;
        String[] tempoptseq = new String[0];

        // A null or non-positive id leaves result and question null.
        if (ottq == null || ottq <= 0) {
            ottq = null;
        } else {
            result = testStartService.getOttestQuestionResult(ottq);
            if (result.getOptSequesnce() != null) {
                tempoptseq = result.getOptSequesnce().split("#");
            }

            question = testStartService.getOtQuestion(result.getOtquestion().getOtQuestionId());

            //update start time
            result.setQueStartTime(startTime);
            // The start time is the timer text captured when navigation was requested, written to
            // the local row before the question is shown.
            testStartService.updateOtQuestiontestResultStartTm(result);
        }

        // collect the non-empty option keys of the stored option sequence
        List<String> tag = new ArrayList<>();
        // The stored option sequence is split on #, and empty pieces are dropped, leaving the
        // option keys in display order.
        for (String r : tempoptseq) {
            if (r.trim().length() > 0) {
                tag.add(r);
            }
        }

        if (requestCommand.trim().equals("next")) {
            otTestQuestionNResultDTO.setCurrentQUestion(questionIndex + 1);
        } else if (requestCommand.trim().equals("num")) {
            otTestQuestionNResultDTO.setCurrentQUestion(questionIndex + 1);
        } else if (requestCommand.trim().equals("prev")) {
            otTestQuestionNResultDTO.setCurrentQUestion(questionIndex);
        } else {
            otTestQuestionNResultDTO.setCurrentQUestion(questionIndex + 1);
        }


        otTestQuestionNResultDTO.setAnswerType(question.getSelectionType());
        otTestQuestionNResultDTO.setFinalAns(question.getOtAns());
        otTestQuestionNResultDTO.setOttestquestionresult(result);
        otTestQuestionNResultDTO.setOttqresultId(result.getOttestQuestionResultId());
        otTestQuestionNResultDTO.setAnswerList(tag);
        otTestQuestionNResultDTO.setOtquestion(question);
        otTestQuestionNResultDTO.setHint(question.getHinttext()); //hint string

        // With category-wise display, each question's time comes from its subject's group setting,
        // found through the question id.
        if (otconfig.getCategoryWiseDisplay() != null
                && otconfig.getCategoryWiseDisplay() != 0) {
            //if category/subject wise display then add remaining time of category
            Integer subectId = testStartService.findSubjectIdByQuestion(question.getOtQuestionId());
            Float grpWisePerQuesTime = testStartService.getQueTimeForGroupWise(subectId, otconfig.getOttestConfigId());
            Log.e(LOG_TAG, "PER_QUESTION_TIME: " + grpWisePerQuesTime);
            otTestQuestionNResultDTO.setGrpWisePerQuesTime(grpWisePerQuesTime);
        }

        successHandlerLoadQuestion(otTestQuestionNResultDTO);
    }

    //update question result by local DB
    private void procQuestAnsSubmit(String ansByUser, String requestCommand) {
        // The test's end time is rewritten on every submit, so the last submitted answer also
        // marks when the test ended.
        Ottestresult result = new Ottestresult(ottestResultId);
        result.setEndTest(new Date());

        //update end_date
        testStartService.updateOttestResultEndTime(result);
        int isAnsCorrect = 0;

        //check the answer
        isAnsCorrect = testStartService.testMyAns(ansByUser,
                questionDto.getOtquestion().getOtQuestionId(),
                null);

        // Only these fields are set for the row update; the start time written at load is not
        // touched here.
        Ottestquestionresult questionresult = new Ottestquestionresult();
        questionresult.setOttestQuestionResultId(questionDto.getOttqresultId());
        questionresult.setOtAnsByUser(ansByUser);
        questionresult.setAnswerStatus(questionDto.getOttestquestionresult().getAnswerStatus());
        questionresult.setOtCorrect(new Byte("" + isAnsCorrect));
        // The end time is the timer text at submit, in the same format as the start time stored at
        // load.
        questionresult.setQueEndTime(tvTimer.getText().toString());

        //update test result table
        testStartService.updateTQResult(questionresult);

        successHandlerSubmitQuestion(isAnsCorrect == 1, requestCommand);
    }

    //change button color by local DB
    private void changeQuesBtnColorByLocalDB() {

        int notVisitedCnt = 0;
        int attemptedCnt = 0;
        int unatemptedCnt = 0;
        int unattempedMarkedCnt = 0;
        int attempedMarkedCnt = 0;

        try {
            // Rows are assumed to come in question order, because the one-based counter is used as
            // the button number to colour.
            List<Ottestquestionresult> resultList = testStartService.getAnswerStatusList(ottestResultId);

            if (resultList != null && resultList.size() > 0) {
                int counter = 1;
                for (Ottestquestionresult tempInfo : resultList) {

                    //1.change the color of buttons
                    fragmentQuestionsDetail.setBtnColorByStatus(counter, tempInfo.getAnswerStatus());

                    // To change not-visited to un-attempted --------------------------------------------
                    if (tempInfo.getOttestQuestionResultId().equals(questionDto.getOttestquestionresult().getOttestQuestionResultId())
                            && StringUtility.isEmpty(tempInfo.getOtAnsByUser())) {

                        // The question on screen with no stored answer is shown and counted as
                        // index 1 even if the database still holds another status; only the
                        // in-memory row is changed.
                        fragmentQuestionsDetail.setBtnColorByStatus(counter, answerStatusArr[1]);  //unattempted
                        tempInfo.setAnswerStatus(answerStatusArr[1]);
                    }
                    // --------------------------------------------------------------------------------
                    counter += 1;

                    //2.count all types of answered
                    if (StringUtility.isNotEmpty(tempInfo.getAnswerStatus())) {
                        // Statuses outside the five array entries are coloured but not counted.
                        String answerStatus = tempInfo.getAnswerStatus();

                        if (answerStatus.equals(answerStatusArr[0])) {
                            notVisitedCnt += 1;
                        } else if (answerStatus.equals(answerStatusArr[1])) {
                            unatemptedCnt += 1;
                        } else if (answerStatus.equals(answerStatusArr[2])) {
                            attemptedCnt += 1;
                        } else if (answerStatus.equals(answerStatusArr[3])) {
                            unattempedMarkedCnt += 1;
                        } else if (answerStatus.equals(answerStatusArr[4])) {
                            attempedMarkedCnt += 1;
                        }
                    }
                }
            }

            //3.set counts with colors into view
            fragmentQuestionsDetail.setAnswerStatusToView(attemptedCnt, unatemptedCnt, notVisitedCnt, unattempedMarkedCnt, attempedMarkedCnt);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error due to change color of buttons: " + e);
        }
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startTimerForMilliSec(Long millisec) {
        // The earlier timer is cancelled first, so a per-question clock never runs alongside a
        // previous one.
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Ticks once per second, which is the resolution of the displayed hh:mm:ss.
        countDownTimer = new MyCountDownTimer(millisec, 1000).start();
    }

    private void startTimerForMinute(Double min) {
        // The whole part is minutes, and the first two digits after the decimal point are read as
        // seconds, not as a fraction of a minute. For example, 10.25 gives 10 min 25 s (625000
        // ms), and 45.5 (45.50) gives 45 min 50 s.
        int ttlMin = min.intValue();
        Double seconds = min - ttlMin;
        Integer second = 0;

        if (seconds > 0) {
            //first two digits after the decimal point are taken as seconds
            String fraction = ("" + seconds).split("\\.")[1];
            if (fraction.length() > 2) fraction = fraction.substring(0, 2);
            else if (fraction.length() == 1) fraction = fraction + "0";
            second = new Integer(fraction);
        }

        startTimerForMilliSec(ttlMin * 60 * 1000L + second * 1000);
    }

    public class LoadTestDataAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The overlay shows while the server request runs and is hidden again when a question
            // loads or an error is shown.
            showProgressQuestion(true, "Please wait while configuring the test.\nThis may take few seconds.");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Map<String, Object> params = new HashMap<>();

                // A fresh start or resume-by-id asks the server for the test data. Continuing a
                // local test only reports the result as running and returns an empty string,
                // because successHandlerLoadTestData rebuilds the data from the local database in
                // that case.
                if (!isContinueLocalTest) {
                    //while start test in 1st time
                    if (dto != null && dto.getOttestassign() != null && dto.getConfigId() != null) {
                        params.put("otTAssignId", dto.getOttestassign().getOtTestAssignId());
                        params.put("otTConfigId", dto.getConfigId());
                    } else {
                        //while auto resume last visited test according to list on test home page
                        params.put("ottestResultId", ottestResultId);
                    }

                    String beginTestUrl = UrlHelper.getEisUrl(context) + "/rest/student/beginTest";
                    // Public users are sent to the open endpoint instead of the student one; the
                    // access token is sent either way.
                    if (PrefHelper.get(context).getPublicUser()) beginTestUrl = UrlHelper.getEisUrl(context) + "/open_lms/beginTest";

                    return HttpUtil.send(context, beginTestUrl, "post", params, PrefHelper.get(context).getAccessToken());

                } else {
                    //continue the test stored in local db
                    params.put("otResultId", testStartService.getOttestResult().getOttestResultId());

                    String changeResultStatusToRunningUrl = UrlHelper.getEisUrl(context) + "/rest/student/changeResultStatusToRunning";
                    if (PrefHelper.get(context).getPublicUser()) changeResultStatusToRunningUrl = UrlHelper.getEisUrl(context) + "/open_lms/changeResultStatusToRunning";

                    HttpUtil.send(context, changeResultStatusToRunningUrl, "post", params, PrefHelper.get(context).getAccessToken());
                    return "";
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, "===LoadTestDataAsyncTask{}.execute()-> doInBackground()==" + e.getMessage());
                // A failed request returns null, and onPostExecute passes that to
                // HttpUtil.hasError.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // On error the user can only leave: the dialog cannot be cancelled and its Ok closes
            // the screen.
            if (HttpUtil.hasError(result)) {
                showProgressQuestion(false, "");
                Toast.makeText(context, "Unable to load test data, please try again.", Toast.LENGTH_LONG).show();

                try {
                    final AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle("Error")
                            .setMessage("Unable to load test. Please try again.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            }).create();

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                        }
                    });

                    dialog.show();

                } catch (Exception e) {
                    Log.e(LOG_TAG, "===LoadTestDataAsyncTask{}.execute()-> onPostExecute()==" + e.getMessage());
                }

            } else {
                try {
                    // Any exception escaping initialisation is reduced to a toast here; the screen
                    // stays open.
                    successHandlerLoadTestData(result);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "==successHandlerLoadTestData()==" + e.getMessage());
                    Toast.makeText(context, "Failed to load data, try again", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    public class FinishTestAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * True when uploading a test left in local storage before loading a new one. On success it
         * then starts loading instead of opening the result screen.
         */
        boolean isStartNewTest = false;

        public FinishTestAsyncTask(boolean isStartNewTest) {
            this.isStartNewTest = isStartNewTest;
        }

        @Override
        protected void onPreExecute() {
            showProgressQuestion(true, "Please wait while generating your result.\nThis may take few seconds.");
            // The timer is stopped before uploading so its expiry cannot submit or finish again
            // while the request runs.
            stopTimer();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            // The upload payload is built from the local database; when it is null, the request
            // carries no test data.
            FinishTestDto finishTestDto = testSyncService.getFinishTestDto();
            if (finishTestDto != null) params.put("finishTestDtoJSON", JsonUtil.objectToJson(finishTestDto));

            String finishTestUrl = UrlHelper.getEisUrl(context) + "/rest/student/finishTest";
            if (PrefHelper.get(context).getPublicUser()) finishTestUrl = UrlHelper.getEisUrl(context) + "/open_lms/finishTest";

            return HttpUtil.send(context, finishTestUrl, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            showProgressQuestion(false, "");

            if (HttpUtil.hasError(result)) {
                // On failure the local data is kept. The countdown resumes from the last tick when
                // more than 2 s remained; otherwise the screen closes.
                if (timerRemainingTime > 2000) {
                    startTimerForMilliSec(timerRemainingTime);
                } else {
                    //auto finish if failed in timer expired
                    finish();
                }

                Toast.makeText(context, "Unable to finish test, please try again.", Toast.LENGTH_LONG).show();

            } else {
                // After a successful upload the local data is deleted, so the next launch does not
                // treat this test as left over.
                testSyncService.deleteTestData();
                if (isStartNewTest) {
                    new LoadTestDataAsyncTask().execute();

                } else {
                    // The response is parsed as the result, and its id opens the result screen
                    // before this screen closes.
                    TestResultDtoRest testResultDtoRest = JsonUtil.jsonToObject(result, TestResultDtoRest.class);
                    AppNavigator.stud.openTestResult(context, testResultDtoRest.getOtTestResultId());
                    finish();
                }
            }
        }
    }

    /**
     * Returns the two fragment instances held in fields, so the activity's calls reach the same
     * fragments the pager shows.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        int numOfTabs;

        public SectionsPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.numOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return fragmentQuestion;

                case 1:
                    return fragmentQuestionsDetail;

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }
    }
}
