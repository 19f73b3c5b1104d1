/*
 * Shows the test's summary pane: a grid of question-number buttons, the test name, five
 * answer-status counters and a loading panel that replaces the main layout while shown. Callers
 * add each button layout and later address it by its view id, recolouring it by matching a status
 * string against the answerStatus resource array. That array is read in onCreateView, so the
 * status calls need the view to exist first.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.old.starttest;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentQuestionsDetail extends Fragment {
	
	GridLayout glQuesButtons;
	TextView tvTestName, tfLoadingMsg,tvAnsweredStatus,tvNotAnsweredStatus,tvNotVisitedStatus,
			tvMarkedForReviewStatus,tvAnsweredAndMarkedForReviewStatus;
	RelativeLayout loadingPanel, mainLayout;

	/**
	 * Filled from resources in onCreateView; answerStatusArr supplies the five status strings
	 * compared in setBtnColorByStatus.
	 */
	String questionTypeArr[], answerStatusArr[];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_questions_detail,
				container, false);
		
		glQuesButtons = (GridLayout) view.findViewById(R.id.glQuesButtons);
		tvTestName = (TextView) view.findViewById(R.id.tvTestName);
		tfLoadingMsg = (TextView) view.findViewById(R.id.tfLoadingMsg);

		tvAnsweredStatus = (TextView) view.findViewById(R.id.tvAnsweredStatus);
		tvNotAnsweredStatus = (TextView) view.findViewById(R.id.tvNotAnsweredStatus);
		tvNotVisitedStatus = (TextView) view.findViewById(R.id.tvNotVisitedStatus);
		tvMarkedForReviewStatus = (TextView) view.findViewById(R.id.tvMarkedForReviewStatus);
		tvAnsweredAndMarkedForReviewStatus = (TextView) view.findViewById(R.id.tvAnsweredAndMarkedForReviewStatus);

		loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);

		questionTypeArr = getResources().getStringArray(R.array.questionType);
		answerStatusArr = getResources().getStringArray(R.array.answerStatus);

		UtilityService.secureToRecordAndScreenshot(getContext(),getActivity().getWindow());
		return view;
	}

	public void addQuestionButtons(View view) {
		glQuesButtons.addView(view);
	}

	/**
	 * The status is compared with answerStatusArr positions 0 to 4 in turn, each with its own
	 * background shape; position 0 uses dark grey text and the rest white. A null, empty or
	 * unmatched status leaves the button as it is. The array needs five entries whenever no
	 * earlier position matches.
	 */
	public void setBtnColorByStatus(int btnNo, String addAnsStatus) {
		LinearLayout layout = (LinearLayout) glQuesButtons.findViewById(btnNo);
		Button btn = (Button) layout.findViewById(R.id.btnQuesNo);

		if(StringUtility.isNotEmpty(addAnsStatus)){
			if(addAnsStatus.equals(answerStatusArr[0])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_not_visited));
				btn.setTextColor(getResources().getColor(R.color.gray_dark));
			} else if(addAnsStatus.equals(answerStatusArr[1])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_not_answerd));
				btn.setTextColor(getResources().getColor(R.color.white));
			} else if(addAnsStatus.equals(answerStatusArr[2])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_answerd));
				btn.setTextColor(Color.WHITE);
			} else if(addAnsStatus.equals(answerStatusArr[3])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_markforreview));
				btn.setTextColor(Color.WHITE);
			} else if(addAnsStatus.equals(answerStatusArr[4])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_answerd_markforreview));
				btn.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Makes the button inert: it no longer takes clicks or focus and its listener is dropped.
	 */
	public void removeBtnListener(int btnNo) {
		LinearLayout layout = (LinearLayout) glQuesButtons.findViewById(btnNo);
		Button btn = (Button) layout.findViewById(R.id.btnQuesNo);
		btn.setClickable(false);
		btn.setFocusable(false);
		btn.setOnClickListener(null);
	}

	public void setTestName(String testName) {
		tvTestName.setText(testName);
	}

	/**
	 * Calls before onCreateView, while loadingPanel is null, are ignored.
	 */
	public void showLoading(boolean show, String msg) {
		if (loadingPanel != null) {
			if (show) {
				loadingPanel.setVisibility(RelativeLayout.VISIBLE);

				mainLayout.setVisibility(RelativeLayout.GONE);
			} else {
				loadingPanel.setVisibility(RelativeLayout.GONE);

				mainLayout.setVisibility(RelativeLayout.VISIBLE);
			}
			tfLoadingMsg.setText(msg);

		}
	}

	/**
	 * The counts land, in parameter order, in the answered, not-answered, not-visited,
	 * marked-for-review and answered-and-marked counters. Appending an empty string makes each a
	 * String, since setText with an int would look it up as a resource id.
	 */
	public void setAnswerStatusToView(int addQues, int ansQue, int notVisited,
									  int markForRev, int ansAndMarkForRev) {
		tvAnsweredStatus.setText(addQues+"");
		tvNotAnsweredStatus.setText(ansQue+"");
		tvNotVisitedStatus.setText(notVisited+"");
		tvMarkedForReviewStatus.setText(markForRev+"");
		tvAnsweredAndMarkedForReviewStatus.setText(ansAndMarkForRev+"");
	}
}
