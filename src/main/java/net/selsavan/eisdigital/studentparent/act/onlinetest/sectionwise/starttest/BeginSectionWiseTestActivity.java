/*
 * Runs a section-wise online test. It fetches the test from the server or rebuilds it from the
 * local store, shows one question at a time per sub-section, and keeps answers, statuses, marks
 * and remaining time locally through TestStartService and TestSyncService. Control goes from
 * onCreate through LoadTestDataAsyncTask and successHandlerLoadTestData to onSelectSection, which
 * builds the question buttons and loads the first question. Navigation posts a submit of the shown
 * question and then a load of the next on one main-thread Handler, so the store is updated before
 * questionDto is replaced. A CountDownTimer runs either a whole-test clock or a per-section clock,
 * and FinishTestAsyncTask posts the results and opens the result screen.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest;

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
import com.selsavan.mobile.domain.TestResultDtoRest;
import com.selsavan.onlinetest.dto.OTTestQuestionNResultDTO;
import com.selsavan.onlinetest.dto.SectionTestQuestionDataRest;
import com.selsavan.onlinetest.hib.OtLanguage;
import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.selsavan.onlinetest.hib.OtTestSectionSeq;
import com.selsavan.onlinetest.hib.OtTestSubSectionInstruction;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.OttestResultSection;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.selsavan.studpane.dto.OTTestAssignDTO;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.service.TestStartService;
import net.selsavan.eisdigital.studentparent.service.TestSyncService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class BeginSectionWiseTestActivity extends AppCompatActivity {
    String LOG_TAG = "EISDig_BeginTest";                               //tag name
    TestStartService testStartService;
    TestSyncService testSyncService;
    /**
     * Assignment taken from the "dto" extra. LoadTestDataAsyncTask sends its assign id and config
     * id to begin a fresh test. The field stays null when the extra is absent, and the request
     * then falls back to ottestResultId.
     */
    public OTTestAssignDTO dto;
    Context context;           //context

    /**
     * Language name from the "languageName" extra. After fresh server data has been saved, it is
     * used to look up preferredLanguage.
     */
    public String preferredLanguageName;
    /**
     * Default language for question text. loadQuestionByLocalDB uses it only when it is not null,
     * and otherwise shows the stored text unchanged.
     */
    public OtLanguage preferredLanguage;
    /**
     * Language picked in the language popup for the shown question. It overrides preferredLanguage
     * only until the next normal navigation, because loadQuestionWithHandler sets it back to null.
     */
    public OtLanguage selectedLanguage;
    /**
     * Configuration of the loaded test. Its flags decide whether timing is per section and whether
     * a visited section may be opened again. Many methods read it without a null check, so they
     * may only run after successHandlerLoadTestData has set it.
     */
    public Ottestconfig otconfig;

    TabLayout tabLayout;
    Handler handler;
    ViewPager viewPager;
    LayoutInflater inflater; //for layout inflater
    TextView tvTimer;                 //For showing remaining time, textview

    /**
     * hideNextPrevMfrBtn sets this flag and a Handler clears it 1000 ms later. Taps on Next or
     * Prev in that second return at once, so one question cannot be submitted twice by a double
     * tap.
     */
    boolean isNextOrPrevClicked = false;  //to restrict click
    /**
     * successHandlerLoadQuestion sets this when the last question of the last sub-section is
     * shown. loadQuestionByNext then opens the finish confirmation instead of moving on.
     */
    boolean finishNow = false;            //next button acts as finish button
    boolean isButtonsDisabled = false;

    //  This map will contain answers by user for choice questions(Checkbox and Radio)
    Map<String, Integer> answeredOptions;
    String answeredSingleValue = "";         //answered value for single selection(radio and EditText)
    CountDownTimer countDownTimer;
    EditText etEnteredAnswer;              //variable for disable keyboard on edittext for numeric type question
    RadioButton rbTrue;
    RadioButton rbFalse;

    /**
     * Indexes used here: [0] or a null type renders checkboxes, [4] renders radio buttons, [1]
     * renders the numeric keypad and [2] renders true/false. The same index decides how
     * getSelectedAnswer reads the answer back.
     */
    String[] questionTypeArr;              //to store question type, array
    /**
     * Status indexes as this code uses them: [0] and null are counted as not visited, [1] is set
     * for a seen question without an answer, [2] for one with an answer, [3] for marked for review
     * without an answer and [4] for marked for review with an answer.
     */
    String[] answerStatusArr;              //array to store answer statuses
    /**
     * Row ids of the selected sub-section's questions, in the order the service returns them.
     * Question number n sits at index n - 1, and onSelectSection rebuilds the list on every
     * section change.
     */
    List<Integer> testquestions;           //entry of question (from sectionwise quest result table)
    /**
     * Holds the 1-based number of the shown question once a load has finished. onSelectSection
     * sets it to 0 until the posted first-question load runs.
     */
    Integer current;                       //current question to compare, used in set button color to on click next & prev click
    /**
     * Size of testquestions. It is the last question number, so comparing it with the current
     * number detects the end of a section.
     */
    Integer noofque;                       //to store total no of questions in an array

    /**
     * Id of the OtTestSectionSeq whose questions are shown, and 0 before any section is chosen.
     * Both onSelectSection and loadQuestionByLocalDB change it, and the timer writes section
     * remaining time under this id.
     */
    Integer selectedSubSectionId = 0;

    String testName;
    /**
     * ottestResultId starts from the intent, with 0 turned into null. successHandlerLoadTestData
     * then replaces it with the id from the loaded data, and every later store and server call
     * uses that id.
     */
    Integer otTestassignId, ottestResultId;

    /**
     * True only when a non-zero result id came in the intent. The whole-test timer then reads the
     * time left from the stored result instead of taking the full configured duration.
     */
    boolean isTestResuming = false;
    /**
     * When true, the test is rebuilt from the local store and the server is only told the result
     * is running again. No question data is fetched.
     */
    boolean isContinueLocalTest = false;

    /**
     * The question on screen with its result row. submit runnables read it when they run, not when
     * they are posted, so the FIFO order of handler posts keeps each submit on the question that
     * was shown when it was posted.
     */
    OTTestQuestionNResultDTO questionDto;

    FragmentSectionWiseQuestion sectionWiseQuestionFragment;
    FragmentSectionWiseQuestionsDetail sectionWiseQuestionsDetailFragment;
    SectionsPagerAdapter sectionsPagerAdapter;

    /**
     * Static, so it is shared by every instance of this activity. initComponent resets it. onTick
     * stores the milliseconds left, and FinishTestAsyncTask uses that to restart the clock when
     * finishing fails.
     */
    static long timerRemainingTime = 0;

    /**
     * Wires views, services and listeners in that order, because initListener needs the tab layout
     * and pager that initComponent creates. It then decides whether the local store holds an
     * earlier test that must be sent first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_test);

        context = BeginSectionWiseTestActivity.this;
        initComponent();
        initServices();
        initListener();

        // A stored Ottest means a test from an earlier run is still on the device. Unless that
        // test is being continued, FinishTestAsyncTask(true) sends it first, and after a
        // successful send it starts LoadTestDataAsyncTask for the new test.
        Ottest ottest = testStartService.getOttest();
        if (isContinueLocalTest == true || ottest == null) {
            new LoadTestDataAsyncTask().execute();
        } else {
            new FinishTestAsyncTask(true).execute();
        }
    }

    /**
     * Opens both services each time the activity comes to the foreground, before the user can act
     * on the screen again.
     */
    @Override
    public void onResume() {
        testSyncService.open();
        testStartService.open();

        UtilityService.secureToRecordAndScreenshot(context, getWindow());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the clock, so no tick writes remaining time and no onFinish starts a finish
        // after the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Toggles the loading state on both pages together. The detail page always shows the same
     * fixed message, whatever text the question page gets.
     */
    private void showProgressQuestion(boolean isToShow, String message) {
        sectionWiseQuestionFragment.showLoading(isToShow, message);
        sectionWiseQuestionsDetailFragment.showLoading(isToShow, "Please wait while processing.");
    }

    /**
     * On the question page (index 0), leaving needs confirmation, and Yes stops the clock and
     * closes without finishing the test. On the detail page, back only returns to the question
     * page.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Confirm")
                    .setMessage("Are you sure to left " + testName + " test?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopTimer();
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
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
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Reads the intent extras and builds the two tabs, the pager and its fragments. It also loads
     * the string arrays that the whole class compares question types and answer statuses against.
     */
    private void initComponent() {
        if (getIntent().getSerializableExtra("dto") != null) {
            dto = (OTTestAssignDTO) getIntent().getSerializableExtra("dto");
        }
        isContinueLocalTest = getIntent().getBooleanExtra("isContinueLocalTest", false);
        ottestResultId = getIntent().getIntExtra("ottestResultId", 0);
        preferredLanguageName = getIntent().getStringExtra("languageName");

        // A result id of 0 means no earlier result, so it is stored as null. The "ottestResultId"
        // branch in LoadTestDataAsyncTask then sends null, and the resume-time lookup in
        // successHandlerLoadTestData is skipped.
        if (ottestResultId != null && ottestResultId != 0) {
            isTestResuming = true;
        } else {
            isTestResuming = false;
            ottestResultId = null;
        }

        handler = new Handler();

        //create view for timer
        inflater = LayoutInflater.from(context);
        // The timer layout is inflated without a parent and becomes the custom view of the first
        // tab, so the remaining time is shown in the tab header on both pages.
        LinearLayout tabLayoutTimer = (LinearLayout) inflater.inflate(R.layout.layout_tab_timer, null, false);
        tvTimer = tabLayoutTimer.findViewById(R.id.tvTimer);

        sectionWiseQuestionFragment = new FragmentSectionWiseQuestion();
        sectionWiseQuestionsDetailFragment = new FragmentSectionWiseQuestionsDetail();
        // Maps an option tag such as "cb3" to its option index 3. The checkbox and radio listeners
        // fill it, and getSelectedAnswer, uncheckAllRadio and uncheckAllCheckbox read it.
        answeredOptions = new HashMap<>();

        //initialize tab
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab tabQuestion = tabLayout.newTab();
        tabQuestion.setTag("tabQuestion");
        tabQuestion.setCustomView(tabLayoutTimer);

        TabLayout.Tab tabQuestionDetails = tabLayout.newTab();
        tabQuestionDetails.setTag("tabQuestionDetails");
        tabQuestionDetails.setText("Questions");

        tabLayout.addTab(tabQuestion);
        tabLayout.addTab(tabQuestionDetails);

        // The tab count is 2 here, which makes the pager show exactly the two fragments returned
        // by getItem.
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);

        // The static value may still hold time from an earlier instance, so it is cleared before
        // this test starts.
        timerRemainingTime = 0;

        questionTypeArr = getResources().getStringArray(R.array.questionType);
        answerStatusArr = getResources().getStringArray(R.array.answerStatus);
    }

    private void initServices() {
        testSyncService = new TestSyncService(context);
        testStartService = new TestStartService(context);
    }

    private void initListener() {
        // Pager swipes move the tab selection, and tab taps move the pager. The timer text turns
        // black while the question tab is selected and gray otherwise, and the tab is recognised
        // by the tag set in initComponent.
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
     * Runs on the main thread after LoadTestDataAsyncTask. The first try obtains the test data,
     * either from the local store or by parsing and saving the server JSON. The second try sets up
     * sections, the first section and the whole-test clock. A failure in either try shows a dialog
     * whose Go Back option deletes the local test data and closes.
     */
    private void successHandlerLoadTestData(String resultData) {
        SectionTestQuestionDataRest response;

        try {
            // When a local test is continued, the resultData passed in is ignored, because
            // doInBackground returns "" on that path.
            if (isContinueLocalTest) {
                response = testStartService.prepareSectionWiseTestQuestionDataRest();
                preferredLanguage = testStartService.getOtLanguageForResume();
            } else {
                // Local test data is deleted before the new data is saved, so rows of an earlier
                // test do not mix with this one.
                testSyncService.deleteTestData();

                // An empty body closes the screen before any parsing or saving is done.
                if (StringUtility.isEmpty(resultData)) {
                    Toast.makeText(context, "Test Data not found", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else {
                    response = JsonUtil.jsonToObject(resultData, SectionTestQuestionDataRest.class);
                    testSyncService.saveSectionTestData(response, preferredLanguageName);

                    // The preferred language is looked up by name only after the new data has been
                    // saved.
                    preferredLanguage = testStartService.getOtLanguageByName(preferredLanguageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "ERROR in Sync test data: " + e);

            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Sorry !")
                    .setMessage("Unable to configure your test, please try again.")
                    .setCancelable(true)
                    .setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            testSyncService.deleteTestData();
                            dialog.cancel();
                            stopTimer();
                            finish();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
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

            return;
        }

        try {
            otconfig = response.getOttestConfig();
            // Warns once that a section cannot be reopened. onSelectSection enforces this through
            // isSectionVisited.
            if (otconfig.getNotBackOnPrevSection()) {
                //dialog to inform student
                CustomDialogWithMsg dialog = new CustomDialogWithMsg(context, false);
                String message = "You have only one chance to visit a Section, " +
                        "You cannot visit again that is visited once.";
                dialog.showDialogMessage("Be Careful", message, false);
            }

            List<OtTestSectionSeq> otTestSectionSeqList = testStartService.getAllOtTestSectionSeqs();
            sectionWiseQuestionFragment.addAllSectionViews(otTestSectionSeqList, testStartService, otconfig);

            testName = response.getOttest().getName();
            otTestassignId = response.getOttestResult().getOttestassign().getOtTestAssignId();
            ottestResultId = response.getOttestResult().getOttestResultId();

            sectionWiseQuestionsDetailFragment.setTestName(testName);

            // The first entry of the section list becomes the opening section. An empty list
            // throws here, and the catch below turns that into the error dialog.
            Integer firstSelectedSubSectionId = otTestSectionSeqList.get(0).getOtTestSectionSeqId();
            onSelectSection(firstSelectedSubSectionId);

            // Under per-section timing, onSelectSection has already started that section's clock.
            // Otherwise one clock is started for the whole test, in minutes, from either the
            // stored time left for a resumed result or the configured time.
            if (!otconfig.getSectionWiseTiming()) {
                Double remainingTime = 0.0;
                if (isContinueLocalTest || isTestResuming) {
                    remainingTime = testStartService.findRemainingTimeForResume(ottestResultId);
                } else {
                    remainingTime = testStartService.getRemainingTime(otconfig);
                }

                startTimerForMinute(remainingTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "ERROR in Initialize test data: " + e);

            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Sorry !")
                    .setMessage("Unable to configure your test, please try again.")
                    .setCancelable(true)
                    .setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            testSyncService.deleteTestData();
                            dialog.cancel();
                            stopTimer();
                            finish();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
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
        }
    }

    /**
     * Saves the shown answer, then moves to the section the question fragment reports as next.
     * With no next section, it only re-shows the Next and review buttons that hideNextPrevMfrBtn
     * hid.
     */
    public void onSelectNextSection(View view) {
        saveCurrentQuesForSectionChange();

        Integer nextSubSectionId = sectionWiseQuestionFragment.getNextSubSectionId();
        if (nextSubSectionId != null) {
            onSelectSection(nextSubSectionId);
        } else {
            showNextMfrBtn();
        }
    }

    /**
     * Works like onSelectNextSection but moves to the previous section. onSelectSection may still
     * refuse the move when visited sections are locked.
     */
    public void onSelectPrevSection(View view) {
        saveCurrentQuesForSectionChange();

        Integer prevSubSectionId = sectionWiseQuestionFragment.getPrevSubSectionId();
        if (prevSubSectionId != null) {
            onSelectSection(prevSubSectionId);
        } else {
            showNextMfrBtn();
        }
    }

    /**
     * Makes subSectionId the shown section. It refuses a visited section when going back is
     * forbidden, marks the section visited, saves the current answer, starts the section clock if
     * timing is per section, rebuilds one numbered button per question and posts the load of the
     * first question.
     */
    public void onSelectSection(Integer subSectionId) {
        if (otconfig.getNotBackOnPrevSection()) {
            if (testStartService.isSectionVisited(subSectionId)) {
                Toast.makeText(context, "This section is already visited", Toast.LENGTH_SHORT).show();
                showNextMfrBtn();
                return;
            }
        }

        testStartService.setSectionVisited(subSectionId); //do not move this down

        saveCurrentQuesForSectionChange(); //do not move this down

        selectedSubSectionId = subSectionId;

        if (otconfig.getSectionWiseTiming()) {
            String subSectionRemainTime = testStartService.getSubSectionRemainTime(subSectionId);
            Long remTime = TimeUtility.hhmmssToLong(subSectionRemainTime);

            // A stored time of 1000 or less counts as spent, so instead of opening the section
            // this jumps to another section with time left, or finishes the test.
            if (remTime <= 1000L) {
                onSectionTimeUp();
                return;
            }

            // The section clock restarts from that section's stored time left, so time already
            // used there is kept across section switches.
            startTimerForMilliSec(remTime);
        }

        sectionWiseQuestionFragment.setSelectedSectionBackground(
                subSectionId, testStartService, otconfig);

        List<OtTestQuestionResultSection> ottestQueSectionResultList =
                testStartService.getOttestQuestionResultBySubSection(subSectionId);

        // A section with no question rows keeps the old question list and old questionDto, and
        // only the buttons are shown again.
        if (ottestQueSectionResultList != null && ottestQueSectionResultList.size() > 0) {
            testquestions = new ArrayList<>();
            for (OtTestQuestionResultSection otTestQuestionResultSection : ottestQueSectionResultList) {
                testquestions.add(otTestQuestionResultSection.getOttestQuestionResultSectionId());
            }

            current = 0;
            noofque = testquestions.size();

            sectionWiseQuestionsDetailFragment.removeAllQuestionButtons();
            // Each button's view id and text are its 1-based question number. loadQuestionByNum
            // parses that text back, so the text must stay a plain number.
            for (int quesNo = 1; quesNo <= noofque; quesNo++) {
                int btnNumId = quesNo;

                View buttonQuesNo = inflater.inflate(R.layout.layout_button_ques_no, null, false);
                buttonQuesNo.setId(btnNumId);

                Button btnQuesNo = buttonQuesNo.findViewById(R.id.btnQuesNo);
                btnQuesNo.setText(quesNo + "");

                sectionWiseQuestionsDetailFragment.addQuestionButtons(buttonQuesNo);
            }

            // loadFirstQuestion only posts the load. changeQuesBtnColorByLocalDB therefore runs
            // first, while questionDto is still the previous question, and runs again when the
            // load finishes.
            loadFirstQuestion();
            changeQuesBtnColorByLocalDB();
        } else {
            Toast.makeText(context, "No Questions in this section", Toast.LENGTH_SHORT).show();
            showNextMfrBtn();
        }
    }

    /**
     * Posts a save of the shown answer before a section change. Nothing happens before the first
     * question has loaded.
     */
    private void saveCurrentQuesForSectionChange() {
        if (questionDto != null) {
            String selectedAnswer = getSelectedAnswer();

            // A null status or a review status ([3] or [4]) is left as it is, so leaving a section
            // keeps a review mark. Any other status becomes [1] or [2] depending on whether an
            // answer is selected.
            if (questionDto.getOtTestQuestionResultSection().getAnswerStatus() != null
                    && !questionDto.getOtTestQuestionResultSection().getAnswerStatus().equals(answerStatusArr[3])
                    && !questionDto.getOtTestQuestionResultSection().getAnswerStatus().equals(answerStatusArr[4])) {
                if (StringUtility.isEmpty(selectedAnswer)) {
                    questionDto.getOtTestQuestionResultSection().setAnswerStatus(answerStatusArr[1]);
                } else {
                    questionDto.getOtTestQuestionResultSection().setAnswerStatus(answerStatusArr[2]);
                }
            }
            submitQuestionWithHandler(selectedAnswer, "");
        }
    }

    /**
     * Chooses where to go when a section's clock has run out. Among sections with more than 1000
     * of time left, it prefers the first one with a larger id than the current section and
     * otherwise takes the first one found. When none is left, it finishes the test.
     */
    public void onSectionTimeUp() {
        Toast.makeText(context, "Section time up", Toast.LENGTH_SHORT).show();

        Integer firstFoundSubSectionId = null;
        boolean isSubSectionRemainTime = false;
        boolean isForwardFound = false;

        List<OttestResultSection> allSubSectionRemainTime =
                testStartService.getAllSubSectionRemainTime();
        // Example with sections 10, 20 and 30, where 10 and 30 have time left and 20 is current:
        // 10 is found first, then 30 > 20 replaces it, so 30 opens. If only 10 had time left, the
        // test would go back to 10.
        for (OttestResultSection ottestResultSection : allSubSectionRemainTime) {
            Long remainTime = TimeUtility.hhmmssToLong(ottestResultSection.getRemainTime());
            if (remainTime > 1000L) {
                if (firstFoundSubSectionId == null) {
                    firstFoundSubSectionId = ottestResultSection.getOttestSectionSeqId();
                }

                if (isForwardFound == false && ottestResultSection.getOttestSectionSeqId() > selectedSubSectionId) {
                    firstFoundSubSectionId = ottestResultSection.getOttestSectionSeqId();
                    isForwardFound = true;
                    isSubSectionRemainTime = true;
                } else {
                    isSubSectionRemainTime = true;
                }
            }
        }

        // This flag is set in both inner branches, so it is true exactly when at least one section
        // with time left was found.
        if (isSubSectionRemainTime) {
            onSelectSection(firstFoundSubSectionId);
        } else {
            Toast.makeText(context, "Test Time up", Toast.LENGTH_SHORT).show();
            processFinishTest();
        }
    }

    /**
     * Puts the loaded question on screen. It renders the options for the question type, marks a
     * fresh question as seen, restores a stored answer into the views and into answeredOptions or
     * answeredSingleValue, and sets the header, Next/Finish text, Prev visibility and hint icon.
     */
    private void successHandlerLoadQuestion(final OTTestQuestionNResultDTO questionDtoOTTest) {
        this.questionDto = questionDtoOTTest;
        current = questionDto.getCurrentQUestion();

        sectionWiseQuestionFragment.setQuestion(questionDto.getOtquestion().getQuestion());
        sectionWiseQuestionFragment.removeAllOptions();
        answeredOptions.clear();
        // getSelectedAnswer returns this value, and setQuestionMarkForReview calls isEmpty on the
        // result, so it must stay a string.
        answeredSingleValue = ""; //do not use null

        //add answer options by question type
        if (questionDto.getOtquestion().getQuestionType() == null ||
                questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) {
            // Options are added in the order of the question's option sequence, so the shuffled
            // order stored for this row is what the user sees.
            for (String answerString : questionDto.getAnswerList()) {
                addOptionMCQ(answerString);
            }
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) {
            for (String answerString : questionDto.getAnswerList()) {
                addOptionSCQ(answerString);
            }
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {
            addOptionNumeric();
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
            addOptionTrueFalse();
        }

        // The first time a question is opened, its stored status changes from [0] or null to [1].
        // The counters then count it as visited even if it is never answered.
        if (questionDto.getOtTestQuestionResultSection().getAnswerStatus() == null
                || questionDto.getOtTestQuestionResultSection().getAnswerStatus().equals(answerStatusArr[0])) {
            testStartService.updateOTResultAnsStatus(
                    questionDto.getOtTestQuestionResultSection().getOttestQuestionResultSectionId(),
                    answerStatusArr[1]);
        }

        if (StringUtility.isNotEmpty(questionDto.getOtTestQuestionResultSection().getOtAnsByUser())) {
            String otAnsByUser = questionDto.getOtTestQuestionResultSection().getOtAnsByUser();

            //Set answered options from the answerdetails
            if (questionDto.getOtquestion().getQuestionType() == null ||
                    questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])
                    || questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) {

                // A stored answer such as "#cb0#cb3#" splits into "", "cb0" and "cb3". Empty parts
                // are skipped, and the last character gives the option index, so options 0 and 3
                // are checked. This works because tags only run from cb0 to cb9.
                String[] ansByUserArray = otAnsByUser.split("#");
                for (String ansByUser : ansByUserArray) {
                    if (StringUtility.isNotEmpty(ansByUser)) {
                        String numberStr = ansByUser.substring(ansByUser.length() - 1);
                        Integer number = new Integer(numberStr);

                        if (questionDto.getOtquestion().getQuestionType() == null ||
                                questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) {
                            sectionWiseQuestionFragment.checkCheckbox(number);
                        } else {
                            sectionWiseQuestionFragment.checkRadioButton(number);
                        }

                        // The restored tag goes back into answeredOptions. A later save without
                        // any change then writes the same answer again instead of an empty one.
                        answeredOptions.put(ansByUser, number);
                    }
                }
            } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {
                answeredSingleValue = otAnsByUser;
                sectionWiseQuestionFragment.setNumericValue(answeredSingleValue);

            } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
                answeredSingleValue = otAnsByUser;
                sectionWiseQuestionFragment.setTrue_FalseValue(answeredSingleValue);
            }
        }

        String sectionName = questionDto.getSectionName();
        String subSectionName = questionDto.getSubSectionName();
        String sectionInstruction = questionDto.getSectionInstruction();

        // For example, section "Maths" and sub-section "Algebra" on question 3 of 10 give the
        // header "Maths (Algebra)  3 of 10".
        sectionWiseQuestionFragment.setQuestionNo(sectionName + " (" + subSectionName + ")  " + current + " of " + noofque);
        sectionWiseQuestionFragment.setSectionInstruction(sectionInstruction);
        sectionWiseQuestionFragment.scrollSectionTo(selectedSubSectionId);

        sectionWiseQuestionsDetailFragment.setSectionName(sectionName);
        sectionWiseQuestionsDetailFragment.setSubSectionName(subSectionName);

        //set next button & finish button visibility
        if (sectionWiseQuestionFragment.getNextSubSectionId() == null &&
                questionDto.getCurrentQUestion().equals(noofque)) {
            finishNow = true;
            sectionWiseQuestionFragment.setNextBtnText("Finish");
        } else {
            finishNow = false;
            sectionWiseQuestionFragment.setNextBtnText("Next");
        }

        //set previous button visibility
        boolean isFirstQuestion = questionDto.getCurrentQUestion() == 1 ? true : false;
        Integer prevSubSectionId = sectionWiseQuestionFragment.getPrevSubSectionId();
        boolean hasNoPrevSection = (prevSubSectionId == null || prevSubSectionId == 0) ? true : false;
        boolean isSectionTimingAvailable = (otconfig.getSectionWiseTiming() != null &&
                otconfig.getSectionWiseTiming() == true) ? true : false;

        // Also hides the loading state of both pages, which ends the load that
        // loadQuestionWithHandler started.
        showNextMfrBtn();
        // Prev is hidden on the first question of the first section. It is also hidden on a first
        // question when going back to sections is forbidden, or when per-section timing says the
        // previous section has 1000 or less left. In every other case it is shown.
        if (isFirstQuestion && hasNoPrevSection) {
            sectionWiseQuestionFragment.setPrevBtnVisible(false);
        } else {
            boolean isPrevSectionTimeUp = false;

            if (isSectionTimingAvailable && isFirstQuestion &&
                    prevSubSectionId != null) {
                String subSectionRemainTime = testStartService.getSubSectionRemainTime(prevSubSectionId);
                Long remTime = TimeUtility.hhmmssToLong(subSectionRemainTime);
                isPrevSectionTimeUp = (remTime <= 1000L);
            }

            if (isFirstQuestion && otconfig.getNotBackOnPrevSection()) {
                sectionWiseQuestionFragment.setPrevBtnVisible(false);
            } else if (isFirstQuestion && isPrevSectionTimeUp) {
                sectionWiseQuestionFragment.setPrevBtnVisible(false);
            } else {
                sectionWiseQuestionFragment.setPrevBtnVisible(true);
            }
        }

        //for displaying hint
        if (questionDto.getHint() != null && !questionDto.getHint().isEmpty()) {
            sectionWiseQuestionFragment.showHintIcon(true);
        } else {
            sectionWiseQuestionFragment.showHintIcon(false);
        }

        sectionWiseQuestionFragment.showQuestionMainLayout(true);

        changeQuesBtnColorByLocalDB();
    }

    /**
     * Turns one entry of the option sequence, "opA" to "opJ", into a checkbox. The tag "cb0" to
     * "cb9" and the index 0 to 9 come from the option letter. Any other entry adds nothing.
     */
    private void addOptionMCQ(String answerText) {
        if (answerText.equals("opA")) {
            addCheckboxOption("cb0", questionDto.getOtquestion().getOpA(), 0);
        }
        if (answerText.equals("opB")) {
            addCheckboxOption("cb1", questionDto.getOtquestion().getOpB(), 1);
        }
        if (answerText.equals("opC")) {
            addCheckboxOption("cb2", questionDto.getOtquestion().getOpC(), 2);
        }
        if (answerText.equals("opD")) {
            addCheckboxOption("cb3", questionDto.getOtquestion().getOpD(), 3);
        }
        if (answerText.equals("opE")) {
            addCheckboxOption("cb4", questionDto.getOtquestion().getOpE(), 4);
        }
        if (answerText.equals("opF")) {
            addCheckboxOption("cb5", questionDto.getOtquestion().getOpF(), 5);
        }
        if (answerText.equals("opG")) {
            addCheckboxOption("cb6", questionDto.getOtquestion().getOpG(), 6);
        }
        if (answerText.equals("opH")) {
            addCheckboxOption("cb7", questionDto.getOtquestion().getOpH(), 7);
        }
        if (answerText.equals("opI")) {
            addCheckboxOption("cb8", questionDto.getOtquestion().getOpI(), 8);
        }
        if (answerText.equals("opJ")) {
            addCheckboxOption("cb9", questionDto.getOtquestion().getOpJ(), 9);
        }
    }

    /**
     * Same mapping as addOptionMCQ, but it adds radio buttons for single-choice questions. The
     * tags also start with "cb", which keeps the last-digit parsing in successHandlerLoadQuestion
     * valid for both types.
     */
    private void addOptionSCQ(String answerText) {
        if (answerText.equals("opA")) {
            addRadioOption("cb0", questionDto.getOtquestion().getOpA(), 0);
        }
        if (answerText.equals("opB")) {
            addRadioOption("cb1", questionDto.getOtquestion().getOpB(), 1);
        }
        if (answerText.equals("opC")) {
            addRadioOption("cb2", questionDto.getOtquestion().getOpC(), 2);
        }
        if (answerText.equals("opD")) {
            addRadioOption("cb3", questionDto.getOtquestion().getOpD(), 3);
        }
        if (answerText.equals("opE")) {
            addRadioOption("cb4", questionDto.getOtquestion().getOpE(), 4);
        }
        if (answerText.equals("opF")) {
            addRadioOption("cb5", questionDto.getOtquestion().getOpF(), 5);
        }
        if (answerText.equals("opG")) {
            addRadioOption("cb6", questionDto.getOtquestion().getOpG(), 6);
        }
        if (answerText.equals("opH")) {
            addRadioOption("cb7", questionDto.getOtquestion().getOpH(), 7);
        }
        if (answerText.equals("opI")) {
            addRadioOption("cb8", questionDto.getOtquestion().getOpI(), 8);
        }
        if (answerText.equals("opJ")) {
            addRadioOption("cb9", questionDto.getOtquestion().getOpJ(), 9);
        }
    }

    /**
     * Builds one checkbox row with the option HTML in a WebView. The checkbox keeps
     * answeredOptions in step with its checked state, keyed by tag with the index as value.
     */
    private void addCheckboxOption(String checkBoxTag, String optionHtml, int optionId) {
        View cbOptionLayout = inflater.inflate(R.layout.layout_ans_option_checkbox, null, false);
        CheckBox cbOption = (CheckBox) cbOptionLayout.findViewById(R.id.cbOption);
        WebView wvOption = (WebView) cbOptionLayout.findViewById(R.id.wvOption);

        UtilityService.setHtmlToWebView(context, optionHtml, wvOption);
        UtilityService.disableLongClickOnWebView(wvOption);
        wvOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger lifted on the option text toggles the checkbox, so tapping the text
                // works like tapping the box. Returning false lets the WebView still handle the
                // touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sectionWiseQuestionFragment.doClickCheckbox(optionId);
                }
                return false;
            }
        });

        cbOption.setTag(checkBoxTag);
        // The index becomes the view id. The checked-change listener reads it back with getId to
        // store the index.
        cbOption.setId(optionId);
        cbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String answer = buttonView.getTag().toString();
                if (isChecked) {
                    answeredOptions.put(answer, buttonView.getId());
                } else {
                    answeredOptions.remove(answer);
                }
            }
        });

        sectionWiseQuestionFragment.addOption(cbOptionLayout);
    }

    /**
     * Builds one radio row. When a radio is checked, all entries in answeredOptions are unchecked
     * and the map is cleared before this one is added, so at most one option stays selected.
     */
    private void addRadioOption(String radionBtnTag, String optionHtml, int optionId) {
        View rbOptionLayout = inflater.inflate(R.layout.layout_ans_option_radio, null, false);
        RadioButton rbOption = (RadioButton) rbOptionLayout.findViewById(R.id.rbOption);
        WebView wvOption = (WebView) rbOptionLayout.findViewById(R.id.wvOption);

        UtilityService.setHtmlToWebView(context, optionHtml, wvOption);
        UtilityService.disableLongClickOnWebView(wvOption);
        wvOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sectionWiseQuestionFragment.doClickRadio(optionId);
                }
                return false;
            }
        });

        rbOption.setTag(radionBtnTag);
        rbOption.setId(optionId);
        rbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String answer = buttonView.getTag().toString();
                if (isChecked) {
                    uncheckAllRadio();
                    answeredOptions.put(answer, buttonView.getId());
                } else {
                    answeredOptions.remove(answer);
                }
            }
        });

        sectionWiseQuestionFragment.addOption(rbOptionLayout);
    }

    /**
     * Unchecks every radio recorded in answeredOptions by its stored index, then empties the map.
     */
    private void uncheckAllRadio() {
        for (String key : answeredOptions.keySet()) {
            sectionWiseQuestionFragment.uncheckRadioButton(answeredOptions.get(key));
        }

        answeredOptions.clear();
    }

    /**
     * The keys are copied first because each uncheck fires the checkbox listener, which removes
     * its key from answeredOptions. Iterating the map itself while that happens would change it
     * during the loop.
     */
    private void uncheckAllCheckbox() {
        List<String> keys = new ArrayList<String>(0);
        for (String key : answeredOptions.keySet()) {
            keys.add(key);
        }

        for (String key : keys) {
            if (answeredOptions.get(key) != null) {
                sectionWiseQuestionFragment.uncheckCheckbox(
                        answeredOptions.get(key));
            }
        }

        answeredOptions.clear();
    }

    /**
     * Builds the numeric answer row. Copy and paste and the system keyboard are turned off on the
     * field, so input comes only from the on-screen keys, and each key press updates
     * answeredSingleValue.
     */
    private void addOptionNumeric() {
        View numericAnswerLayout = inflater.inflate(R.layout.layout_ans_option_numeric, null, false);
        etEnteredAnswer = numericAnswerLayout.findViewById(R.id.etEnteredAnswer);

        //step 1:disable copy paste
        UtilityService.disableCopyPasteOnEditText(etEnteredAnswer);
        //step 2: disable Keyboard on click edit text
        UtilityService.disableKeyboardOnEditText(context, etEnteredAnswer);
        //step 3: add click listener to buttons
        NumericAnsBtnClickListener numericAnsBtnClickListener =
                new NumericAnsBtnClickListener(etEnteredAnswer);
        (numericAnswerLayout.findViewById(R.id.btnBackSpace)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn0)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn1)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn2)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn3)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn4)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn5)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn6)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn7)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn8)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btn9)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btnDot)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btnMinus)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btnLeft)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btnRight)).setOnClickListener(numericAnsBtnClickListener);
        (numericAnswerLayout.findViewById(R.id.btnClearAll)).setOnClickListener(numericAnsBtnClickListener);

        sectionWiseQuestionFragment.addOption(numericAnswerLayout);
    }

    /**
     * The true/false radios write "true" or "false" only when checked. Unchecking leaves the old
     * value, which is why clearAnswer resets answeredSingleValue itself.
     */
    private void addOptionTrueFalse() {
        View trueFalseAnswerLayout = inflater.inflate(R.layout.layout_ans_option_true_false, null, false);

        rbTrue = trueFalseAnswerLayout.findViewById(R.id.rbTrue);
        rbTrue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    answeredSingleValue = "true";
                }
            }
        });

        rbFalse = trueFalseAnswerLayout.findViewById(R.id.rbFalse);
        rbFalse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    answeredSingleValue = "false";
                }
            }
        });

        sectionWiseQuestionFragment.addOption(trueFalseAnswerLayout);
    }

    /**
     * Clears the answer in the way that suits the question type. A null type or type [0] goes to
     * the else branch, where a "Single" selection type clears radios and anything else clears
     * checkboxes.
     */
    public void clearAnswer() {
        if (questionDto.getOtquestion().getQuestionType() != null &&
                !questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) {
            if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {
                if (etEnteredAnswer != null) {
                    etEnteredAnswer.setText("");
                    answeredSingleValue = "";
                }
            } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
                if (rbTrue != null && rbTrue.isChecked()) {
                    rbTrue.setChecked(false);
                }
                if (rbFalse != null && rbFalse.isChecked()) {
                    rbFalse.setChecked(false);
                }
                answeredSingleValue = "";
            } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) {
                uncheckAllRadio();
            }
        } else {
            if (questionDto.getOtquestion().getSelectionType().equalsIgnoreCase("Single")) {
                uncheckAllRadio();
            } else {
                uncheckAllCheckbox();
            }
        }
    }

    /**
     * Posts a load at index 0 along the "next" path, so question 1 is shown. The timer text at
     * that moment becomes the question start time.
     */
    private void loadFirstQuestion() {
        loadQuestionWithHandler((Integer) 0, tvTimer.getText().toString(), "next");
    }

    /**
     * Stores status [3] for no answer or [4] for an answer, posts the save, then moves on like
     * Next. This path is not guarded by isNextOrPrevClicked.
     */
    public void setQuestionMarkForReview(View view) {
        //get selected ans, if any and mark for review
        String selectedAnswer = getSelectedAnswer();
        if (selectedAnswer.isEmpty()) {
            questionDto.getOtTestQuestionResultSection().setAnswerStatus(answerStatusArr[3]);
        } else {
            questionDto.getOtTestQuestionResultSection().setAnswerStatus(answerStatusArr[4]);
        }

        submitQuestionWithHandler(selectedAnswer, "");

        //if last question, go to next section
        if (questionDto.getCurrentQUestion().equals(noofque)) {
            onSelectNextSection(null);
        } else { //if other question, go to next question
            loadQuestionWithHandler(current, tvTimer.getText().toString(), "next");
        }

        Toast.makeText(context, "Marked for Review", Toast.LENGTH_SHORT).show();
    }

    /**
     * Ignored while the debounce flag is set. Otherwise it hides the buttons, saves the answer and
     * either asks for confirmation to finish, moves to the next section after the last question,
     * or posts the load of the next question.
     */
    public void loadQuestionByNext(View v) {
        if (isNextOrPrevClicked) return;

        hideNextPrevMfrBtn();
        if (finishNow) {
            onFinishTest(null);
        } else {
            getAnswerAndSubmitQuestion();

            //if last question, go to next section
            if (questionDto.getCurrentQUestion().equals(noofque)) {
                onSelectNextSection(null);
            } else { //if other question, go to next question
                // current is the 1-based number of the shown question, which is also the 0-based
                // index of the next one. With current 3, index 3 (question 4) loads.
                loadQuestionWithHandler(current, tvTimer.getText().toString(), "next");
            }
        }
    }

    /**
     * Saves the answer, then steps back. On question 1 it moves to the previous section.
     * Otherwise, with current 3, it passes 2, the "prev" path reads index 1, and question 2 is
     * shown.
     */
    public void loadQuestionByPrev(View v) {
        if (isNextOrPrevClicked) return;
        hideNextPrevMfrBtn();

        getAnswerAndSubmitQuestion();

        //if first question,go to previous section
        if (questionDto.getCurrentQUestion() == 1) {
            onSelectPrevSection(null);
        } else { //otherwise Go to previous question
            loadQuestionWithHandler(current - 1, tvTimer.getText().toString(), "prev");
        }
    }

    /**
     * The button text holds the question number, so "3" opens question 3 at index 2.
     */
    public void loadQuestionByNum(View v) {
        String qno = (String) (((Button) v).getText());
        loadQuestionByQuesNo(new Integer(qno));
    }

    /**
     * Always switches to the question page. If the requested question is already shown, nothing is
     * saved or loaded. Any exception is only logged.
     */
    public void loadQuestionByQuesNo(int qNo) {
        try {
            viewPager.setCurrentItem(0);

            if (current.equals(qNo)) return;

            getAnswerAndSubmitQuestion();
            loadQuestionWithHandler(new Integer(qNo - 1), tvTimer.getText().toString(), "num");
        } catch (Exception e) {
            Log.e(LOG_TAG, "==loadQuestionByQuesNo()==" + e.getMessage());
        }
    }

    /**
     * Opens the section, then waits 1000 ms before jumping to the question. This gives the
     * first-question load posted by onSelectSection time to set current and questionDto, so the
     * jump saves and compares against the new section.
     */
    public void loadQuestionByAllQuesDialog(Integer subSectionId, final Integer qNo) {
        onSelectSection(subSectionId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadQuestionByQuesNo(qNo);
            }
        }, 1000);
    }

    /**
     * Hides Next, Prev and review while a step runs, and blocks Next and Prev for 1000 ms.
     */
    private void hideNextPrevMfrBtn() {
        sectionWiseQuestionFragment.setNextBtnVisible(false);
        sectionWiseQuestionFragment.setPrevBtnVisible(false);
        sectionWiseQuestionFragment.setMfrBtnVisible(false);

        isNextOrPrevClicked = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNextOrPrevClicked = false;
            }
        }, 1000);
    }

    /**
     * Ends the loading state and shows Next and review again. Prev is left alone, because only
     * successHandlerLoadQuestion decides its visibility.
     */
    private void showNextMfrBtn() {
        showProgressQuestion(false, "");

        sectionWiseQuestionFragment.setNextBtnVisible(true);
        sectionWiseQuestionFragment.setMfrBtnVisible(true);
    }

    /**
     * Asks before finishing. The buttons are re-shown right away, so if the user answers No the
     * screen is usable again after hideNextPrevMfrBtn hid them.
     */
    public void onFinishTest(View view) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Confirm")
                .setMessage("Are you sure to finish Test?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        processFinishTest();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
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

        showNextMfrBtn();
        sectionWiseQuestionFragment.setPrevBtnVisible(true);
    }

    /**
     * Stores status [1] or [2] from the selected answer, overwriting a review status too, and
     * posts the save with "finish". That runnable starts FinishTestAsyncTask after storing the
     * answer, so the last answer is included in the results sent.
     */
    public void processFinishTest() {
        String selectedAnswer = getSelectedAnswer();
        if (questionDto != null && StringUtility.isEmpty(selectedAnswer)) {
            questionDto.getOtTestQuestionResultSection().setAnswerStatus(answerStatusArr[1]);
        } else if (questionDto != null) {
            questionDto.getOtTestQuestionResultSection().setAnswerStatus(answerStatusArr[2]);
        }

        submitQuestionWithHandler(selectedAnswer, "finish");
    }

    public void openHintDialog(View view) {
        if (questionDto != null && StringUtility.isNotEmpty(questionDto.getHint())) {
            View hintView = inflater.inflate(R.layout.hint_dialog_layout, null);
            WebView wvHint = (WebView) hintView.findViewById(R.id.wvHint);
            UtilityService.setHtmlToWebView(context, questionDto.getHint(), wvHint);
            UtilityService.disableLongClickOnWebView(wvHint);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(hintView)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            alertDialogBuilder.show();
        }
    }

    /**
     * Looks up the shown question's row from testquestions at current - 1 and offers its other
     * languages. It shows a toast when the question has none.
     */
    public void openLanguagePopup(View view) {
        Integer otTestQuestionResultSectionId = testquestions.get(current - 1);
        OtTestQuestionResultSection otTestQuestionResultSection = testStartService.getOttestQuestionResultSection(otTestQuestionResultSectionId);

        List<OtLanguage> quesLanguages = testStartService.getQuesLanguages(otTestQuestionResultSection.getOtquestion().getOtQuestionId());
        if (quesLanguages == null || quesLanguages.isEmpty()) {
            Toast.makeText(context, "No other language available", Toast.LENGTH_SHORT).show();
        } else {
            sectionWiseQuestionFragment.showLanguagePopup(quesLanguages);
        }
    }

    /**
     * Reloads the same question directly rather than through loadQuestionWithHandler, so
     * selectedLanguage is not reset and the chosen language's text is used. An unknown id changes
     * nothing.
     */
    public void changeQuesLanguage(Integer languageId) {
        selectedLanguage = testStartService.getLanguage(languageId);
        if (selectedLanguage != null) {
            loadQuestionByLocalDB(current - 1, tvTimer.getText().toString(), "num");
            sectionWiseQuestionFragment.setSelectedLanguage(selectedLanguage);
        }
    }

    /**
     * Sets [2] when an answer is selected and [1] otherwise, then posts the save. Review marks are
     * replaced on this path.
     */
    private String getAnswerAndSubmitQuestion() {
        String selectedAnswer = getSelectedAnswer();
        if (StringUtility.isNotEmpty(selectedAnswer)) {
            questionDto.getOtTestQuestionResultSection().setAnswerStatus(answerStatusArr[2]);
        } else {
            questionDto.getOtTestQuestionResultSection().setAnswerStatus(answerStatusArr[1]);
        }

        submitQuestionWithHandler(selectedAnswer, "");
        return selectedAnswer;
    }

    /**
     * Builds the answer in the stored format. For choice questions each selected tag is wrapped in
     * '#', for example {cb0, cb3} gives "#cb0#cb3#" in map order, and no selection gives "". For
     * numeric and true/false it returns answeredSingleValue.
     */
    private String getSelectedAnswer() {
        if (questionDto == null) return "";

        String selectedAnswer = "";
        if (questionDto.getOtquestion().getQuestionType() == null ||
                questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0]) ||
                questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[4])) { //for multiple and single choice question
            String tmp = "#";
            for (String key : answeredOptions.keySet()) {
                tmp += key + "#";
            }

            if (tmp.length() > 1) {
                selectedAnswer = tmp;
            }
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) { //for numeric
            selectedAnswer = answeredSingleValue;
        } else if (questionDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) { //for true false
            selectedAnswer = answeredSingleValue;
        }

        return selectedAnswer;
    }

    /**
     * Posts the load so it runs after any submit posted earlier. It shows loading, puts the
     * preferred language back in the fragment and drops selectedLanguage. A throw re-shows the
     * buttons instead of leaving the screen stuck loading.
     */
    private void loadQuestionWithHandler(final Integer current, final String queTime, final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgressQuestion(true, "Loading Question...");
                    sectionWiseQuestionFragment.setSelectedLanguage(preferredLanguage);
                    selectedLanguage = null;

                    loadQuestionByLocalDB(current, queTime, path);
                } catch (Throwable t) {
                    t.printStackTrace();
                    showNextMfrBtn();

                    Log.e(LOG_TAG, "==loadQuestionWithHandler(3)==" + t.getMessage());
                }
            }
        });
    }

    /**
     * Posts the save of the shown question. It updates the result end time, scores the answer
     * through testMyAns, writes answer, status, correctness, end time and marks to the row, and
     * stores the section time left.
     */
    private void submitQuestionWithHandler(final String selectedAnswer, final String command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Ottestresult ottestresult = new Ottestresult(ottestResultId);
                    ottestresult.setEndTest(new Date());
                    testStartService.updateOttestResultEndTime(ottestresult);

                    Integer otQuesResultSectionId = questionDto.getOtTestQuestionResultSection().getOttestQuestionResultSectionId();
                    OtTestQuestionResultSection otTestQuestionResultSection =
                            testStartService.getOttestQuestionResultSection(otQuesResultSectionId);

                    int correctNwrong = testStartService.testMyAns(
                            selectedAnswer, questionDto.getOtquestion().getOtQuestionId(), otTestQuestionResultSection);

                    // A result of 2 stores the negated negative marks when they are set, and 1
                    // stores the full per-question marks. Any other result keeps the marks already
                    // on the row. For example, negative marks 0.25 store -0.25.
                    if (correctNwrong == 2 && otTestQuestionResultSection.getNegativeMarks() != null) {
                        otTestQuestionResultSection.setMarks(-otTestQuestionResultSection.getNegativeMarks());
                    } else if (correctNwrong == 1) {
                        otTestQuestionResultSection.setMarks(otTestQuestionResultSection.getPerQuestMarks());
                    }

                    //update Ottestquestionresultsection
                    otTestQuestionResultSection.setOttestQuestionResultSectionId(otQuesResultSectionId);
                    otTestQuestionResultSection.setOtAnsByUser(selectedAnswer);
                    otTestQuestionResultSection.setAnswerStatus(questionDto.getOtTestQuestionResultSection().getAnswerStatus());
                    otTestQuestionResultSection.setOtCorrect(new Byte(correctNwrong + ""));
                    // The timer text at save time is stored as the question end time, alongside
                    // the start time saved by loadQuestionByLocalDB.
                    otTestQuestionResultSection.setQueEndTime(tvTimer.getText().toString());
                    testStartService.updateTQResultSection(otTestQuestionResultSection);

                    if (otconfig.getSectionWiseTiming()) {
                        String remainTime = tvTimer.getText().toString();
                        testStartService.updateSectionRemainTime(selectedSubSectionId, remainTime);
                    }

                    // The finish task starts on both the success and the error path, so a failed
                    // save does not stop the test from finishing.
                    if (command.equals("finish")) {
                        new FinishTestAsyncTask(false).execute();
                    }
                } catch (Throwable t) {
                    Log.e(LOG_TAG, "==submitQuestionWithHandler(2)==" + t.getMessage());

                    if (command.equals("finish")) {
                        new FinishTestAsyncTask(false).execute();
                    }
                }
            }
        });
    }

    /**
     * Loads the question at pos from the local store and hands it to successHandlerLoadQuestion.
     * Out-of-range positions move to the previous or next section. It saves the timer text as the
     * question start time and swaps in translated text when a language applies.
     */
    public void loadQuestionByLocalDB(Integer pos, String queTime, String path) {
        Otquestion otQuestion = null;
        OtTestQuestionResultSection otTestQuestionResultSection = null;
        OTTestQuestionNResultDTO questionDtoOTTest = new OTTestQuestionNResultDTO();

        Integer ottestQuestionResultSectionId = null;
        // On the "prev" path pos is the number of the shown question minus one, so pos - 1 is the
        // previous question's index. A negative index means the first question was shown, and the
        // previous section opens.
        if (path.trim().equals("prev")) {
            int prevPos = pos - 1;

            if (prevPos < 0) {
                onSelectPrevSection(null);
                return;
            } else {
                ottestQuestionResultSectionId = testquestions.get(prevPos);
            }
        } else {
            // An index past the end means the section is done, so the next section opens instead.
            if (pos >= testquestions.size()) {
                onSelectNextSection(null);
                return;
            } else {
                ottestQuestionResultSectionId = testquestions.get(pos);
            }
        }

        String[] questionOrderArray = new String[0];
        if (ottestQuestionResultSectionId != null && ottestQuestionResultSectionId > 0) {
            otTestQuestionResultSection = testStartService.getOttestQuestionResultSection(ottestQuestionResultSectionId);

            boolean isSectionChanged = false;
            // Objects.equals also copes with a null section id. When the row belongs to another
            // section, the section id follows it, and under per-section timing a spent section
            // sends control to onSectionTimeUp.
            if (!Objects.equals(otTestQuestionResultSection.getOtTestSectionSeqId(), selectedSubSectionId)) {
                selectedSubSectionId = otTestQuestionResultSection.getOtTestSectionSeqId();
                isSectionChanged = true;
            }

            if (otconfig.getSectionWiseTiming() && isSectionChanged) {
                String subSectionRemainTime = testStartService.getSubSectionRemainTime(selectedSubSectionId);
                Long remTime = TimeUtility.hhmmssToLong(subSectionRemainTime);

                if (remTime <= 1000L) {
                    onSectionTimeUp();
                    return;
                }
            }

            // The stored sequence such as "#opB#opA#opC#" sets the option order. Blank parts are
            // dropped below, so the options show as B, A, C.
            if (otTestQuestionResultSection.getOptSequesnce() != null) {
                questionOrderArray = otTestQuestionResultSection.getOptSequesnce().split("#");
            }

            otQuestion = testStartService.getOtQuestion(
                    otTestQuestionResultSection.getOtquestion().getOtQuestionId());

            // Only the text fields are copied from the translated question. Type, selection type
            // and correct answer stay those of the original question, so scoring does not depend
            // on the language shown.
            if (preferredLanguage != null) {
                Integer preferredLanguageId = selectedLanguage != null ?
                        selectedLanguage.getOtLanguageId() :
                        preferredLanguage.getOtLanguageId();
                Otquestion otQuestionOfSelectedLanguage = testStartService.getOtQuestionByLanguage(
                        otTestQuestionResultSection.getOtquestion().getOtQuestionId(), preferredLanguageId);
                if (otQuestionOfSelectedLanguage != null) {
                    otQuestion.setQuestion(otQuestionOfSelectedLanguage.getQuestion());
                    otQuestion.setExplainationText(otQuestionOfSelectedLanguage.getExplainationText());
                    otQuestion.setHinttext(otQuestionOfSelectedLanguage.getHinttext());
                    otQuestion.setOpA(otQuestionOfSelectedLanguage.getOpA());
                    otQuestion.setOpB(otQuestionOfSelectedLanguage.getOpB());
                    otQuestion.setOpC(otQuestionOfSelectedLanguage.getOpC());
                    otQuestion.setOpD(otQuestionOfSelectedLanguage.getOpD());
                    otQuestion.setOpE(otQuestionOfSelectedLanguage.getOpE());
                    otQuestion.setOpF(otQuestionOfSelectedLanguage.getOpF());
                    otQuestion.setOpG(otQuestionOfSelectedLanguage.getOpG());
                    otQuestion.setOpH(otQuestionOfSelectedLanguage.getOpH());
                    otQuestion.setOpI(otQuestionOfSelectedLanguage.getOpI());
                    otQuestion.setOpJ(otQuestionOfSelectedLanguage.getOpJ());
                }
            }

            otTestQuestionResultSection.setQueStartTime(queTime);
            testStartService.updateOtQuestiontestResultSectionStartTm(otTestQuestionResultSection);
        }

        List<String> options = new ArrayList<String>();
        for (String str : questionOrderArray) {
            if (str.trim().length() > 0) {
                options.add(str);
            }
        }

        // The "next", "num" and default paths show pos + 1 as the question number, because pos is
        // a 0-based index. The "prev" path shows pos itself, since it read index pos - 1.
        if (path.trim().equals("next")) {
            questionDtoOTTest.setCurrentQUestion(pos + 1);
        } else if (path.trim().equals("num")) {
            questionDtoOTTest.setCurrentQUestion(pos + 1);
        } else if (path.trim().equals("prev")) {
            questionDtoOTTest.setCurrentQUestion(pos);
        } else {
            questionDtoOTTest.setCurrentQUestion(pos + 1);
        }

        questionDtoOTTest.setAnswerType(otQuestion.getSelectionType());
        questionDtoOTTest.setFinalAns(otQuestion.getOtAns());
        questionDtoOTTest.setOtTestQuestionResultSection(otTestQuestionResultSection);
        questionDtoOTTest.setOttqresultId(otTestQuestionResultSection.getOttestQuestionResultSectionId());
        questionDtoOTTest.setAnswerList(options);
        questionDtoOTTest.setOtquestion(otQuestion);
        questionDtoOTTest.setHint(otQuestion.getHinttext());

        // Section name, sub-section name and instruction are filled only for a positive section
        // id. Otherwise the header is built from null names.
        Integer ottestSectionSeqId = otTestQuestionResultSection.getOtTestSectionSeqId();
        if (ottestSectionSeqId != null && ottestSectionSeqId > 0) {
            OtTestSubSectionInstruction otTestSubSectionInstruction = testStartService.getSubSectionInstruction(ottestSectionSeqId);

            OtTestSectionSeq otTestSectionSeq = testStartService.getOtTestSectionSeq(ottestSectionSeqId);

            questionDtoOTTest.setSectionName(testStartService.getOtTestSection(otTestSectionSeq.getOtTestSectionId()).getName());
            questionDtoOTTest.setSubSectionName(otTestSectionSeq.getName());

            if (otTestSubSectionInstruction != null) {
                questionDtoOTTest.setSectionInstruction(otTestSubSectionInstruction.getInstruction());
            }
        }

        successHandlerLoadQuestion(questionDtoOTTest);
    }

    /**
     * Repaints the current section's question buttons from the stored statuses and updates the
     * five status counters. Button n follows the n-th row returned by the service, so it assumes
     * the same order as testquestions. Errors are only logged.
     */
    private void changeQuesBtnColorByLocalDB() {
        //highlight buttons of the selected section by answer status
        try {
            sectionWiseQuestionsDetailFragment.removeAllBtnSelectedBorder();
            Integer currentSectionId = sectionWiseQuestionFragment.getSelectedSubSectionId();
            if (currentSectionId == null) return;

            boolean isNextSectionAvailable = sectionWiseQuestionFragment.getNextSubSectionId() != null;
            sectionWiseQuestionsDetailFragment.enableNextSectionBtn(isNextSectionAvailable);

            boolean isPreviousSectionAvailable = sectionWiseQuestionFragment.getPrevSubSectionId() != null;
            sectionWiseQuestionsDetailFragment.enablePrevSectionBtn(isPreviousSectionAvailable);

            int answeredCount = 0;
            int notAnsweredCount = 0;
            int notVisitedCount = 0;
            int markForReviewCount = 0;
            int answeredAndMarkForReviewCount = 0;
            int quesBtnCount = 1;

            List<OtTestQuestionResultSection> sectionQueResults = testStartService.getAnswerStatusListOfSubSection(
                    ottestResultId, currentSectionId);
            if (sectionQueResults != null && sectionQueResults.size() > 0) {
                for (OtTestQuestionResultSection sectionQueResult : sectionQueResults) {
                    sectionWiseQuestionsDetailFragment.setBtnColorByStatus(quesBtnCount, sectionQueResult.getAnswerStatus());

                    // The shown question gets a selection border, and if it has no stored answer
                    // its status is forced to [1], both on screen and in the store.
                    if (questionDto != null && sectionQueResult.getOttestQuestionResultSectionId().equals(
                            questionDto.getOtTestQuestionResultSection().getOttestQuestionResultSectionId())) {
                        if (StringUtility.isEmpty(sectionQueResult.getOtAnsByUser())) {
                            sectionWiseQuestionsDetailFragment.setBtnColorByStatus(quesBtnCount, answerStatusArr[1]);

                            sectionQueResult.setAnswerStatus(answerStatusArr[1]);
                            testStartService.updateOTResultAnsStatus(
                                    sectionQueResult.getOttestQuestionResultSectionId(), answerStatusArr[1]);
                        }
                        sectionWiseQuestionsDetailFragment.setBtnSelectedBorder(quesBtnCount);
                    }
                    quesBtnCount++;

                    // The status is read after the forcing above, so the counters include the
                    // change. Null and [0] count as not visited.
                    String status = sectionQueResult.getAnswerStatus();
                    if (status != null && !status.equals(answerStatusArr[0])) {
                        if (status.equals(answerStatusArr[1])) {
                            notAnsweredCount++;
                        } else if (status.equals(answerStatusArr[2])) {
                            answeredCount++;
                        } else if (status.equals(answerStatusArr[3])) {
                            markForReviewCount++;
                        } else if (status.equals(answerStatusArr[4])) {
                            answeredAndMarkForReviewCount++;
                        }
                    } else {
                        notVisitedCount++;
                    }
                }
            }

            sectionWiseQuestionsDetailFragment.setAnswerStatusToView(
                    answeredCount,
                    notAnsweredCount,
                    notVisitedCount,
                    markForReviewCount,
                    answeredAndMarkForReviewCount
            );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error due to change color of buttons: " + e);
        }
    }

    //  This method will stop timer
    private void stopTimer() {
        // Cancels the current clock, if one exists, without clearing the reference.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Clock with a 1000 ms tick. Each tick writes hh:mm:ss to the tab header and, under
     * per-section timing, stores it as the section's time left. The end of the clock either
     * changes section or finishes the test.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Under per-section timing, the end of the clock passes control to onSectionTimeUp.
            // Otherwise the whole test is over and is finished directly.
            if (otconfig.getSectionWiseTiming()) {
                onSectionTimeUp();
                testStartService.updateSectionRemainTime(selectedSubSectionId, "00:00:00");
            } else {
                Toast.makeText(getApplicationContext(), "Time Up !\nTest Finished", Toast.LENGTH_LONG).show();
                processFinishTest();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timerRemainingTime = millisUntilFinished;

            long millis = millisUntilFinished;

            // Example: 3725000 ms gives 3725 s, so 62 min and 5 s, then 1 h and 2 min, shown as
            // "01:02:05". Values below 10 get a leading zero.
            Long ss = millis / 1000;
            Long mm = ss / 60;
            ss = ss % 60;
            Long hh = mm / 60;
            mm = mm % 60;

            String res = (hh > 9 ? (hh + "") : ("0" + hh)) + ":" +
                    (mm > 9 ? (mm + "") : ("0" + mm)) + ":" +
                    (ss > 9 ? (ss + "") : ("0" + ss));
            tvTimer.setText(res);

            if (otconfig.getSectionWiseTiming()) {
                testStartService.updateSectionRemainTime(selectedSubSectionId, res);
            }
        }
    }

    //  Its for timer
    private void startTimerForMilliSec(Long millis) {
        // Any running clock is cancelled first, so only one clock ever ticks and writes time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new MyCountDownTimer(millis, 1000);
        countDownTimer.start();
    }

    //  Its for timer
    private void startTimerForMinute(Double minutes) {
        // Treats the digits after the decimal point as seconds, not as a fraction of a minute,
        // keeping at most two digits and padding one digit with a zero. For example, 12.5 gives 12
        // min 50 s = 770000 ms, and 12.25 gives 12 min 25 s.
        Double duration = minutes;
        Integer min = duration.intValue();
        Double frac = duration - min;

        Integer sec = 0;
        if (frac > 0) {
            String fraction = ("" + frac).split("\\.")[1];
            if (fraction.length() > 2) {
                fraction = fraction.substring(0, 2);
            } else if (fraction.length() == 1) {
                fraction = fraction + "0";
            }
            sec = new Integer(fraction);
        }
        startTimerForMilliSec((0L + (min * 60 * 1000)) + (sec * 1000));
    }

    /**
     * Keypad for numeric answers. It edits the field at the cursor and copies the field text into
     * answeredSingleValue after every key, so getSelectedAnswer sees the latest value.
     */
    class NumericAnsBtnClickListener implements View.OnClickListener {
        EditText etEnteredAnswer;

        public NumericAnsBtnClickListener(EditText etEnteredAnswer) {
            this.etEnteredAnswer = etEnteredAnswer;
        }

        @Override
        public void onClick(View view) {
            try {
                if (etEnteredAnswer == null) return;

                switch (view.getId()) {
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

                    case R.id.btnBackSpace:
                        UtilityService.removeCharAsBackspace(etEnteredAnswer);
                        break;
                    case R.id.btnClearAll:
                        etEnteredAnswer.setText("");
                        break;

                    case R.id.btnDot:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '.');
                        break;
                    case R.id.btnLeft:
                        UtilityService.setCursorLeft(etEnteredAnswer);
                        break;
                    case R.id.btnMinus:
                        UtilityService.addTextAtCursor(etEnteredAnswer, '-');
                        break;
                    case R.id.btnRight:
                        UtilityService.setCursorRight(etEnteredAnswer);
                        break;
                }

                answeredSingleValue = etEnteredAnswer.getText().toString();
            } catch (Exception e) {
                Log.e(LOG_TAG, "=NumericAnsBtnClickListener.onClick()=" + e.getMessage());
            }
        }
    }

    /**
     * The pager always gets the same two fragment instances that the activity keeps, so the
     * activity can call them directly. Any position other than 0 or 1 gets null.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        int numOfTabs;

        public SectionsPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.numOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            //return fragment for the page
            switch (position) {
                case 0:
                    return sectionWiseQuestionFragment;
                case 1:
                    return sectionWiseQuestionsDetailFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }
    }

    /**
     * Tells the server the test is starting or resuming, then hands the reply to
     * successHandlerLoadTestData on the main thread. The reply may be "" when a local test is
     * continued.
     */
    public class LoadTestDataAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressQuestion(true, "Please wait while configuring the test.\nThis may take few seconds.");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String endPoint = "";
            String resultData = "";
            try {
                Map<String, Object> requestParam = new HashMap<>();
                // Continuing a local test only asks the server to set the stored result back to
                // running and returns "". The question data then comes from the local store.
                if (isContinueLocalTest) {
                    requestParam.put("otResultId", testStartService.getOttestResult().getOttestResultId());
                    endPoint = UrlHelper.getEisUrl(context) + "/rest/student/changeResultStatusToRunning";
                    if (PrefHelper.get(context).getPublicUser()) {
                        endPoint = UrlHelper.getOpenLmsUrl(context) + "/open_lms/changeResultStatusToRunning";
                    }

                    HttpUtil.send(context, endPoint, "post", requestParam, PrefHelper.get(context).getAccessToken());

                    return "";
                } else if (dto != null && dto.getOttestassign() != null && dto.getConfigId() != null) {
                    requestParam.put("otTAssignId", dto.getOttestassign().getOtTestAssignId());
                    requestParam.put("otTConfigId", dto.getConfigId());
                } else {
                    requestParam.put("ottestResultId", ottestResultId);
                }

                endPoint = UrlHelper.getEisUrl(context) + "/rest/student/beginTestSection";
                // Public users are sent to the open LMS base URL instead of the EIS one, both here
                // and in FinishTestAsyncTask.
                if (PrefHelper.get(context).getPublicUser()) {
                    endPoint = UrlHelper.getOpenLmsUrl(context) + "/open_lms/beginTestSection";
                }

                resultData = HttpUtil.send(context, endPoint, "post", requestParam, PrefHelper.get(context).getAccessToken());

            } catch (Exception e) {
                Log.e(LOG_TAG, "===LoadTestDataAsyncTask{}.execute()-> doInBackground()==" + e.getMessage());
                // An exception returns null, and onPostExecute judges that value with
                // HttpUtil.hasError.
                return null;
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String resultData) {
            // On error, a dialog that cannot be cancelled closes the screen. If showing the dialog
            // throws, the screen closes directly.
            if (HttpUtil.hasError(resultData)) {
                Toast.makeText(context, "Unable to load test data, please try again.", Toast.LENGTH_LONG).show();

                try {
                    final AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle("Error")
                            .setMessage("Unable to load test. Please try again.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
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
                    finish();
                }
            } else {
                try {
                    successHandlerLoadTestData(resultData);
                    showProgressQuestion(false, "");
                } catch (Exception e) {
                    Log.e(LOG_TAG, "==successHandlerLoadTestData()==" + e.getMessage());
                    Toast.makeText(context, "Failed to load data, try again", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * Sends all stored results to the server. With isStartNewTest, set when onCreate found an old
     * local test, it then starts loading the new test. Otherwise it opens the result screen.
     */
    public class FinishTestAsyncTask extends AsyncTask<Void, Void, String> {
        boolean isStartNewTest;

        public FinishTestAsyncTask(boolean isStartNewTest) {
            this.isStartNewTest = isStartNewTest;
        }

        @Override
        protected void onPreExecute() {
            showProgressQuestion(true, "Please wait while generating your result.\nThis may take few seconds.");
            // The clock stops before the upload, so no tick or time-up runs while the results are
            // being sent.
            stopTimer();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String endPoint = "";
            String resultData = "";
            String accessToken = "";

            Map<String, Object> requestParam = new HashMap<>();
            // The DTO is built from the local store. When it is null, the request goes out without
            // the results parameter.
            FinishTestDto finishTestDto = testSyncService.getFinishTestDto();
            if (finishTestDto != null) {
                requestParam.put("finishTestDtoJSON", JsonUtil.objectToJson(finishTestDto));
            }

            endPoint = UrlHelper.getEisUrl(context) + "/rest/student/finishTestSection";
            if (PrefHelper.get(context).getPublicUser()) {
                endPoint = UrlHelper.getOpenLmsUrl(context) + "/open_lms/finishTestSection";
            }
            accessToken = PrefHelper.get(context).getAccessToken();

            resultData = HttpUtil.send(context, endPoint, "post", requestParam, accessToken);

            return resultData;
        }

        @Override
        protected void onPostExecute(String resultData) {
            showProgressQuestion(false, "");

            if (HttpUtil.hasError(resultData)) {
                // On failure with more than 2000 ms left, the clock restarts from the last tick's
                // value so the user can try again. With less time left, the screen closes. The
                // local data is kept in both cases.
                if (timerRemainingTime > 2000) {
                    startTimerForMilliSec(timerRemainingTime);
                } else {
                    finish();
                }
                Toast.makeText(context, "Unable to finish test, please try again.", Toast.LENGTH_LONG).show();
            } else {
                // Local data is deleted only after the server has accepted the results.
                testSyncService.deleteTestData();
                if (isStartNewTest) {
                    new LoadTestDataAsyncTask().execute();
                } else {
                    TestResultDtoRest testResultDtoRest =
                            JsonUtil.jsonToObject(resultData, TestResultDtoRest.class);

                    AppNavigator.stud.openTestResult(context, testResultDtoRest.getOtTestResultId());
                    finish();
                }
            }
        }
    }
}
