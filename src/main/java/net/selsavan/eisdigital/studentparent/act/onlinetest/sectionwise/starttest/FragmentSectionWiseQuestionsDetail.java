/*
 * Shows the question palette for a section-wise online test: a grid of per-question button
 * layouts, the per-status counts, the test, section and sub-section names, and previous/next
 * section arrows. The fragment keeps no test state of its own. A caller adds the button layouts,
 * then drives borders, colours, counts and the loading panel through the public methods. Those
 * methods use views found in onCreateView, so they need it to have run first; only showLoading
 * checks for this.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentSectionWiseQuestionsDetail extends Fragment {

    /**
     * Holds one child layout per question, added by the caller; the child's view id is the
     * quesLayoutCount that the lookup methods search for.
     */
    GridLayout glQuesButtons;
    TextView tfLoadingMsg;
    TextView tvAnsweredStatus, tvNotAnsweredStatus, tvNotVisitedStatus, tvMarkedForReviewStatus, tvAnsweredAndMarkedForReviewStatus;
    TextView tvTestName, tvSectionName, tvSubSectionName;
    ImageView ivNextSection, ivPrevSection;
    RelativeLayout loadingPanel;
    RelativeLayout mainLayout;
    /**
     * Loaded once in onCreateView; setBtnColorByStatus compares against the first five entries of
     * answerStatusArr.
     */
    String[] questionTypeArr, answerStatusArr;

    public FragmentSectionWiseQuestionsDetail() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.fragment_section_wise_questions_detail, container, false);
        glQuesButtons = (GridLayout) view.findViewById(R.id.glQuesButtons);
        tfLoadingMsg = (TextView) view.findViewById(R.id.tfLoadingMsg);
        tvAnsweredStatus = (TextView) view.findViewById(R.id.tvAnsweredStatus);
        tvNotAnsweredStatus = (TextView) view.findViewById(R.id.tvNotAnsweredStatus);
        tvNotVisitedStatus = (TextView) view.findViewById(R.id.tvNotVisitedStatus);
        tvMarkedForReviewStatus = (TextView) view.findViewById(R.id.tvMarkedForReviewStatus);
        tvAnsweredAndMarkedForReviewStatus = (TextView) view.findViewById(R.id.tvAnsweredAndMarkedForReviewStatus);
        tvTestName = (TextView) view.findViewById(R.id.tvTestName);
        tvSectionName = (TextView) view.findViewById(R.id.tvSectionName);
        tvSubSectionName = (TextView) view.findViewById(R.id.tvSubSectionName);
        ivNextSection = (ImageView) view.findViewById(R.id.ivNextSection);
        ivPrevSection = (ImageView) view.findViewById(R.id.ivPrevSection);
        loadingPanel = (RelativeLayout)view.findViewById(R.id.loadingPanel);
        mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);

        questionTypeArr = getResources().getStringArray(R.array.questionType);
        answerStatusArr = getResources().getStringArray(R.array.answerStatus);

        // Passes the hosting activity's window, so whatever the utility sets applies to the whole
        // activity screen, not just this fragment's view.
        UtilityService.secureToRecordAndScreenshot(getContext(),getActivity().getWindow());

        return view;
    }

    /**
     * Only the arrow's tint changes, dark gray for true and light gray for false; click handling
     * is not touched here.
     */
    public void enableNextSectionBtn(boolean enable){
        if(enable)
            ImageViewCompat.setImageTintList(ivNextSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_dark)));
        else
            ImageViewCompat.setImageTintList(ivNextSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_light)));
    }

    /**
     * Same tint rule as enableNextSectionBtn, applied to the previous-section arrow.
     */
    public void enablePrevSectionBtn(boolean enable){
        if(enable)
            ImageViewCompat.setImageTintList(ivPrevSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_dark)));
        else
            ImageViewCompat.setImageTintList(ivPrevSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_light)));
    }

    public void removeAllQuestionButtons(){
        glQuesButtons.removeAllViews();
    }

    public void addQuestionButtons(View linearLayout){
        glQuesButtons.addView(linearLayout);
    }

    /**
     * Resource id 0 removes the background from every child, undoing setBtnSelectedBorder on all
     * of them; call it before marking a new selection so that only one layout shows the border.
     */
    public void removeAllBtnSelectedBorder(){
        int childCount = glQuesButtons.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View ll = glQuesButtons.getChildAt(i);
            ll.setBackgroundResource(0);
        }
    }

    /**
     * quesLayoutCount is used as a view id and searched in the grid and its descendants; if no
     * view has that id, no border is drawn.
     */
    public void setBtnSelectedBorder(int quesLayoutCount){
        LinearLayout ll = (LinearLayout) glQuesButtons.findViewById(quesLayoutCount);
        if(ll!=null){
            ll.setBackgroundResource(R.drawable.border_gray);
        }
    }

    /**
     * Compares status with answerStatusArr[0] to [4] in order and applies the matching shape and
     * text colour. For example, a status equal to answerStatusArr[3] gets the mark-for-review
     * shape with white text. An empty status, or one that matches no entry, leaves the button as
     * it was. The layout with id quesLayoutCount must exist and contain a btnQuesNo button.
     */
    public void setBtnColorByStatus(int quesLayoutCount, String status){
        Button btnQuesNo = (Button)((LinearLayout) glQuesButtons.findViewById(quesLayoutCount)).findViewById(R.id.btnQuesNo);
        if (StringUtility.isNotEmpty(status)) {
            if (status.equals(answerStatusArr[0])) {
                btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_not_visited));
                btnQuesNo.setTextColor(getResources().getColor(R.color.gray_dark));
            } else if (status.equals(answerStatusArr[1])) {
                btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_not_answerd));
                btnQuesNo.setTextColor(getResources().getColor(R.color.white));
            } else if (status.equals(answerStatusArr[2])) {
                btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_answerd));
                btnQuesNo.setTextColor(Color.WHITE);
            } else if (status.equals(answerStatusArr[3])) {
                btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_markforreview));
                btnQuesNo.setTextColor(Color.WHITE);
            } else if (status.equals(answerStatusArr[4])) {
                btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_answerd_markforreview));
                btnQuesNo.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Makes the question button inert: it is not clickable, not focusable and has no listener, so
     * taps on it do nothing.
     */
    public void removeBtnListener(int quesLayoutCount){
        Button btn = (Button)((LinearLayout)glQuesButtons.findViewById(quesLayoutCount)).findViewById(R.id.btnQuesNo);
        btn.setClickable(false);
        btn.setFocusable(false);
        btn.setOnClickListener(null);
    }

    public void setTestName(String name){
        tvTestName.setText(name);
    }

    public void setSectionName(String name){
        tvSectionName.setText(name);
    }

    public void setSubSectionName(String name){
        tvSubSectionName.setText(name);
    }

    /**
     * The null check means a call made before onCreateView has no effect. GONE hides mainLayout
     * without keeping its space, and the message is set in both states.
     */
    public void showLoading(boolean showLoading, String msg) {
        if(loadingPanel!=null) {
            if(showLoading) {
                loadingPanel.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
            else {
                loadingPanel.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
            tfLoadingMsg.setText(msg);
        }
    }

    /**
     * Appending an empty string turns each count into text, so setText shows the digits instead of
     * treating the int as a string resource id; for example, 3 shows "3".
     */
    public void setAnswerStatusToView(int ansCount,int notAnswerCount,int notVistedCount,int markForReviewCount,int ansAndmarkForReviewCount){
        tvAnsweredStatus.setText(ansCount+"");
        tvNotAnsweredStatus.setText(notAnswerCount+"");
        tvNotVisitedStatus.setText(notVistedCount+"");
        tvMarkedForReviewStatus.setText(markForReviewCount+"");
        tvAnsweredAndMarkedForReviewStatus.setText(ansAndmarkForReviewCount+"");
    }
}
