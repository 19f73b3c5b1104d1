/*
 * Displays one question of an online test and offers setters that the host BeginTestActivity calls
 * to fill it. Question HTML goes into a WebView, option views are added to one container and later
 * checked, unchecked or filled by their view ids, and the prev/next controls and hint icon are
 * shown or hidden. The loading panel and the question layout are shown opposite each other. The
 * overflow menu sends mark-for-review and clear-answer back to the activity and can open a
 * question-paper dialog; the paper is fetched by GetQuestionPaperAsyncTask and kept in
 * allQuestions so later openings reuse it.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.old.starttest;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentQuestion extends Fragment {

	/**
	 * Kept from onCreateView so showQuestionPaper can inflate its dialog rows later; it is null
	 * before the view is created.
	 */
	LayoutInflater inflater;
	TextView tvNextBtnTxt, tvQuestionNo, tfLoadingMsg, tvHint;
	ImageView ivMoreAction,imgViewNextBtnIcon,imgViewHint;
	WebView wvQuestion;
	LinearLayout linLayoutBtnPrev, linLayoutBtnNext;
	LinearLayout layoutOptions;
	RelativeLayout loadingPanel, questionMainLayout;
	/**
	 * Opened in onCreateView and read when the overflow menu is built, to decide whether the
	 * question-paper item is offered.
	 */
	InstFormConfigDao instFormConfigDao;
	/**
	 * Null until the question-paper request returns a list; once it holds questions, the menu item
	 * shows this cached list instead of requesting it again.
	 */
	List<Otquestion> allQuestions;
	final String LOG_TAG = "EISDig_frgmntQues";
	int sdk = Build.VERSION.SDK_INT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_question, container,
				false);
		
		instFormConfigDao = new InstFormConfigDao(getContext());
		instFormConfigDao.open();

		loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		questionMainLayout = (RelativeLayout) view
				.findViewById(R.id.questionMainLayout);

		layoutOptions = (LinearLayout) view.findViewById(R.id.layoutOptions);
		linLayoutBtnPrev = (LinearLayout) view
				.findViewById(R.id.linLayoutBtnPrev);
		linLayoutBtnNext = (LinearLayout) view
				.findViewById(R.id.linLayoutBtnNext);
		
		tvQuestionNo = (TextView) view.findViewById(R.id.tvQuestionNo);
		tvNextBtnTxt = (TextView) view.findViewById(R.id.tvNextBtnTxt);
		imgViewNextBtnIcon = (ImageView) view.findViewById(R.id.imgViewNextBtnIcon);

		imgViewHint =  view.findViewById(R.id.imgViewHint);
		tvHint = view.findViewById(R.id.tvHint);
		wvQuestion = (WebView) view.findViewById(R.id.wvQuestion);
		tfLoadingMsg = (TextView) view.findViewById(R.id.tfLoadingMsg);
		View viewSeparator = view.findViewById(R.id.viewSeparator);

		// Below API 21 the separator background is the list separator colour; from API 21 on it is
		// a drawable resource.
		if(sdk < Build.VERSION_CODES.LOLLIPOP) viewSeparator.setBackgroundDrawable( getResources().getDrawable(R.color.list_separator));
		else viewSeparator.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));

		UtilityService.disableLongClickOnWebView(wvQuestion);
		ivMoreAction = (ImageView) view.findViewById(R.id.ivMoreAction);
		ivMoreAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreOptionPopup(v);
			}
		});
		
		this.inflater = inflater;


		UtilityService.secureToRecordAndScreenshot(getContext(),getActivity().getWindow());
		return view;
	}

	public void showQuestionMainLayout(boolean show) {
		if (show) {
			questionMainLayout.setVisibility(RelativeLayout.VISIBLE);
		} else {
			questionMainLayout.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * Calls before onCreateView, while loadingPanel is still null, do nothing. The message is set
	 * in both cases, so callers hiding the panel pass an empty string to clear it.
	 */
	public void showLoading(boolean show, String msg) {
		if (loadingPanel != null) {
			if (show) {
				loadingPanel.setVisibility(RelativeLayout.VISIBLE);
			} else {
				loadingPanel.setVisibility(RelativeLayout.GONE);
			}
			showQuestionMainLayout(!show);
			tfLoadingMsg.setText(msg);
		}
	}

	public void setQuestion(String question) {

		UtilityService.setHtmlToWebView(getContext(),question,wvQuestion);
	}

	public void setQuestionNo(String text) {
		tvQuestionNo.setText(UtilityService.htmlToText(text,getContext()));
	}

	public void addOption(View optionView) {
		layoutOptions.addView(optionView);
	}

	public void removeAllOptions() {
		layoutOptions.removeAllViews();
	}

	/**
	 * The label is compared without case, so "finish" or "FINISH" also switch to the double-check
	 * icon; any other text gets the arrow icon. text must not be null.
	 */
	public void setNextBtnText(String text) {
		tvNextBtnTxt.setText(text);
		if(text.equalsIgnoreCase("Finish")) {
			imgViewNextBtnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_double_inverse_24));
		}
		else {
			imgViewNextBtnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_angle_right_inverse_24dp));
		}
	}

	public void showHintIcon(boolean show){
		if(show)
			imgViewHint.setVisibility(View.VISIBLE);
		else
			imgViewHint.setVisibility(View.GONE);
		// The hint label copies the icon's visibility so both appear and disappear together.
		tvHint.setVisibility(imgViewHint.getVisibility());
	}

	/**
	 * optionId is the view id of an option view added through addOption; the check and uncheck
	 * helpers change state only when it differs, so calling one twice has the same effect as once.
	 */
	public void checkRadioButton(int optionId) {
		RadioButton rbOpt = (RadioButton) layoutOptions.findViewById(optionId);
		if (!rbOpt.isChecked()) {
			rbOpt.setChecked(true);
		}
	}

	public void uncheckRadioButton(int optionId) {
		RadioButton rbOpt = (RadioButton) layoutOptions.findViewById(optionId);
		if (rbOpt.isChecked()) {
			rbOpt.setChecked(false);
		}
	}

	/**
	 * Toggles the option: checked becomes unchecked and the reverse. Unlike a user tap,
	 * setChecked(false) can clear a radio button.
	 */
	public void doClickRadio(int optionId) {
		
		RadioButton rbOpt = (RadioButton) layoutOptions.findViewById(optionId);

		if (!rbOpt.isChecked()) {
			rbOpt.setChecked(true);
		} else {
			rbOpt.setChecked(false);
		}
	}

	public void checkCheckbox(int optionId) {
		CheckBox chkbxOpt = (CheckBox) layoutOptions.findViewById(optionId);
		if (!chkbxOpt.isChecked()) {
			chkbxOpt.setChecked(true);
		}
	}

	public void uncheckCheckbox(int optionId) {
		CheckBox chkbxOpt = (CheckBox) layoutOptions.findViewById(optionId);
		if (chkbxOpt.isChecked()) {
			chkbxOpt.setChecked(false);
		}
	}

	/**
	 * Same toggle as doClickRadio, for a checkbox option.
	 */
	public void doClickCheckbox(int optionId) {
		
		CheckBox rbOpt = (CheckBox) layoutOptions.findViewById(optionId);
		
		if (!rbOpt.isChecked()) {
			rbOpt.setChecked(true);
		} else {
			rbOpt.setChecked(false);
		}
	}

	/**
	 * Needs an option view containing an EditText with id etEnteredAnswer; focus moves there after
	 * the value is written.
	 */
	public void setNumericValue(String value) {
		EditText numericET = layoutOptions.findViewById(R.id.etEnteredAnswer);
		numericET.setText(value);
		numericET.requestFocus();
	}

	public void setTrue_FalseValue(String elmtType) {
		RadioButton rbTrue = (RadioButton) layoutOptions
				.findViewById(R.id.rbTrue);
		RadioButton rbFalse = (RadioButton) layoutOptions
				.findViewById(R.id.rbFalse);
		// The match is exact and case-sensitive: only "true" checks rbTrue, and any other string,
		// such as "TRUE" or "false", checks rbFalse.
		if (elmtType.equals("true")) {
			rbTrue.setChecked(true);
		} else {
			rbFalse.setChecked(true);
		}
	}

	public void setPrevBtnVisible(boolean flag) {
		if (flag) {
			linLayoutBtnPrev.setVisibility(LinearLayout.VISIBLE);
		} else {
			linLayoutBtnPrev.setVisibility(LinearLayout.GONE);
		}
	}

	public void setNextBtnVisible(boolean flag) {
		if (flag) {
			linLayoutBtnNext.setVisibility(LinearLayout.VISIBLE);
		} else {
			linLayoutBtnNext.setVisibility(LinearLayout.GONE);
		}
	}

	public void showMoreOptionPopup(View v) {
		PopupMenu pm = new PopupMenu(getContext(), v);
		MenuInflater menuInflater = pm.getMenuInflater();
		menuInflater.inflate(R.menu.test_question_more_option, pm.getMenu());
		// The host activity must be BeginTestActivity; its dto and otconfig decide which items are
		// shown.
		OTTestAssignDTO dto = ((BeginTestActivity)getActivity()).dto;
		// The question-paper item is hidden when there is no test assignment, whose id the paper
		// request sends, or when the institute's question_paper_preview setting under test_setting
		// is off.
		if ((dto==null || dto.getOttestassign()==null) ||
				!instFormConfigDao.getConfigBoolean("question_paper_preview","test_setting",
						PrefHelper.get(getContext()).getInstId())) {
			pm.getMenu().findItem(R.id.questionPaper).setVisible(false);
		}

		Ottestconfig otTestConfig = ((BeginTestActivity)getActivity()).otconfig;
		// With category-wise display (value 1) mark-for-review is hidden; a null value counts as
		// not category-wise.
		if(otTestConfig.getCategoryWiseDisplay()!=null && otTestConfig.getCategoryWiseDisplay()==1){
			pm.getMenu().findItem(R.id.markForReview).setVisible(false);
		}

		// Help and status options are not shown
		pm.getMenu().findItem(R.id.helpInfo).setVisible(false);
		pm.getMenu().findItem(R.id.allQueStatus).setVisible(false);

		pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.markForReview:
					((BeginTestActivity)getActivity()).setQuestionMarkForReview();
					return true;
				case R.id.clearAnswer:
					((BeginTestActivity)getActivity()).clearAnswer();
					return true;
				case R.id.helpInfo:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext(), R.style.CustomAlertDialog);
					View viewHelpInfo = LayoutInflater.from(getContext())
							.inflate(R.layout.test_question_help_info_layout,null, false);
					Button btnOk = (Button) viewHelpInfo
							.findViewById(R.id.buttonOk);

					builder.setView(viewHelpInfo);

					final AlertDialog alertDialog = builder.create();
					btnOk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
					return true;
				case R.id.questionPaper:
					// A cached, non-empty list is shown at once; otherwise the paper is requested
					// from the server and shown when it arrives.
					if(allQuestions!=null && !allQuestions.isEmpty()){
						showQuestionPaper(allQuestions);
					} else {
						new GetQuestionPaperAsyncTask().execute();
					}
					return true;
				default:
					return false;
				}
			}
		});
		pm.show();
	}

	/**
	 * Builds a dialog listing every question in order, numbered from 1, each with its HTML in its
	 * own WebView. Any exception while building it is logged and no dialog appears.
	 */
	private void showQuestionPaper(final List<Otquestion> questions) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getContext(), R.style.CustomAlertDialog);
			View viewQuesPaper = inflater.inflate(R.layout.test_question_paper_layout,null, false);
			LinearLayout layoutQuestionList = 
					(LinearLayout) viewQuesPaper.findViewById(R.id.layoutQuestionList);
			Button btnClosePaper = (Button) viewQuesPaper.findViewById(R.id.btnClose);

			builder.setView(viewQuesPaper);

			// Created before the rows so each row's click listener can dismiss it.
			final AlertDialog alertDialog = builder.create();
			
			Ottestconfig otTestConfig = ((BeginTestActivity)getActivity()).otconfig;

			int queNo=0;
			for(Otquestion question:questions){
				queNo++;

				View viewQque = inflater.inflate(R.layout.test_question_paper_one_ques,null, false);
				LinearLayout linLayoutQueNo = (LinearLayout) 
						viewQque.findViewById(R.id.layoutQuestionNo);
				TextView tvQueNo = (TextView) 
						viewQque.findViewById(R.id.tvQuestionNo);
				ImageView ivArrow = (ImageView) 
						viewQque.findViewById(R.id.ivArrow);

				tvQueNo.setText("Question  " + queNo);
					viewQque.findViewById(R.id.tvSectionName).setVisibility(View.GONE);

				viewQque.findViewById(R.id.tvError).setVisibility(View.GONE);
				WebView wvQuestion = (WebView) 
						viewQque.findViewById(R.id.wvQuestion);
				UtilityService.setHtmlToWebView(getContext(),question.getQuestion(),wvQuestion);
				UtilityService.disableLongClickOnWebView(wvQuestion);

				// In category-wise display the rows show no arrow and take no taps; otherwise a
				// tap jumps to that question and closes the dialog.
				if(otTestConfig.getCategoryWiseDisplay() != null
						&& otTestConfig.getCategoryWiseDisplay()==1) {
					ivArrow.setVisibility(View.GONE);
					linLayoutQueNo.setClickable(false);
					linLayoutQueNo.setFocusable(false);
				} else {
					// A final copy of the running number for the listener; the third row passes 3
					// to loadQuestionByQuesNo, so the numbers are 1-based.
					final int questionIndex = queNo;
					linLayoutQueNo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							((BeginTestActivity)getActivity())
									.loadQuestionByQuesNo(questionIndex);
							alertDialog.dismiss();
						}
					});
				}

				layoutQuestionList.addView(viewQque);
			}

			btnClosePaper.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();

		}catch (Exception ex){
			ex.printStackTrace();
			Log.e(LOG_TAG, ex.getMessage());
		}
	}

	/**
	 * Loads the question paper off the main thread: onPreExecute shows the loading panel,
	 * doInBackground posts the request, and onPostExecute hides the panel and shows the list or a
	 * toast.
	 */
	public class GetQuestionPaperAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showLoading(true, "Please wait...");
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String,Object> param = new HashMap<>();
			// The request body carries only the test assignment id, under the key otassigntestId.
			param.put("otassigntestId",((BeginTestActivity)getActivity())
					.dto.getOttestassign().getOtTestAssignId());

			String resp = null;
			String baseUrl = UrlHelper.getEisUrl(getContext());
			String path = "/rest/student/questionPaperReview";

			boolean isOpenLms = PrefHelper.get(getContext()).getPublicUser();
			// Public-user accounts use the open_lms endpoint and others the student REST path,
			// both on the same base URL.
			if(isOpenLms) path = "/open_lms/questionPaperReview";

			// Sent as a POST with the stored access token; the raw response text goes to
			// onPostExecute.
			resp = HttpUtil.send(getContext(),baseUrl+path,"post",
					param, PrefHelper.get(getContext()).getAccessToken());
			return resp;
		}

		@Override
		protected void onPostExecute(String resp) {
			try {
				// Hidden first so every later branch, including the catch, leaves the question
				// visible again.
				showLoading(false, "");
				if(StringUtility.isEmpty(resp)){
					Toast.makeText(getContext(),"Question Paper not found",Toast.LENGTH_LONG).show();
					return;
				}

				// An error response is shown to the user inside the toast text.
				if(HttpUtil.hasError(resp)){
					Toast.makeText(getContext(),"Unable to find Question Paper: "+resp,Toast.LENGTH_LONG).show();
					return;
				}

				Class<Otquestion> type = Otquestion.class;
				// The JSON is parsed into Otquestion objects and cached in the fragment, so the
				// next menu selection skips the request.
				allQuestions = JsonUtil.jsonToList(resp,type);

				if(allQuestions!=null && !allQuestions.isEmpty()){
					showQuestionPaper(allQuestions);
				} else {
					Toast.makeText(getContext(),"Question Paper not found",Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex){
				// Prefixing with an empty string turns a null message into the text "null" for the
				// log.
				Log.e(LOG_TAG, "" + ex.getMessage());
				Toast.makeText(getContext(),"Unable to load Question Paper",Toast.LENGTH_LONG).show();
			}
		}
	}
}
