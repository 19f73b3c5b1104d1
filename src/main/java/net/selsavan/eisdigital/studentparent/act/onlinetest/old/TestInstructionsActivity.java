/*
 * Shows the rules for an online test just before the student starts or resumes it. initComponents
 * reads the assignment DTO and an optional result id from the intent. A background task then posts
 * them to the startTest endpoint. The positional JSON reply is turned into a heading and rows
 * appended to linLayoutTestInstruction. testName is only filled once that reply is parsed, and
 * onBeginTest uses it and ottestResultId to confirm with the user before handing off to
 * AppNavigator and closing this screen.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.old;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.onlinetest.hib.Ottestcatdisplay;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class TestInstructionsActivity extends AppCompatActivity {

	private final String LOG_TAG = "EISDIG_AssignedTest";
	/**
	 * Read once at construction; addListHeading compares it with 21 to pick the separator
	 * background.
	 */
	int sdk = android.os.Build.VERSION.SDK_INT;

	Context context;
	TextView tvBtnStartTxt;
	LinearLayout linLayoutTestInstruction;
	ProgressDialog progress;
	/**
	 * Assigned in successHandler, so it stays null until the server reply has been parsed.
	 */
	String testName;


	OTTestAssignDTO dto;
	/**
	 * Null means a fresh start; any non-null value means an existing result is being resumed.
	 */
	Integer ottestResultId;
	Ottestconfig otTestConfig;
	LoadInstructionAsyncTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_instructions);
		// The action bar can be absent depending on the theme, so the up-arrow setup is guarded.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// Must run before the task starts, because the task reads dto, ottestResultId and the
		// progress dialog created here.
		initComponents();

		loadTask = new LoadInstructionAsyncTask();
		loadTask.execute();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();

		switch (id) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Back just closes this screen; the home arrow in the action bar is routed here as well.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		if (progress != null && progress.isShowing())
			progress.dismiss();
		super.onDestroy();
	}

	void prepareProgressDialog() {
		progress = new ProgressDialog(TestInstructionsActivity.this);
		progress.setTitle("Loading Instructions");
		progress.setMessage("Please wait...");
		// Not cancelable, so it stays up until onPostExecute dismisses it.
		progress.setCancelable(false);
	}

	private void showProgress(boolean show) {
		if (show) progress.show();
		else progress.dismiss();
	}

	public void initComponents() {

		context = this;
		dto = (OTTestAssignDTO) getIntent().getSerializableExtra("dto");
		// getIntExtra returns 0 when the extra is missing, and 0 is then mapped to null so the
		// rest of the class can test ottestResultId != null for resume; e.g. extra 57 resumes
		// result 57, a missing extra gives 0, which becomes null and means start.
		ottestResultId = getIntent().getIntExtra("ottestResultId", 0);
		ottestResultId = ottestResultId == 0 ? null : ottestResultId;

		tvBtnStartTxt = (TextView) findViewById(R.id.tvBtnStartTxt);
		linLayoutTestInstruction = (LinearLayout) findViewById(R.id.linLayoutTestInstruction);

		// The start button label switches only in the resume case; otherwise the layout's own text
		// is kept.
		if (ottestResultId != null)
			tvBtnStartTxt.setText(" Resume");

		prepareProgressDialog();
	}

	public void onBeginTest(View v) {

		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("Confirm")
				.setMessage("Are you sure to " + (ottestResultId != null ? "resume" : "start") + " " + testName + " test ?")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This activity is finished first, then beginTest receives the same dto
						// and result id (null for a fresh start) with false as the last argument.
						finish();
						AppNavigator.stud.beginTest(context, dto, ottestResultId, false);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create();

		// Button colours are set in the show listener because AlertDialog buttons are only
		// available once the dialog is shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
			}
		});

		dialog.show();
	}


	public class LoadInstructionAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<>();

			// The start path needs dto with both an assignment and a config id; otherwise the
			// resume path sends ottestResultId, which can itself be null if the intent carried
			// neither.
			if (dto != null && dto.getOttestassign() != null && dto.getConfigId() != null) {// for start
				map.put("otAssignTestId", dto.getOttestassign().getOtTestAssignId());
				map.put("otConfigId", dto.getConfigId());
			} else {// for resume

				map.put("ottestResultId", ottestResultId);
			}
			// The same public-user flag both goes in the payload and switches the endpoint from
			// /rest/student/startTest to /open_lms/startTest.
			map.put("openLms", PrefHelper.get(context).getPublicUser());
			String url = UrlHelper.getEisUrl(context) + "/rest/student/startTest";// for start or resume
			if(PrefHelper.get(context).getPublicUser())url=UrlHelper.getEisUrl(context)+"/open_lms/startTest";

			return HttpUtil.send(context, url, "post", map,PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String result) {
			// On an error reply the user is told and the screen closes; the progress dialog is
			// dismissed after either branch.
			if (HttpUtil.hasError(result)) {
				Toast.makeText(context, "Unable to load data, please try again.", Toast.LENGTH_LONG).show();
				finish();
			} else {
				successHandler(result);
			}
			showProgress(false);
		}
	}

	/**
	 * Reads the reply as a positional list: index 0 time limit, 1 test name, 2 question count, 3
	 * config JSON, 4 category list JSON (read only when category-wise display is on). Any
	 * exception, such as a missing index or a failed cast, is logged and the user is told; rows
	 * already added stay on screen.
	 */
	public void successHandler(String result) {
		try {
			List objectAsList = JsonUtil.jsonToList(result, Object.class);

			String timeLimit = objectAsList.get(0).toString();
			testName = objectAsList.get(1).toString();
			// The cast assumes the JSON parser produced an Integer for this element.
			Integer noOfQuestion = (Integer) objectAsList.get(2);
			otTestConfig = JsonUtil.jsonToObject(objectAsList.get(3).toString(), Ottestconfig.class);

			addListHeading(testName);
			addListItem("If you press back at any point during the test, you will lose your test and it will get submitted automatically.");
			addListItem("<b>Test - </b> " + testName);
			addListItem("<b>Total Questions  </b> " + noOfQuestion);

			// A non-zero categoryWiseDisplay gives a per-subject marks block; null or 0 gives
			// overall marks and the total duration instead.
			if (otTestConfig.getCategoryWiseDisplay() != null && otTestConfig.getCategoryWiseDisplay() != 0) {

				List<Ottestcatdisplay> ottestcatdisplays = JsonUtil.jsonToList(objectAsList.get(4).toString(), Ottestcatdisplay.class);

				String categoyInfo = "";
				for (Ottestcatdisplay ottestcatdisplay : ottestcatdisplays) {
					// Builds one HTML block per subject; e.g. a subject with 4 marks per correct
					// answer and null negative marks yields "Per correct answer 4 marks", then
					// "(-)ve Marks not applied", then its per-question time.
					categoyInfo += "<div><b>Subject:&nbsp;</b>" + ottestcatdisplay.getOtsubject().getSubject() + "<br>" +
							"<ul><li>Per correct answer " + ottestcatdisplay.getCorrectAnsPerQuestion() + " marks</li><br>";
					if (ottestcatdisplay.getNegativeAnsPerQuestion() == null || ottestcatdisplay.getNegativeAnsPerQuestion() == 0)
						categoyInfo += "<li>(-)ve Marks not applied</li><br>";
					else
						categoyInfo += "<li>Per wrong answer " + ottestcatdisplay.getNegativeAnsPerQuestion() + " (-)ve Marks</li><br>";

					categoyInfo += "<li>Time limit per question " + ottestcatdisplay.getTimePerQuesHms() + " (hh:mm:ss)</li></ul></div>";
				}
				// All subjects share a single row; an empty category list adds nothing.
				if (!categoyInfo.isEmpty())
					addListItem(categoyInfo);
			} else {
				addListItem("<b>" + otTestConfig.getOverallTestQueCorrect() + "</b> Marks per correct answer.");

				if (otTestConfig.getOverallTestQueNegative() == null || otTestConfig.getOverallTestQueNegative() == 0)
					addListItem("(-)ve Marks not applied.");
				else
					addListItem(otTestConfig.getOverallTestQueNegative() + " (-)ve marks per wrong answer.");

				addListItem("<b>Duration  </b> " + timeLimit + " (hh:mm:ss)");
			}

			if (otTestConfig.getPerQuestionSetting() != null && otTestConfig.getPerQuestionSetting() != 0)
				addListItem("<b>Time Limit  </b> " + otTestConfig.getPerQuestionSetting() + " /per question");

			// An attempt count of 0 is shown as Unlimited; any other value is printed as is.
			addListItem("<b>No. of attempts  </b> " + (otTestConfig.getAttempt() == 0 ? "Unlimited" : otTestConfig.getAttempt() + ""));
			addListItem("Must be finished in one sitting, you cannot save & finish later");
			addListItem("<b>Question display per page  </b>" + otTestConfig.getDisplayQuePerPage());
			// The configured free-text instruction, when present, is always the last row.
			if (otTestConfig.getTestInstruction() != null && !otTestConfig.getTestInstruction().isEmpty()) {
				addListItem(otTestConfig.getTestInstruction());
			}

		} catch (Exception e) {
			Log.e(LOG_TAG, "" + e);
			Toast.makeText(context, "Unable to load data, please try again.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Inflates a fresh row per call without attaching it, then adds it to the container; text
	 * passes through htmlToText so the <b> tags used by callers are rendered.
	 */
	private void addListItem(String strItem) {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = mInflater.inflate(R.layout.test_instructions_item, null, false);
		TextView tvLabel = (TextView) rowView.findViewById(R.id.tvLabel);
		tvLabel.setText(UtilityService.htmlToText(strItem, context));
		linLayoutTestInstruction.addView(rowView);
	}

	private void addListHeading(String strItem) {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = mInflater.inflate(R.layout.test_instructions_heading, null, false);
		TextView tvLabel = (TextView) rowView.findViewById(R.id.tvLabel);
		View viewSeparator = rowView.findViewById(R.id.viewSeparator);
		// Below API 21 the separator uses a plain colour; from 21 on it uses the
		// dashboard_institute_name drawable.
		if(sdk<android.os.Build.VERSION_CODES.LOLLIPOP)
			viewSeparator.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
		else
			viewSeparator.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
		tvLabel.setText(UtilityService.htmlToText(strItem, context));
		linLayoutTestInstruction.addView(rowView);
	}

}
