/*
 * Shows a table of per-employee activity fetched from the server, followed by a bold total row.
 * renderResult starts FetchResultAsyncTask, which posts the current filters (dateFrom, dateTo,
 * employeeIds) to the report endpoint. successTaskHandler then rebuilds the table through addItem,
 * which also accumulates the running totals. The options menu opens a search dialog with a
 * duration spinner and an employee multi-select backed by the last response's activeEmployees;
 * searchRecords turns those choices into filters and refetches, and resetReport clears them.
 * Totals are never reset by the fetch itself, so every refetch path must zero them first.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.graph.dto.ActiveEmployeesAndEmpReportDto;
import com.selsavan.graph.dto.EmployeeReviewReportDTO;
import com.selsavan.util.LabelValueBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class EmployeeReviewReport extends AppCompatActivity {

	private final String LOG_TAG = "EISDIG_EmpRvwReport";
	ProgressDialog progress;
	/**
	 * Holds only the most recently started task; onDestroy cancels it.
	 */
	FetchResultAsyncTask fetchTask;
	Context context;
	Menu menu;
	ListView listViewEmployee;

	LinearLayout linearLayoutEmployeReviewInner;

	LinearLayout reportHeader;
	/**
	 * Replaced on each successful response; CustomAdapterCourse binds the employee picker to this
	 * list when the search dialog is opened.
	 */
	List<LabelValueBean> activeEmployees;
	Spinner searchEmpReviewCriteriaSpinner;
	AlertDialog employeeDialog;
	/**
	 * These are the filters read by doInBackground, where null means no filter. employeeIds is a
	 * comma-joined id list such as "3,7", and the dates come from DateUtility.dateToString.
	 */
	String employeeIds, dateFrom, dateTo;

	/**
	 * Running totals filled by addItem and shown by successTaskHandler; searchRecords and
	 * resetReport set them back to zero.
	 */
	Integer totalEnquiry = 0;
	Integer totalLead = 0;
	Integer totalStudent = 0;
	Integer totalFollowup = 0;
	Integer totalNote = 0;
	Integer totalIncomeCount = 0;
	Double totalIncomeAmount = 0.0;
	Integer totalExpenseCount = 0;
	Double totalExpenseAmount = 0.0;

	/**
	 * This is the label in the search dialog that shows the chosen employee names or the prompt.
	 */
	TextView search_employee_textview;
	/**
	 * This is the search criteria dialog. It is created by toggleSearchCriteria and dismissed by
	 * Cancel, searchRecords and closeSearchDialog.
	 */
	AlertDialog dialog = null;
	/**
	 * This is the spinner's placeholder entry. When it is the selection, searchRecords leaves
	 * dateFrom and dateTo at their previous values.
	 */
	String searchCriteriaDurationTitle = "Select Days: Tap here";

	// Selected items will be kept here
	Vector<LabelValueBean> selectedItems = new Vector<>();
	/**
	 * Holds the prompt, or the joined names of the selected employees; it is restored into the
	 * label each time the search dialog opens.
	 */
	String employeeTextDefault = "Select Employee : Tap here";
	/**
	 * This is the last chosen spinner text, used to reselect the same entry when the search dialog
	 * is rebuilt.
	 */
	String selectedDuration = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_review_report);
		this.context = this;

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// In class-apps mode the word "Employee" is replaced by the capp_emp_label string, both in
		// the title and in the prompt.
		if (PrefHelper.isClassApps(context)) {
			setTitle(getResources().getString(R.string.capp_emp_label) + " Review Report");
			employeeTextDefault = "Select " + getResources().getString(R.string.capp_emp_label) + " : Tap here";
		}

		// initComponent must come first because execute runs onPreExecute at once, and that shows
		// the progress dialog created there.
		initComponent();
		renderResult();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		this.onBackPressed();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.employee_review_report_option_menu, menu);
		this.menu = menu;

		return true;
	}

	public void initComponent() {
		progress = new ProgressDialog(this);
		progress.setMessage("Please wait...");
		linearLayoutEmployeReviewInner = findViewById(R.id.linearLayoutEmployeReviewInner);
		// The header is kept in a field so it can be re-added after successTaskHandler clears the
		// container.
		reportHeader = linearLayoutEmployeReviewInner.findViewById(R.id.reportHeader);
	}

	public void renderResult() {
		// A new task is created each time because an AsyncTask instance can execute only once; an
		// earlier task still running is not cancelled here.
		fetchTask = new FetchResultAsyncTask();
		fetchTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the result
		// never touches a destroyed activity. The progress dialog is dismissed so its window does
		// not outlive the activity.
		if (fetchTask != null) {
			fetchTask.cancel(true);
		}
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
	}

	public void successTaskHandler(String result) {
		try {
			// On an error response, the raw result text is shown and the screen closes.
			if (HttpUtil.hasError(result)) {
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
				finish();
			} else {
				ActiveEmployeesAndEmpReportDto responseResult = (ActiveEmployeesAndEmpReportDto) JsonUtil.jsonToObject(result,
						ActiveEmployeesAndEmpReportDto.class);
				activeEmployees = responseResult.getActiveEmplyees();
				List<EmployeeReviewReportDTO> employeeReviewList = responseResult.getEmployeeReviewReportList();

				// The container is emptied and the header put back, so repeated fetches replace
				// rows instead of stacking them.
				linearLayoutEmployeReviewInner.removeAllViews();
				linearLayoutEmployeReviewInner.addView(reportHeader); // Restore table header

				// Each row is added in server order and folded into the totals. For example, lead
				// counts of 2 and 3 give totalLead 5, provided the totals were zero beforehand.
				for (EmployeeReviewReportDTO employeeReviewReportDTO : employeeReviewList) {
					addItem(employeeReviewReportDTO);
				}
				// Implementing logic for setting value for total row.
				LinearLayout row = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.layout_employee_review_report_row, null, false);

				// The total row reuses the row layout with bold text; it is appended last, after
				// all employee rows.
				TextView tvEmpName = row.findViewById(R.id.tvEmpName);
				TextView tvEnquiry = row.findViewById(R.id.tvEnquiry);
				TextView tvLead = row.findViewById(R.id.tvLead);
				TextView tvStudent = row.findViewById(R.id.tvStudent);
				TextView tvFollowup = row.findViewById(R.id.tvFollowup);
				TextView tvNote = row.findViewById(R.id.tvNote);
				TextView tvIncomeCount = row.findViewById(R.id.tvIncomeCount);
				TextView tvIncomeAmount = row.findViewById(R.id.tvIncomeAmount);
				TextView tvExpenseCount = row.findViewById(R.id.tvExpenseCount);
				TextView tvExpenseAmount = row.findViewById(R.id.tvExpenseAmount);
				LinearLayout record = (LinearLayout) row.findViewById(R.id.linearLayoutRecord);

				tvEmpName.setText("Total");
				tvEmpName.setTypeface(null, Typeface.BOLD);

				tvLead.setText(totalLead.toString());
				tvLead.setTypeface(null, Typeface.BOLD);

				tvEnquiry.setText(totalEnquiry.toString());
				tvEnquiry.setTypeface(null, Typeface.BOLD);

				tvStudent.setText(totalStudent.toString());
				tvStudent.setTypeface(null, Typeface.BOLD);

				tvFollowup.setText(totalFollowup.toString());
				tvFollowup.setTypeface(null, Typeface.BOLD);

				tvNote.setText(totalNote.toString());
				tvNote.setTypeface(null, Typeface.BOLD);

				tvIncomeCount.setText(totalIncomeCount.toString());
				tvIncomeCount.setTypeface(null, Typeface.BOLD);

				// Amounts are truncated by intValue, so a total of 1234.75 shows as the
				// R.string.Rs text, a space and 1234.
				tvIncomeAmount.setText(getResources().getString(R.string.Rs) + " " + totalIncomeAmount.intValue());
				tvIncomeAmount.setTypeface(null, Typeface.BOLD);

				tvExpenseCount.setText(totalExpenseCount.toString());
				tvExpenseCount.setTypeface(null, Typeface.BOLD);

				tvExpenseAmount.setText(getResources().getString(R.string.Rs) + " " + totalExpenseAmount.intValue());
				tvExpenseAmount.setTypeface(null, Typeface.BOLD);

				record.setBackgroundColor(getResources().getColor(R.color.followup_seprater));

				linearLayoutEmployeReviewInner.addView(row);
			}

		} catch (Exception e) {
			// Any failure here, including a parse error or a null field, is logged and reported
			// with a short toast. The screen stays open with whatever rows were already added.
			Log.e(LOG_TAG, "" + e);
			Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
		}

		Toast.makeText(getApplicationContext(), "zxklczxnklncklnz", Toast.LENGTH_SHORT);
	}

	/**
	 * Builds one table row from a DTO and adds its values to the running totals. A null count or
	 * amount throws while converting or unboxing, and that exception reaches the catch in
	 * successTaskHandler.
	 */
	public void addItem(EmployeeReviewReportDTO employeeReviewReportDTO) {
		LinearLayout row = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_employee_review_report_row, null, false);

		TextView tvEmpName = row.findViewById(R.id.tvEmpName);
		TextView tvEnquiry = row.findViewById(R.id.tvEnquiry);
		TextView tvLead = row.findViewById(R.id.tvLead);
		TextView tvStudent = row.findViewById(R.id.tvStudent);
		TextView tvFollowup = row.findViewById(R.id.tvFollowup);
		TextView tvNote = row.findViewById(R.id.tvNote);
		TextView tvIncomeCount = row.findViewById(R.id.tvIncomeCount);
		TextView tvIncomeAmount = row.findViewById(R.id.tvIncomeAmount);
		TextView tvExpenseCount = row.findViewById(R.id.tvExpenseCount);
		TextView tvExpenseAmount = row.findViewById(R.id.tvExpenseAmount);

		tvEmpName.setText(employeeReviewReportDTO.getEmployeeName());
		tvLead.setText(employeeReviewReportDTO.getLeadCount().toString());
		tvEnquiry.setText(employeeReviewReportDTO.getEnquiryCount().toString());
		tvStudent.setText(employeeReviewReportDTO.getStudentCount().toString());
		tvFollowup.setText(employeeReviewReportDTO.getFollowupCount().toString());
		tvNote.setText(employeeReviewReportDTO.getStudentNoteCount().toString());
		tvIncomeCount.setText(employeeReviewReportDTO.getIncomeCount().toString());
		tvIncomeAmount
				.setText(getResources().getString(R.string.Rs) + " " + employeeReviewReportDTO.getIncometotal().intValue());
		tvExpenseCount.setText(employeeReviewReportDTO.getExpenseCount().toString());
		tvExpenseAmount.setText(
				getResources().getString(R.string.Rs) + " " + employeeReviewReportDTO.getExpensetotal().intValue());

		// Implementing Logic for calculating total row

		totalLead += employeeReviewReportDTO.getLeadCount();
		totalEnquiry += employeeReviewReportDTO.getEnquiryCount();
		totalStudent += employeeReviewReportDTO.getStudentCount();
		totalFollowup += employeeReviewReportDTO.getFollowupCount();
		totalNote += employeeReviewReportDTO.getStudentNoteCount();
		totalIncomeCount += employeeReviewReportDTO.getIncomeCount();
		// The amounts are summed as Double, so fractions are kept until the total row truncates
		// them for display.
		totalIncomeAmount += employeeReviewReportDTO.getIncometotal();
		totalExpenseCount += employeeReviewReportDTO.getExpenseCount();
		totalExpenseAmount += employeeReviewReportDTO.getExpensetotal();

		linearLayoutEmployeReviewInner.addView(row);
	}

	/**
	 * Builds a fresh search dialog each time. It restores the spinner to selectedDuration and the
	 * label to employeeTextDefault, so previous choices reappear, and rebuilds the employee picker
	 * from the current activeEmployees.
	 */
	public void toggleSearchCriteria(MenuItem item) {
		// Search criteria dialogbox
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LinearLayout searchCriteriaview = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.emp_review_search_criteria_dialogbox, null, false);
		alertDialogBuilder.setView(searchCriteriaview);
		searchEmpReviewCriteriaSpinner = (Spinner) searchCriteriaview.findViewById(R.id.search_criteria_duration);
		search_employee_textview = searchCriteriaview.findViewById(R.id.search_employee_spinner);

		search_employee_textview.setText(employeeTextDefault);

		// getPosition looks up the stored text among the spinner's entries; the cast requires the
		// spinner's adapter to be an ArrayAdapter of strings.
		searchEmpReviewCriteriaSpinner
				.setSelection(((ArrayAdapter<String>) searchEmpReviewCriteriaSpinner.getAdapter()).getPosition(selectedDuration));

		// This must run before the dialog is shown, so that onSelectCourse has an employeeDialog
		// to open.
		prepareEmployeeSelectionDialog(); // Prepare dialog for select employee.

		alertDialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				searchRecords();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				EmployeeReviewReport.this.dialog.dismiss();
			}
		});

		// The dialog is kept in a field so the Cancel button, the show listener, searchRecords and
		// closeSearchDialog can all reach it.
		dialog = alertDialogBuilder.create();

		// Button colours are set in onShow because getButton returns the buttons once the dialog
		// is showing.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				EmployeeReviewReport.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(getResources().getColor(R.color.colorPrimary));
				EmployeeReviewReport.this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(getResources().getColor(R.color.btnCancelText));
			}
		});

		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				EmployeeReviewReport.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(getResources().getColor(R.color.colorPrimary));
				EmployeeReviewReport.this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(getResources().getColor(R.color.btnCancelText));
			}
		});

		dialog.show();

		// If want to adjust height:
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Clears the dates, employee ids, totals, spinner choice, selected employees and label, then
	 * refetches. With every filter null, doInBackground sends the request without parameters.
	 */
	public void resetReport(MenuItem item) {
		(dateFrom) = null;
		(dateTo) = null;
		(employeeIds) = null;
		(totalLead) = 0;
		(totalEnquiry) = 0;
		(totalStudent) = 0;
		(totalFollowup) = 0;
		(totalNote) = 0;
		(totalIncomeCount) = 0;
		(totalIncomeAmount) = 0.0;
		(totalExpenseCount) = 0;
		(totalExpenseAmount) = 0.0;
		(selectedDuration) = (searchCriteriaDurationTitle);
		// A new empty Vector replaces the old one, so rows bound in the picker afterwards show no
		// employee as checked.
		selectedItems = new Vector<>();

		if (PrefHelper.isClassApps(context)) {
			employeeTextDefault = "Select " + getResources().getString(R.string.capp_emp_label) + " : Tap here";
		} else {
			employeeTextDefault = "Select Employee : Tap here";
		}

		renderResult();
	}

	/**
	 * Builds the employee multi-select dialog but does not show it. Checkbox taps update
	 * selectedItems immediately through handleItemCheckUncheck, so Cancel only closes the dialog
	 * without undoing them; Ok then refreshes the label.
	 */
	private void prepareEmployeeSelectionDialog() {
		try {
			AlertDialog.Builder empSelectionDialogBuilder = new AlertDialog.Builder(this);
			View employeeDialogLayout = getLayoutInflater().inflate(R.layout.course_dialog_layout, null);
			listViewEmployee = (ListView) employeeDialogLayout.findViewById(R.id.listView);
			ArrayAdapter<LabelValueBean> adapter = new CustomAdapterCourse(this);
			listViewEmployee.setAdapter(adapter);

			empSelectionDialogBuilder.setView(employeeDialogLayout).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showSelectedCoursesOnButton();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			if (PrefHelper.isClassApps(context)) {
				empSelectionDialogBuilder.setTitle("Select " + getResources().getString(R.string.capp_emp_label));
			} else {
				empSelectionDialogBuilder.setTitle("Select Employee");
			}

			employeeDialog = empSelectionDialogBuilder.create();

			employeeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					employeeDialog.getButton(AlertDialog.BUTTON_POSITIVE)
							.setTextColor(getResources().getColor(R.color.colorPrimary));
					employeeDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
							.setTextColor(getResources().getColor(R.color.btnCancelText));
				}
			});
		} catch (Exception e) {
			// If building fails, the error is logged and employeeDialog keeps whatever value it
			// had before.
			Log.e(LOG_TAG, "" + e);
		}
	}

	/**
	 * This works only after toggleSearchCriteria has prepared employeeDialog.
	 */
	public void onSelectCourse(View view) {
		employeeDialog.show();
	}

	/**
	 * Binds the rows of the employee picker to activeEmployees, captured when the adapter is
	 * built. The layout id is -1 because getView inflates its own row layout.
	 */
	class CustomAdapterCourse extends ArrayAdapter<LabelValueBean> {
		private final Context context;
		private final List<LabelValueBean> items;

		public CustomAdapterCourse(Context context) {
			super(context, -1, activeEmployees);
			this.context = context;
			this.items = activeEmployees;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, without reusing convertView, so each checkbox
			// is re-derived from selectedItems whenever it is bound.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);

			try {
				CheckBox itemCheckBox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
				TextView itemText = (TextView) rowView.findViewById(R.id.label);
				LabelValueBean item = activeEmployees.get(position);
				itemText.setText(item.getValue());
				itemText.setTag(item);
				itemCheckBox.setTag(item);
				// Check the box when this item is already selected
				for (LabelValueBean selectedItem : selectedItems) {
					if (selectedItem.getId().equals(item.getId())) {
						itemCheckBox.setChecked(true);
						break;
					}
				}

				itemCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						handleItemCheckUncheck(cb);
					}
				});

				itemText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the text toggles the row's checkbox, found as the first child
						// of the text's parent layout, and records the change exactly as a direct
						// checkbox tap would.
						LinearLayout parentLayout = (LinearLayout) v.getParent();
						CheckBox cb = (CheckBox) parentLayout.getChildAt(0);
						if (cb.isChecked())
							cb.setChecked(false);
						else
							cb.setChecked(true);
						handleItemCheckUncheck(cb);
					}
				});

				return rowView;
			} catch (Exception e) {
				Log.e(LOG_TAG, "" + e);
			}

			return rowView;
		}
	}

	/**
	 * An unchecked box removes the first selected item with the same id; a checked box appends its
	 * bean.
	 */
	private void handleItemCheckUncheck(CheckBox cb) {
		LabelValueBean item = (LabelValueBean) cb.getTag();

		if (!cb.isChecked()) {
			for (Iterator<LabelValueBean> itr = selectedItems.iterator(); itr.hasNext();) {
				LabelValueBean sItem = itr.next();
				if (sItem.getId().equals(item.getId())) {
					itr.remove();
					break;
				}
			}
		} else {
			selectedItems.add(item);
		}
	}

	/**
	 * Names are joined with ", " and the last two characters removed. For example, selections A
	 * and B give "A, B, " and then "A, B". With no selection, the prompt is restored.
	 */
	private void showSelectedCoursesOnButton() {
		if (selectedItems.isEmpty()) {
			if (PrefHelper.isClassApps(context)) {
				employeeTextDefault = "Select " + getResources().getString(R.string.capp_emp_label) + " : Tap here";
			} else {
				employeeTextDefault = "Select Employee : Tap here";
			}
			search_employee_textview.setText(employeeTextDefault);
		} else {
			StringBuilder s = new StringBuilder();
			for (LabelValueBean item : selectedItems) {
				s.append(item.getValue());
				s.append(", ");
			}
			s.deleteCharAt(s.length() - 1);
			s.deleteCharAt(s.length() - 1);
			employeeTextDefault = s.toString();
			search_employee_textview.setText(employeeTextDefault);
		}
	}

	/**
	 * Zeros every total first because addItem only adds to them. Then it builds employeeIds,
	 * writing a comma only while the position is below the count, so ids 3 and 7 give "3,7".
	 */
	public void searchRecords() {
		// When nothing is selected, the list stays empty; without dates it is left out of the
		// request, but with dates it is sent as an empty empIds.
		employeeIds = "";
		totalLead = totalEnquiry = totalStudent = totalFollowup = totalNote = totalIncomeCount = totalExpenseCount = 0;
		totalIncomeAmount = totalExpenseAmount = 0.0;

		int sz = selectedItems.size();

		if (sz > 0) {
			int i = 1;
			for (LabelValueBean item : selectedItems) {
				employeeIds += item.getId().toString();
				if (i < sz) {
					employeeIds += ",";
				}
				i++;
			}
		}

		dialog.dismiss();

		// If the placeholder is selected, the previous dates stay in force, and they are null
		// after a reset or on the first search.
		selectedDuration = (String) searchEmpReviewCriteriaSpinner.getSelectedItem();
		if (!selectedDuration.equals(searchCriteriaDurationTitle)) { // If date with selected other than default option
			calculateDatebyDuration(selectedDuration);
		}
		renderResult();

	}

	/**
	 * Sets the date range from the spinner text. Text containing "Today" sets both dates to today,
	 * and "yesterday" (any case) sets both to the previous day. Otherwise the second
	 * space-separated word is read as N and the range runs from N-1 days back through today: a
	 * text such as "Last 7 Days" covers seven days. A text whose second word is missing or not a
	 * number throws.
	 */
	public void calculateDatebyDuration(String selectedDuration) {
		Date currentDate = new Date();
		Integer backDate = 0;

		if (selectedDuration.contains("Today")) {
			backDate = 0;
			dateTo = DateUtility.dateToString(currentDate);
			dateFrom = DateUtility.dateToString(DateUtility.getBackDate(currentDate, backDate));
		} else if (selectedDuration.equalsIgnoreCase("yesterday")) {
			backDate = 1;
			currentDate = DateUtility.getBackDate(currentDate, backDate);
			dateFrom = DateUtility.dateToString(currentDate); // As sama date is required for yesterday.
			dateTo = DateUtility.dateToString(currentDate);
		} else {
			backDate = Integer.parseInt(selectedDuration.split(" ")[1]);
			backDate = backDate - 1;
			dateTo = DateUtility.dateToString(currentDate);
			dateFrom = DateUtility.dateToString(DateUtility.getBackDate(currentDate, backDate));
		}
	}

	/**
	 * Shows the progress UI
	 */
	private void showProgress(final boolean show) {
		if (show)
			progress.show();
		else
			progress.dismiss();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around the network call in
	 * doInBackground.
	 */
	public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}

		@Override
		protected String doInBackground(Void... param) {
			// The filter fields are read here at run time, so a change made while the request is
			// pending is not seen by it.
			Map<String, String> params = new HashMap<>();

			// Without both dates, only a chosen employee filter is sent; with no filter either,
			// the request is sent with no parameters.
			if (dateFrom == null || dateTo == null) {
				if (employeeIds != null && !employeeIds.isEmpty()) {
					params.put("empIds", employeeIds);
					return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/admin/employeeReviewReport", "post",
							params, PrefHelper.get(context).getAccessToken());
				}
				return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/admin/employeeReviewReport", "post",
						null, PrefHelper.get(context).getAccessToken());
			} else {
				// With both dates set, empIds is always included, even when it is empty or null.
				params.put("dateFrom", dateFrom);
				params.put("dateTo", dateTo);
				params.put("empIds", employeeIds);

				return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/admin/employeeReviewReport", "post", params,
						PrefHelper.get(context).getAccessToken());
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The result is handled before the progress dialog is hidden; if the handler finishes
			// the activity, the dismiss still runs.
			successTaskHandler(result);
			showProgress(false);
		}

		@Override
		protected void onCancelled() {
			// When cancelled, the progress dialog is hidden and no result is processed.
			showProgress(false);
		}
	}

	/**
	 * The null check is needed because the dialog exists only after toggleSearchCriteria has run
	 * once.
	 */
	public void closeSearchDialog(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
