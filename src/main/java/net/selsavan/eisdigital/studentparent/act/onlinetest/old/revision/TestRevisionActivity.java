/*
 * Shows a read-only review of a finished online test in two tabs: a revision page for one question
 * and a grid of numbered question buttons. On create, LoadQuesResultsAsyncTask posts the result id
 * to the server. successHandlerLoadQuesResults then builds one button per question result,
 * coloured by its answer status, and requests question 1. Every later question load, from Next,
 * Prev or a numbered button, goes through loadQuestionWithHandler; it posts a
 * LoadRevisionOneQuestionAsyncTask, whose reply successHandlerLoadRevisionOneQuestion renders into
 * the revision fragment. The fields current, finishNow and showingOptionNoArr carry state between
 * these calls, and option views must be added before answers are formatted because that step fills
 * the letter mapping the formatting reads.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.old.revision;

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
import com.selsavan.onlinetest.hib.Ottestquestionresult;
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

public class TestRevisionActivity extends AppCompatActivity {
    String LOG_TAG="EISDig_BeginTest";
    Context context;
    Integer ottestResultId;
    /**
     * One entry per question in test order, so position i holds question i+1; each entry's result
     * id is what the per-question request sends.
     */
    List<Ottestquestionresult> quesResults;

    RevisionFragmentQuestionsDetail revisionFragmentQuestionsDetail;
    RevisionFragmentQuestion revisionFragmentQuestion;
    LayoutInflater inflater;
    Handler handler;
    /**
     * True while the last question is shown, so the Next button, labelled Done, closes the
     * activity instead of loading another question.
     */
    boolean finishNow=false;
    /**
     * Display letters handed out by position in the question's answer list, not by stored option.
     */
    String[] optionNoArr={"A","B","C","D","E","F","G","H","I","J"};
    /**
     * Indexed by stored option number, 0 for opA through 9 for opJ, and holding the letter that
     * option was shown under. addRadioOption and addCheckboxOption fill it, and answer formatting
     * reads it; entries are not cleared between questions.
     */
    String[] showingOptionNoArr=new String[10];
    /**
     * One-based number of the question on screen: set to 1 before the first load, then from each
     * successful question reply.
     */
    int current;
    String correctSingleValue="";
    /**
     * Question type names from resources. Index 0, or a null type, gets option rows, index 2 gets
     * the true/false row, and index 1 adds no option views.
     */
    String[] questionTypeArr;
    /**
     * Status names from resources; indexes 0 to 4 pick the button drawable in setBtnColorByStatus.
     */
    String[] answerStatusArr;

    TabLayout tabLayout;
    ViewPager viewPager;
    SectionsPagerAdapter sectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_revision);
        // Components must exist before the listener and the load task run, because both use the
        // view pager and the revision fragment.
        initComponent();
        initListener();
        new LoadQuesResultsAsyncTask().execute();
        UtilityService.secureToRecordAndScreenshot(context,getWindow());
    }

    private void showProgressQuestion(boolean show) {
        // Delegates to the revision fragment, so the list load and each question load both show
        // their progress on that page.
        revisionFragmentQuestion.showLoading(show);
    }

    private void initComponent() {
        context=this;
        ottestResultId=getIntent().getIntExtra("ottestResultId",0);
        // A missing or zero extra becomes null, and that null is what the list request sends as
        // otTestResultId.
        ottestResultId=ottestResultId==0?null:ottestResultId;
        inflater=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Created on the main thread here, so runnables posted by loadQuestionWithHandler run
        // there, which is where AsyncTask.execute has to be called.
        handler=new Handler();

        // Each fragment is built once and kept in a field; the pager adapter hands out these same
        // instances, and the handlers write into them directly.
        revisionFragmentQuestion=new RevisionFragmentQuestion();
        revisionFragmentQuestionsDetail=new RevisionFragmentQuestionsDetail();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab tab_quesRevision = tabLayout.newTab();
        tab_quesRevision.setTag("tabQuestion");
        tab_quesRevision.setText("Revision");
        TabLayout.Tab tab_queslist = tabLayout.newTab();
        tab_queslist.setTag("tabQuestionDetails");
        tab_queslist.setText("All Questions");

        tabLayout.addTab(tab_quesRevision);
        tabLayout.addTab(tab_queslist);

        // Page count follows the tab count, two here, matching the two positions getItem handles.
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager = (ViewPager)findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);
        questionTypeArr=getResources().getStringArray(R.array.questionType);
        answerStatusArr=getResources().getStringArray(R.array.answerStatus);
    }

    private void initListener() {
        // Pager swipes update the selected tab and the tab listener below moves the pager, which
        // keeps the two in step.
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
        // On the revision page, back asks for confirmation; on the list page it only returns to
        // the revision page.
        if(viewPager.getCurrentItem()==0){
            final AlertDialog dialog=new AlertDialog.Builder(context)
                    .setTitle("Confirm")
                    .setMessage("Are you sure close revision?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            back();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            // Button colours are applied from the show listener, once the dialog's buttons exist.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();

        }else{
            viewPager.setCurrentItem(0);
        }
    }

    public void back() {
        finish();
    }

    public void loadQuestionByNext(View view) {
        // finishNow is set only while the last question is shown, so Next there closes the
        // activity.
        if(finishNow){
            finish();
        }else {
            loadQuestionWithHandler(current + 1);
        }
    }

    public void loadQuestionByPrev(View view) {
        // The revision fragment hides Prev on question 1, so this normally asks for a number of 1
        // or more.
        loadQuestionWithHandler(current -1);
    }

    public void loadQuestionByNum(View view) {
        // The button text is the one-based number written by successHandlerLoadQuesResults, so it
        // parses back to the question number. Example: tapping button 7 switches to the revision
        // page and loads question 7, unless question 7 is already current.
        Button buttonQuesNo=(Button)view;
        String str=(String) buttonQuesNo.getText();
        int quesNo=new Integer(str);
        viewPager.setCurrentItem(0);
        if(this.current==quesNo)
            return;
        loadQuestionWithHandler(quesNo);
    }

    private void successHandlerLoadQuesResults(String resultsStr) {
        quesResults=JsonUtil.jsonToList(resultsStr,Ottestquestionresult.class);
        int i=0;
        for(Ottestquestionresult quesRes:quesResults) {
            View view = inflater.inflate(R.layout.layout_button_ques_no, null, false);
            // View ids and labels run 1, 2, 3 in list order, matching the numbers
            // loadQuestionByNum reads back.
            view.setId(++i);
            Button buttonQuesNo = (Button) view.findViewById(R.id.btnQuesNo);
            buttonQuesNo.setText(i+"");
            setBtnColorByStatus(buttonQuesNo,quesRes.getAnswerStatus());
            revisionFragmentQuestionsDetail.addQuestionButtons(view);
        }
        // current is already 1 while question 1 is loading, so tapping button 1 in the meantime
        // returns early instead of requesting it again. With an empty list, question 1 is past the
        // end.
        current=1;
        loadQuestionWithHandler(1);
    }
    /**
     * Compares exact strings against the resource names; an empty or unmatched status leaves the
     * button with its inflated look.
     */
    public void setBtnColorByStatus(Button btnQuesNo,String answerStatus){
        if(StringUtility.isNotEmpty(answerStatus)) {
            if(answerStatus.equals(answerStatusArr[0])){
                btnQuesNo.setBackground(getDrawable(R.drawable.shape_ques_not_visited));
                btnQuesNo.setTextColor(getResources().getColor(R.color.gray_dark));
            }else if(answerStatus.equals(answerStatusArr[1])){
                btnQuesNo.setBackground(getDrawable(R.drawable.shape_ques_not_answerd));
                btnQuesNo.setTextColor(getResources().getColor(R.color.white));
            }else if(answerStatus.equals(answerStatusArr[2])){
                btnQuesNo.setBackground(getDrawable(R.drawable.shape_ques_answerd));
                btnQuesNo.setTextColor(Color.WHITE);
            }else if(answerStatus.equals(answerStatusArr[3])) {
                btnQuesNo.setBackground(getDrawable(R.drawable.shape_ques_markforreview));
                btnQuesNo.setTextColor(Color.WHITE);
            }else if(answerStatus.equals(answerStatusArr[4])) {
                btnQuesNo.setBackground(getDrawable(R.drawable.shape_ques_answerd_markforreview));
                btnQuesNo.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * curQuesNo is the zero-based index carried by the task, and current becomes curQuesNo+1, so
     * index 4 shows "Question 5 of N". The reply is rendered in a fixed order: header, question,
     * options, the user's selections, hint, explanation and navigation buttons, then the user's
     * and the correct answer as coloured HTML.
     */
    private void successHandlerLoadRevisionOneQuestion(int curQuesNo, String resultStr) {
        OTTestQuestionNResultDTO ottestquestionNresultDto = JsonUtil.jsonToObject(resultStr, OTTestQuestionNResultDTO.class);
        revisionFragmentQuestion.showQuestionMainLayout(true);

        current=curQuesNo+1;
        revisionFragmentQuestion.setQuestionNo("Question "+current +" of "+quesResults.size());

        revisionFragmentQuestion.setQuestion(ottestquestionNresultDto.getOtquestion().getQuestion());
        // Old option views are removed first, because the same fragment is reused for every
        // question.
        revisionFragmentQuestion.removeAllOptions();
        if(ottestquestionNresultDto.getOtquestion().getQuestionType() == null || ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])){
            // Letters follow the order of getAnswerList, so the first listed option gets A. For
            // example, the list [opC, opA] shows opC as A and opA as B.
            int nOfAns=0;
            for(String opNo:ottestquestionNresultDto.getAnswerList()){
                addOptionMCQ(opNo,ottestquestionNresultDto,nOfAns++);
            }
        }else if(ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])){
        }else if(ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])){
            addOptionTrueFalse();
        }
        String ansByUser="";
        String correctAnsShow="";
        String correctTitle="Option";
        String yourAnswer;
        // The user's stored selections are re-checked on the disabled option views; a null or
        // empty answer leaves every option unchecked.
        if(ottestquestionNresultDto.getOttestquestionresult().getOtAnsByUser()!=null && !ottestquestionNresultDto.getOttestquestionresult().getOtAnsByUser().equals("")){
            ansByUser =ottestquestionNresultDto.getOttestquestionresult().getOtAnsByUser();
            // This check is case-insensitive, like the layout branch above.
            if(ottestquestionNresultDto.getOtquestion().getQuestionType() == null || ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])){
                // the option index is the last character of each '#'-separated token
                for(String opType : ansByUser.split("#")){
                    if(opType.trim().equals("")) continue;
                    String noStr=opType.substring(opType.length()-1);
                    // A token such as cb2 yields 2, the same index used as the option view's id. A
                    // non-digit last character throws NumberFormatException, which the task's
                    // catch handles.
                    int no=new Integer(noStr);
                    // Selection type Single, in any case, means radio options were built, so the
                    // index checks a radio button; any other value uses checkboxes, matching
                    // addOptionMCQ.
                    if(ottestquestionNresultDto.getOtquestion().getSelectionType().equalsIgnoreCase("Single")){
                        revisionFragmentQuestion.checkRadioButton(no);
                    }else{
                        revisionFragmentQuestion.checkCheckbox(no);
                    }
                }
            }else if(ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])){
            }else if(ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
                revisionFragmentQuestion.setTrue_FalseValue(ansByUser);
            }
        }

        // Hint and explanation panels are hidden when their text is null or empty, so panels from
        // the previous question do not stay visible.
        if(ottestquestionNresultDto.getHint()==null || ottestquestionNresultDto.getHint().equals("")){
            revisionFragmentQuestion.showHintLayout(false);
        }else{
            revisionFragmentQuestion.showHintLayout(true);
            revisionFragmentQuestion.setQuesHint(ottestquestionNresultDto.getHint());
        }

        if(ottestquestionNresultDto.getExplainationText()==null || ottestquestionNresultDto.getExplainationText().equals("")){
            revisionFragmentQuestion.showExplanationLayout(false);
        }else{
            revisionFragmentQuestion.showExplanationLayout(true);
            revisionFragmentQuestion.setExplanation(ottestquestionNresultDto.getExplainationText());
        }

        // Example: with 10 results, question 10 sets finishNow and labels Next as Done; any other
        // question resets both.
        if(current==quesResults.size()){
            finishNow=true;
            revisionFragmentQuestion.setNextBtnText("Done");
        }else {
            finishNow=false;
            revisionFragmentQuestion.setNextBtnText("Next");
        }
        if(current==1)
            revisionFragmentQuestion.setPrevBtnVisible(false);
        else
            revisionFragmentQuestion.setPrevBtnVisible(true);


        // A second pass over the same answer string turns stored indexes into displayed letters
        // for the summary. For example, cb2#cb0 with the answer list [opC, opA] becomes "A, B".
        if(ottestquestionNresultDto.getOttestquestionresult().getOtAnsByUser()!=null) {
            ansByUser = ottestquestionNresultDto.getOttestquestionresult().getOtAnsByUser();
            if (ottestquestionNresultDto.getOtquestion().getQuestionType() == null || ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])) {
                String[] opArr = ansByUser.split("#");
                ansByUser = "";
                for (int i = 0; i < opArr.length; i++) {
                    // Empty tokens come from a leading or doubled '#' and are skipped.
                    if (opArr[i].isEmpty()) continue;
                    String ans = opArr[i].substring(opArr[i].length() - 1);
                    int optionNo = new Integer(ans);
                    if (ansByUser.isEmpty())
                        ansByUser += showingOptionNoArr[optionNo];
                    else
                        ansByUser += ", " + showingOptionNoArr[optionNo];
                }
            } else if (ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {
                // Answers of the other two types are shown as stored, while an unrecognised type
                // yields an empty string.
                ansByUser = ansByUser;
            } else if (ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {
                ansByUser = ansByUser;
            } else {
                ansByUser = "";
            }
        }else{
            ansByUser="";
        }

        // For the first type, the correct answer is formatted the same way. For example, finalAns
        // cb1#cb3 with the answer list in A-to-D order shows "Option B, D". The other two types
        // drop the title and show option A's text, and a null or empty finalAns leaves "Option"
        // with nothing in bold.
        if(ottestquestionNresultDto.getFinalAns()!=null && !ottestquestionNresultDto.getFinalAns().isEmpty()){
            String ans=ottestquestionNresultDto.getFinalAns();
            if(ottestquestionNresultDto.getOtquestion().getQuestionType() == null || ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[0])){
                correctTitle="Option";
                String[] opArr=ans.split("#");
                for(int i=0;i<opArr.length;i++){
                    if(opArr[i].isEmpty()) continue;
                    String ansI=opArr[i].substring(opArr[i].length()-1);
                    int optionNo=new Integer(ansI);
                    if(correctAnsShow.isEmpty())
                        correctAnsShow+=showingOptionNoArr[optionNo];
                    else
                        correctAnsShow+= ", "+showingOptionNoArr[optionNo];
                }
            }else if(ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[1])){
                correctTitle="";
                correctAnsShow=ottestquestionNresultDto.getOtquestion().getOpA();
            }else if(ottestquestionNresultDto.getOtquestion().getQuestionType().equalsIgnoreCase(questionTypeArr[2])){
                correctTitle="";
                correctAnsShow=ottestquestionNresultDto.getOtquestion().getOpA();
            }
        }

        String correctInFont="<font color=\"#008000\">"+correctTitle+" <b>"+
                correctAnsShow+"</b></font>";
        revisionFragmentQuestion.setCorrectAnswer(correctInFont);
        // An otCorrect value of 1 is the only correct case. Otherwise, an empty displayed answer
        // counts as Not Answered and anything else as Incorrect, and only Incorrect shows the
        // report status for this result's id.
        if (ottestquestionNresultDto.getOttestquestionresult().getOtCorrect() == 1) {
            revisionFragmentQuestion.setAnswerStatus("<font color=\"#008000\">Correct</font> ");
            yourAnswer="<font color=\"#008000\">"+correctTitle+" <b>"+ansByUser+"</b></font> ";
            revisionFragmentQuestion.setYourAnswer(yourAnswer,true);
            revisionFragmentQuestion.hideReportQuestionStatus();
        } else {
            if(ansByUser.isEmpty()){
                revisionFragmentQuestion.setAnswerStatus("<font color=\"#ce0000\">Not Answered</font>");
                yourAnswer="<font color=\"#ce0000\">Not Answered</font>";
                revisionFragmentQuestion.setYourAnswer(yourAnswer,false);
                revisionFragmentQuestion.hideReportQuestionStatus();
            }else{
                revisionFragmentQuestion.setAnswerStatus("<font color=\"#ce0000\">Incorrect</font>");
                yourAnswer="<font color=\"#ce0000\">"+correctTitle+" <b>"+ansByUser+"</b></font> ";
                revisionFragmentQuestion.setYourAnswer(yourAnswer,false);
                revisionFragmentQuestion.setReportQuestionStatus(ottestquestionNresultDto.getQuestionResultStatusValue(),ottestquestionNresultDto.getOttestquestionresult().getOttestQuestionResultId());
            }
        }
        // Progress is hidden last, after every view has been filled.
        showProgressQuestion(false);
    }

    /**
     * Maps an answer-list key opA to opJ onto option index 0 to 9, with tag cb0 to cb9 whose last
     * character equals that index, so answer tokens parse back to it. A key outside that set adds
     * no view. nofAns is the position in the answer list and picks the displayed letter.
     */
    private void addOptionMCQ(String opNo, OTTestQuestionNResultDTO questionNResultDto, int nofAns) {
        if(questionNResultDto.getOtquestion().getSelectionType().equalsIgnoreCase("Single")) {
            if(opNo.equals("opA")){
                addRadioOption("cb0",questionNResultDto.getOtquestion().getOpA(),0,nofAns);
            }if(opNo.equals("opB")){
                addRadioOption("cb1",questionNResultDto.getOtquestion().getOpB(),1,nofAns);
            }if(opNo.equals("opC")){
                addRadioOption("cb2",questionNResultDto.getOtquestion().getOpC(),2,nofAns);
            }if(opNo.equals("opD")){
                addRadioOption("cb3",questionNResultDto.getOtquestion().getOpD(),3,nofAns);
            }if(opNo.equals("opE")){
                addRadioOption("cb4",questionNResultDto.getOtquestion().getOpE(),4,nofAns);
            }if(opNo.equals("opF")){
                addRadioOption("cb5",questionNResultDto.getOtquestion().getOpF(),5,nofAns);
            }if(opNo.equals("opG")){
                addRadioOption("cb6",questionNResultDto.getOtquestion().getOpG(),6,nofAns);
            }if(opNo.equals("opH")){
                addRadioOption("cb7",questionNResultDto.getOtquestion().getOpH(),7,nofAns);
            }if(opNo.equals("opI")){
                addRadioOption("cb8",questionNResultDto.getOtquestion().getOpI(),8,nofAns);
            }if(opNo.equals("opJ")){
                addRadioOption("cb9",questionNResultDto.getOtquestion().getOpJ(),9,nofAns);
            }
        }else{
            if(opNo.equals("opA")){
                addCheckboxOption("cb0",questionNResultDto.getOtquestion().getOpA(),0,nofAns);
            }if(opNo.equals("opB")){
                addCheckboxOption("cb1",questionNResultDto.getOtquestion().getOpB(),1,nofAns);
            }if(opNo.equals("opC")){
                addCheckboxOption("cb2",questionNResultDto.getOtquestion().getOpC(),2,nofAns);
            }if(opNo.equals("opD")){
                addCheckboxOption("cb3",questionNResultDto.getOtquestion().getOpD(),3,nofAns);
            }if(opNo.equals("opE")){
                addCheckboxOption("cb4",questionNResultDto.getOtquestion().getOpE(),4,nofAns);
            }if(opNo.equals("opF")){
                addCheckboxOption("cb5",questionNResultDto.getOtquestion().getOpF(),5,nofAns);
            }if(opNo.equals("opG")){
                addCheckboxOption("cb6",questionNResultDto.getOtquestion().getOpG(),6,nofAns);
            }if(opNo.equals("opH")){
                addCheckboxOption("cb7",questionNResultDto.getOtquestion().getOpH(),7,nofAns);
            }if(opNo.equals("opI")){
                addCheckboxOption("cb8",questionNResultDto.getOtquestion().getOpI(),8,nofAns);
            }if(opNo.equals("opJ")){
                addCheckboxOption("cb9",questionNResultDto.getOtquestion().getOpJ(),9,nofAns);
            }
        }
    }

    private void addCheckboxOption(String tag,String optionValue,int idNo,int nofAns) {
        View view=inflater.inflate(R.layout.layout_ans_option_checkbox,null,false);
        CheckBox checkBox=(CheckBox) view.findViewById(R.id.cbOption);

        TextView tvCaptionOpt=(TextView) view.findViewById(R.id.tvCaptionOption);
        tvCaptionOpt.setVisibility(View.VISIBLE);

        // Records which letter this stored option was shown under, so answers stored by index can
        // be printed by letter.
        showingOptionNoArr[idNo]=optionNoArr[nofAns];
        tvCaptionOpt.setText(optionNoArr[nofAns]);
        WebView webView=(WebView) view.findViewById(R.id.wvOption);
        UtilityService.setHtmlToWebView(context, optionValue, webView);
        checkBox.setTag(tag);
        // The view id is the stored option index, the same number parsed from answer tokens when
        // re-checking the user's selections.
        checkBox.setId(idNo);
        // Not clickable, so the revision cannot change the shown selections.
        checkBox.setClickable(false);
        revisionFragmentQuestion.addOption(view);
    }

    private void addRadioOption(String tag,String optionValue,int id,int nofAns) {
        View view=inflater.inflate(R.layout.layout_ans_option_radio,null,false);
        RadioButton radioButton=(RadioButton) view.findViewById(R.id.rbOption);

        TextView tvCaptionOpt=(TextView) view.findViewById(R.id.tvCaptionOption);
        tvCaptionOpt.setVisibility(View.VISIBLE);

        showingOptionNoArr[id]=optionNoArr[nofAns];
        tvCaptionOpt.setText(optionNoArr[nofAns]);

        WebView webView=(WebView) view.findViewById(R.id.wvOption);
        UtilityService.setHtmlToWebView(context, optionValue, webView);
        radioButton.setTag(tag);
        radioButton.setId(id);
        radioButton.setClickable(false);
        revisionFragmentQuestion.addOption(view);
    }

    /**
     * Adds one true/false row with both buttons disabled; which one is checked is set afterwards
     * from the user's answer through setTrue_FalseValue.
     */
    private void addOptionTrueFalse() {
        View view=inflater.inflate(R.layout.layout_ans_option_true_false,null,false);
        RadioButton rbTrue=(RadioButton) view.findViewById(R.id.rbTrue);
        RadioButton rbFalse=(RadioButton) view.findViewById(R.id.rbFalse);
        rbTrue.setClickable(false);
        rbFalse.setClickable(false);
        revisionFragmentQuestion.addOption(view);
    }

    /**
     * quesNo is one-based. A value of 0 or less, such as Prev from question 1, shows a toast
     * instead of loading. A value past the end throws inside the runnable, where the exception is
     * caught, logged and reported with a toast.
     */
    private void loadQuestionWithHandler(final int quesNo) {
        if(quesNo>0){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Ottestquestionresult quesResult=quesResults.get(quesNo-1);
                        // The task gets the zero-based index, which the reply handler turns back
                        // into current.
                        new LoadRevisionOneQuestionAsyncTask(quesNo-1,quesResult.getOttestQuestionResultId()).execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showProgressQuestion(false);
                        Toast.makeText(context, "Unable to load question, please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            Toast.makeText(context,"Something went wrong",Toast.LENGTH_LONG).show();
        }
    }

    public void onFinishRevision(View view) {
        // Bound from the layout; it closes the activity the same way as confirming back.
        back();
    }

    /**
     * Hands out the activity's existing fragment instances, so views written by the handlers
     * appear on the shown pages; positions other than 0 and 1 yield null.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        int numOfTabs;
        public SectionsPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.numOfTabs = numOfTabs;
        }
        @Override
        public Fragment getItem(int position) {
            switch (position){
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
     * Fetches the ordered list of question results for ottestResultId. Public users go to the
     * open_lms path instead of the student path, and both requests carry the stored access token.
     */
    public class LoadQuesResultsAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressQuestion(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... args) {
            Map<String, Object> params=new HashMap<>();
            params.put("otTestResultId",ottestResultId);
            String url= UrlHelper.getEisUrl(context)+"/rest/student/testRevision";
            if(PrefHelper.get(context).getPublicUser())
                url=UrlHelper.getEisUrl(context)+"/open_lms/testRevision";
            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String resultStr) {
            // Without the list the revision cannot continue, so the non-cancelable dialog's only
            // button finishes the activity.
            if (HttpUtil.hasError(resultStr)) {
                showProgressQuestion(false);
                Toast.makeText(context, "Unable to load test data, please try again.", Toast.LENGTH_LONG).show();
                final AlertDialog al=new AlertDialog.Builder(context)
                    .setTitle("Error")
                    .setMessage("Unable to load test revision. Please try again.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int nextPage) {
                            finish();
                        }
                    }).create();
                al.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        al.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.colorPrimary));
                        al.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(getResources().getColor(R.color.btnCancelText));
                    }
                });
                al.show();
            } else {
                successHandlerLoadQuesResults(resultStr);
            }
        }
    }

    /**
     * Fetches one question's data by its question result id and keeps the zero-based index for the
     * reply handler, with the same public-user path choice as the list request.
     */
    public class LoadRevisionOneQuestionAsyncTask extends AsyncTask<Void, Void, String> {
        int curQuesNo;
        int ottestQuestionResultId;
        public LoadRevisionOneQuestionAsyncTask(int curQuesNo,int ottestQuestionResultId) {
            this.ottestQuestionResultId=ottestQuestionResultId;
            this.curQuesNo=curQuesNo;
        }

        @Override
        protected void onPreExecute() {
            showProgressQuestion(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... args) {
            Map<String, Object> params=new HashMap<>();
            params.put("ottestQuestionResultId",ottestQuestionResultId);
            String url= UrlHelper.getEisUrl(context)+"/rest/student/getRevisionOneQuestionData";
            if(PrefHelper.get(context).getPublicUser())
                url=UrlHelper.getEisUrl(context)+"/open_lms/getRevisionOneQuestionData";
            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String resultStr) {
            // An empty body or the text "null" also counts as an error. A body starting with ERROR
            // is shown to the user as it is; any other error gets a generic toast.
            if (HttpUtil.hasError(resultStr) || resultStr.equals("") || resultStr.equals("null")) {
                showProgressQuestion(false);
                if(resultStr.startsWith("ERROR"))
                    Toast.makeText(context, resultStr, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, "Unable to load question, please try again.", Toast.LENGTH_LONG).show();
            } else {
                // Exceptions while parsing or laying out the question (bad answer tokens, missing
                // fields) are caught here, so one bad question only shows a toast. The loading
                // indicator is then hidden.
                try {
                    successHandlerLoadRevisionOneQuestion(curQuesNo,resultStr);
                }catch (Exception ex){
                    showProgressQuestion(false);
                    Toast.makeText(context, "Failed to prepare view", Toast.LENGTH_SHORT).show();
                    Log.e(LOG_TAG,"" + ex);
                    ex.printStackTrace();
                }
            }
        }
    }
}
