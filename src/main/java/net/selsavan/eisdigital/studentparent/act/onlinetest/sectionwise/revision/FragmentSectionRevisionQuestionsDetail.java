/*
 * Shows the question-number grid for a revision section, with the test, section and sub-section
 * names and the previous/next section arrows. Callers fill the grid through addQuestionButtons
 * with LinearLayout views. Each view holds a btnQuesNo button and has a distinct id, which
 * setBtnColor and setBtnSelectedBorder use to find it. To move the highlight, call
 * removeAllBtnSelectedBorder, then setBtnSelectedBorder. The arrow methods only change the tint.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.revision;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentSectionRevisionQuestionsDetail extends Fragment {
    TextView tvSectionName, tvSubSectionName, tvTestName;
    GridLayout glQuesButtons;
    ImageView ivPrevSection, ivNextSection;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_revision_questions_detail, container, false);

        glQuesButtons = view.findViewById(R.id.glQuesButtons);
        ivPrevSection = view.findViewById(R.id.ivPrevSection);
        ivNextSection = view.findViewById(R.id.ivNextSection);

        tvTestName = view.findViewById(R.id.tvTestName);
        tvSectionName = view.findViewById(R.id.tvSectionName);
        tvSubSectionName = view.findViewById(R.id.tvSubSectionName);

        UtilityService.secureToRecordAndScreenshot(getContext(), getActivity().getWindow());

        return view;
    }

    public void removeAllQuestionButtons(){
        glQuesButtons.removeAllViews();
    }

    public void addQuestionButtons(View v){
        glQuesButtons.addView(v);
    }

    /**
     * The colours are resolved colour ints, not resource ids. An id that matches no grid child
     * makes l1 null and throws.
     */
    public void setBtnColor(int id, int btnBgColor, int textColor){
        LinearLayout l1 = (LinearLayout)glQuesButtons.findViewById(id);
        Button btnQuesNo = l1.findViewById(R.id.btnQuesNo);
        btnQuesNo.setBackgroundColor(btnBgColor);
        btnQuesNo.setTextColor(textColor);
    }

    public void removeAllBtnSelectedBorder() {
        int childCount = glQuesButtons.getChildCount();
        for(int i = 0; i < childCount; i++){
            View v = glQuesButtons.getChildAt(i);
            // Resource id 0 clears the background, removing the border that setBtnSelectedBorder
            // drew.
            v.setBackgroundResource(0);
        }
    }

    public void setBtnSelectedBorder(int id){
        LinearLayout l1 = (LinearLayout)glQuesButtons.findViewById(id);
        // An unknown id is ignored here, unlike setBtnColor.
        if(l1 != null) {
            l1.setBackgroundResource(R.drawable.border_gray);
        }
    }

    /**
     * Dark grey marks the arrow as usable and light grey as not; click handling is not touched
     * here.
     */
    public void enableNextSectionBtn(boolean enable){
        if(enable) {
            ImageViewCompat.setImageTintList(ivNextSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_dark)));
        }
        else {
            ImageViewCompat.setImageTintList(ivNextSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_light)));
        }
    }

    public void enablePrevSectionBtn(boolean enable){
        if(enable) {
            ImageViewCompat.setImageTintList(ivPrevSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_dark)));
        }
        else {
            ImageViewCompat.setImageTintList(ivPrevSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_light)));
        }
    }

    public void setTestName(String testName){
        tvTestName.setText(testName);
    }

    public void setSectionName(String sectionTitle){
        tvSectionName.setText(sectionTitle);
    }

    public void setSubSectionName(String subSectionTitle){
        tvSubSectionName.setText(subSectionTitle);
    }
}
