/*
 * Shows one question while a student revises a section-wise test: the question, hint and
 * explanation go into web views as HTML, and option views come from the caller. It also shows the
 * student's answer against the correct one, the marks, and a horizontal strip of section tiles.
 * The fragment keeps no question data itself; the host pushes content through the setters after
 * onCreateView has bound the views, since most setters dereference those fields without a null
 * check. Each section tile carries its section id as its default tag and a selected flag under the
 * R.id.linLayoutSections key. setSelectedSectionBackground writes that flag and the three id
 * lookups at the end read it, so it must run after addAllSectionViews and before them. Tapping a
 * tile hands its id to SectionWiseRevisionActivity.onSelectSection.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.revision;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsavan.onlinetest.dto.SectionTestResultDtoRest;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentSectionRevisionQuestion extends Fragment {
    RelativeLayout loadingPanel;
    LayoutInflater inflater;
    TextView tvQuestionNo, tvNextBtnTxt, tvAnswerStatus, tvMarks, tvYourAnswer, tvCorrectAnswer;
    ImageView imgViewNextBtnIcon, imgViewHint, imgViewAnswerStatus;
    LinearLayout layoutOptions, layoutHint, layoutExplanation,linLayoutBtnPrev, linLayoutSections;
    RelativeLayout questionMainLayout;
    WebView wvQuestion, wvHint,wvExplanation;
    /**
     * Read once when the fragment is constructed; onCreateView uses it to choose the separator
     * background.
     */
    int sdk = android.os.Build.VERSION.SDK_INT;
    HorizontalScrollView hsSections;

    /**
     * Binds every view the setters use and styles the three separators; attachToRoot is false
     * because the fragment manager attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_revision_question, container, false);

        // Kept so addAllSectionViews can inflate section tiles after this method has returned.
        this.inflater = inflater;
        loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
        layoutOptions = (LinearLayout) view.findViewById(R.id.layoutOptions);
        linLayoutBtnPrev = (LinearLayout) view.findViewById(R.id.linLayoutBtnPrev);
        layoutHint = (LinearLayout) view.findViewById(R.id.layoutHint);
        layoutExplanation = (LinearLayout) view.findViewById(R.id.layoutExplanation);
        linLayoutSections = (LinearLayout) view.findViewById(R.id.linLayoutSections);

        hsSections = (HorizontalScrollView) view.findViewById(R.id.hsSections);


        tvQuestionNo = (TextView)view.findViewById(R.id.tvQuestionNo);
        tvNextBtnTxt = (TextView)view.findViewById(R.id.tvNextBtnTxt);

        tvAnswerStatus = (TextView)view.findViewById(R.id.tvAnswerStatus);
        tvMarks = (TextView)view.findViewById(R.id.tvMarks);
        tvYourAnswer = (TextView)view.findViewById(R.id.tvYourAnswer);
        tvCorrectAnswer = (TextView)view.findViewById(R.id.tvCorrectAnswer);

        imgViewNextBtnIcon = (ImageView)view.findViewById(R.id.imgViewNextBtnIcon);
        imgViewHint = (ImageView)view.findViewById(R.id.imgViewHint);
        imgViewAnswerStatus = (ImageView)view.findViewById(R.id.imgViewAnswerStatus);

        questionMainLayout = (RelativeLayout) view.findViewById(R.id.questionMainLayout);

        wvQuestion = (WebView) view.findViewById(R.id.wvQuestion);
        wvHint = (WebView) view.findViewById(R.id.wvHint);
        wvExplanation = (WebView) view.findViewById(R.id.wvExplanation);

        View vSep2 = view.findViewById(R.id.viewSeparator2);
        View vSep3 = view.findViewById(R.id.viewSeparator3);
        View vSep4 = view.findViewById(R.id.viewSeparator4);
        // Below Lollipop the separators get the plain list_separator colour; from Lollipop on they
        // get the dashboard_institute_name drawable.
        if(sdk < Build.VERSION_CODES.LOLLIPOP){
            vSep2.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
            vSep3.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
            vSep4.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
        }
        else{
            vSep2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
            vSep3.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
            vSep4.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
        }

        // Runs on every view creation and acts on the host activity's window, not just this
        // fragment's view.
        UtilityService.secureToRecordAndScreenshot(getContext(), getActivity().getWindow());

        return view;
    }

    public void showQuestionMainLayout(boolean flag){
        if(flag){
            questionMainLayout.setVisibility(View.VISIBLE);
        }
        else{
            questionMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The null check makes this the one setter that is harmless before onCreateView has run, when
     * loadingPanel is still unset.
     */
    public void showLoading(boolean flag){
        if(loadingPanel != null) {
            if (flag) {
                loadingPanel.setVisibility(View.VISIBLE);
            } else {
                loadingPanel.setVisibility(View.GONE);
            }
        }
    }

    public void setQuestionNo(String quesNo){
        tvQuestionNo.setText(UtilityService.htmlToText(quesNo, getContext()));
    }

    public void setQuestion(String question){
        UtilityService.setHtmlToWebView(getContext(), question, wvQuestion);
    }

    public void addOption(View optionView){
        layoutOptions.addView(optionView);
    }

    public void removeAllOptions(){
        layoutOptions.removeAllViews();
    }

    public void setAnswerStatus(String status){
        tvAnswerStatus.setText(UtilityService.htmlToText(status, getContext()));
    }

    /**
     * A null, zero or negative score all show as "0", so marks of -1 out of 10 read "Marks 0 out
     * of 10" (the total is formatted by AmountFormatter).
     */
    public void setMarks(Float marks, Float totalMarks){
        String m = "";
        if(marks != null && marks > 0) m = AmountFormatter.doubleFormatter(marks);
        else m = "0";

        String tm = "";
        // totalMarks is unboxed here, so a null total throws NullPointerException, unlike a null
        // marks value.
        if(totalMarks > 0) tm = AmountFormatter.doubleFormatter(totalMarks);
        else tm = "0";

        tvMarks.setText("Marks "+m+" out of "+tm);
    }

    /**
     * The tick or cross icon follows only the correct flag, not any comparison of the answer text.
     */
    public void setYourAnswer(String yourAnswr, boolean correct){
        tvYourAnswer.setText(UtilityService.htmlToText(yourAnswr, getContext()));
        if(correct) imgViewAnswerStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green_24dp));
        else imgViewAnswerStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross_red_24));
    }

    public void setCorrectAnswer(String correctAnswer){
        tvCorrectAnswer.setText(UtilityService.htmlToText(correctAnswer, getContext()));
    }

    public void setQuesHint(String hint){
        UtilityService.setHtmlToWebView(getContext(), hint, wvHint);
    }

    public void showHintLayout(boolean flag){
        if(flag){
            layoutHint.setVisibility(View.VISIBLE);
        }
        else{
            layoutHint.setVisibility(View.GONE);
        }
    }

    public void setExplanation(String explanation){
        UtilityService.setHtmlToWebView(getContext(), explanation, wvExplanation);
    }

    public void showExplanationLayout(boolean flag){
        if(flag){
            layoutExplanation.setVisibility(View.VISIBLE);
        }
        else{
            layoutExplanation.setVisibility(View.GONE);
        }
    }

    /**
     * Only text equal to "Done", ignoring case, gets the double-check icon; anything else gets the
     * right arrow, and null throws.
     */
    public void setNextBtnText(String nextBtnText){
        tvNextBtnTxt.setText(nextBtnText);

        if(nextBtnText.equalsIgnoreCase("Done")){
            imgViewNextBtnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_double_inverse_24));
        }
        else{
            imgViewNextBtnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_angle_right_inverse_24dp));
        }
    }

    /**
     * The id must belong to a view added through addOption; if findViewById returns null the
     * isChecked call throws.
     */
    public void checkRadioButton(int rdoBtnId){
        RadioButton rb = (RadioButton)layoutOptions.findViewById(rdoBtnId);
        if(!rb.isChecked()) rb.setChecked(true);
    }
    public void checkCheckbox(int chkBoxId){
        CheckBox rb = (CheckBox)layoutOptions.findViewById(chkBoxId);
        if(!rb.isChecked()) rb.setChecked(true);
    }

    /**
     * Only the exact lowercase "true" checks rbTrue; any other value, including "True", checks
     * rbFalse. The option layout holding rbTrue and rbFalse must already have been added.
     */
    public void setTrue_FalseValue(String value) {
        RadioButton rbTrue = (RadioButton)layoutOptions.findViewById(R.id.rbTrue);
        RadioButton rbFalse = (RadioButton)layoutOptions.findViewById(R.id.rbFalse);
        if (value.equals("true")) {
            rbTrue.setChecked(true);
        } else {
            rbFalse.setChecked(true);
        }
    }

    public void setPrevBtnVisible(boolean flag){
        if(flag){
            linLayoutBtnPrev.setVisibility(View.VISIBLE);
        }
        else {
            linLayoutBtnPrev.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing first lets repeated calls rebuild the strip without duplicates; a null or empty
     * list leaves it empty.
     */
    public void addAllSectionViews(List<SectionTestResultDtoRest> sections){
        linLayoutSections.removeAllViews();
        if(sections != null && !sections.isEmpty()){
            for (SectionTestResultDtoRest s : sections){
                View v = inflater.inflate(R.layout.layout_test_section, null);
                // This tag is the id that the click handler, selection, scrolling and the
                // prev/next lookups all compare against.
                v.setTag(s.getOttestSectionSeqId());
                TextView tvSectionTitle = v.findViewById(R.id.tvSectionTitle);
                tvSectionTitle.setText(s.getSectionName());
                TextView tvSubSectionTitle = v.findViewById(R.id.tvSubSectionTitle);
                tvSubSectionTitle.setText(s.getSubSectionName());

                // The host must be a SectionWiseRevisionActivity, or the cast fails when a tile is
                // tapped.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SectionWiseRevisionActivity)getActivity()).onSelectSection((Integer) view.getTag());
                    }
                });
                linLayoutSections.addView(v);
            }
        }
    }

    /**
     * Marks the tile whose tag equals subSectionId and clears the flag on every other tile. With
     * tiles tagged 5, 7 and 9 and subSectionId 7, only the middle tile gets the selected shape and
     * true flag. The remaining-time label is hidden on every tile, and a null subSectionId throws.
     */
    public void setSelectedSectionBackground(Integer subSectionId){
        int childCount = linLayoutSections.getChildCount();
        for(int i = 0; i < childCount; i++){
            View v = linLayoutSections.getChildAt(i);
            TextView tvSectionRemainTime = v.findViewById(R.id.tvSectionRemainTime);
            tvSectionRemainTime.setVisibility(View.GONE);
            LinearLayout layout_shape_bg = v.findViewById(R.id.layout_shape_bg);
            if(subSectionId.equals((Integer)v.getTag())){
                layout_shape_bg.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
                v.setTag(R.id.linLayoutSections, true);
            }
            else {
                layout_shape_bg.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
                v.setTag(R.id.linLayoutSections, false);
            }
        }
    }

    /**
     * Adds up the widths of the tiles before the target, each plus a 16dp gap, but skips the first
     * tile. For tile widths 100, 120 and 130 px with the third as target, index 0 is skipped and
     * index 1 adds 120 plus 16dp. If no tag matches, every tile but the first is summed.
     */
    public void scrollSectionTo(Integer swssId){
        try{
            if(swssId == null) return;

            int childCount = linLayoutSections.getChildCount();
            int scrollX = 0;
            for(int i = 0; i < childCount; i++){
                LinearLayout child = (LinearLayout)linLayoutSections.getChildAt(i);
                if(swssId.equals(child.getTag())) {
                    break;
                }
                else{
                    if(i != 0) scrollX = scrollX + child.getWidth() + UtilityService.dpToPx(getContext(), 16);
                }
            }

            // Widths are zero until the strip has been laid out, so calling this earlier scrolls
            // to 0.
            hsSections.scrollTo(scrollX, 0);
        }
        catch (Exception e){
            // A null id returns quietly; other failures, such as a tile that is not a
            // LinearLayout, are only logged.
            Log.e("scrollSectionTo", e.getMessage());
        }
    }

    /**
     * Returns the first tile flagged as selected, or null when none is. The flag is unboxed, so
     * this throws if setSelectedSectionBackground has not tagged the tiles yet.
     */
    public Integer getSelectedSubSectionId(){
        int childCount = linLayoutSections.getChildCount();
        for(int i = 0; i < childCount; i++){
            View v = linLayoutSections.getChildAt(i);
            boolean subSectionSelected = (Boolean) v.getTag(R.id.linLayoutSections);
            if(subSectionSelected) return (Integer) v.getTag();
        }
        return null;
    }

    /**
     * Once the selected tile is seen, the next tile's id is returned. With tiles 5, 7 and 9,
     * selecting 7 gives 9, while selecting 9 or none gives null.
     */
    public Integer getNextSubSectionId() {
        int childCount = linLayoutSections.getChildCount();
        boolean flag = false;
        for(int i = 0; i < childCount; i++){
            View v = linLayoutSections.getChildAt(i);

            if(flag) return (Integer) v.getTag();

            boolean subSectionSelected = (Boolean) v.getTag(R.id.linLayoutSections);
            if(subSectionSelected) flag = true;
        }
        return null;
    }

    /**
     * swssId trails one tile behind the loop. With tiles 5, 7 and 9, selecting 7 returns 5, while
     * selecting 5 returns the initial null; with no tile selected the result is also null.
     */
    public Integer getPrevSubSectionId() {
        int childCount = linLayoutSections.getChildCount();
        Integer swssId = null;
        for(int i = 0; i < childCount; i++){
            View v = linLayoutSections.getChildAt(i);

            boolean subSectionSelected = (Boolean) v.getTag(R.id.linLayoutSections);
            if(subSectionSelected) return swssId;

            swssId = (Integer) v.getTag();
        }
        return null;
    }
}
