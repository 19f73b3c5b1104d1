/*
 * Holds a grid of question-number buttons for revision. Callers add each button's layout with
 * addQuestionButtons once the view exists, then recolour a button later by passing that layout's
 * view id to setBtnColor.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.old.revision;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.UtilityService;

public class RevisionFragmentQuestionsDetail extends Fragment {
	
	GridLayout glQuesButtons;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.revision_fragment_questions_detail,
				container, false);
		
		glQuesButtons = (GridLayout) view.findViewById(R.id.glQuesButtons);
		
		UtilityService.secureToRecordAndScreenshot(getContext(),getActivity().getWindow());
		return view;
	}

	public void addQuestionButtons(View view) {
		glQuesButtons.addView(view);
	}

	/**
	 * btnNo is the view id of a layout already added to the grid that contains a Button with id
	 * btnQuesNo; background and text are colour ints, not resource ids.
	 */
	public void setBtnColor(int btnNo, int background, int text) {
		LinearLayout layout = (LinearLayout) glQuesButtons.findViewById(btnNo);
		Button btn = (Button) layout.findViewById(R.id.btnQuesNo);
		btn.setBackgroundColor(background);
		btn.setTextColor(text);
	}
}
