/*
 * Lets staff split a student's remaining fees into dated installments, edit them row by row, and
 * post the schedule to the server. On create it reads the enquiry, course and student values from
 * the intent extras and fetches the EMI details with a GET; the parsed result becomes the shared
 * `command` field. That field feeds the row builders and the remaining-amount display, so it must
 * be set before any row is built. Rows come from the server's list, from an even split of the
 * remaining fees, or from each selected course's predefined installments; the `installments` list
 * feeds the adapter and is the list that is saved. Edits to the start date, the EMI count or the
 * repeat spinner rebuild the rows, and edits in a row write straight back into that row's
 * installment.
 */
package net.selsavan.eisdigital.studentbo.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.hib.Installment;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.CourseInstallment;
import com.selsavan.stud.dto.EMICommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.StudentRegResponseCommand;
import com.selsavan.stud.hib.Coursesubscription;
import com.google.common.collect.Lists;
import com.xabber.android.data.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

public class DefineEMIActivity extends AppCompatActivity
{
	EditText etAppliedFrom, etNoOfEMI;
	RecyclerView rvInstallment;
	Context     context;
	LinearLayout layoutRv;
	Spinner     spRepeat;
	Button      btnReset,
	btnCancel, btnSave;
	TextView             tvErrMsg;
	/**
	 * Number of the last row built by the most recent row builder; it is 0 until a builder runs.
	 */
	int                  rowCount = 0;
	/**
	 * Sum of the row amounts, recomputed on each save attempt and compared to the remaining fees.
	 */
	Float                totalAmount = 0f;
	StudentRegResponseCommand regResponseCommand;
	/**
	 * Rows shown by the adapter and sent on save; each builder and prepareEMIView replace or
	 * refill this list.
	 */
	List<Installment>         installments = new ArrayList<>(0);
	String studentName;
	CustomDialogWithMsg customDialogWithMsg;
	InstFormConfigDao   instFormConfigDao;
	/**
	 * isPreDefinedEMI starts from an institute setting and is forced true once per-course EMIs
	 * arrive; it locks the form, allows the back button and skips the confirm shown when no EMI is
	 * defined.
	 */
	Boolean isPreDefinedEMI = false, courseWiseEMI = false;
	Long    enquiryId;
	Integer courseSubscriptionId;
	List<Integer> selectedCourseIds;
	TextView  tvTotalAmount, tvRemainingAmount, tvTitleRemaining;
	/**
	 * EMI details parsed from the server; createEMIRows, setInstallmentRemainingAmount and the
	 * save path read the remaining fees and ids from it.
	 */
	EMICommand        command;
	/**
	 * Kept in a field so prepareEMIView can detach and reattach this exact watcher around a
	 * programmatic count change.
	 */
	MyTextWatcher     noOfEmiTextWatcher    = null;
	LinearLayout      layoutInstallmentRemaining;
	TextView           tvRemFees;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_define_emi);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// initComponent must run first, because the request built by getEMIDetails reads the ids
		// it loads from the extras.
		initComponent();
		getEMIDetails();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public void initComponent()
	{
		context = this;
		customDialogWithMsg = new CustomDialogWithMsg(context, true);

		// The intent must carry these extras; each value is cast straight to its type, so a
		// missing bundle or a value of another type fails here.
		enquiryId = (Long) getIntent().getExtras()
										.get("enquiryId");
		studentName = (String) getIntent().getExtras()
											.get("studentName");
		courseSubscriptionId = (Integer) getIntent().getExtras()
													.get("courseSubscriptionId");
		selectedCourseIds = (ArrayList<Integer>) getIntent().getExtras()
															.get("selectedCourseIds");

		regResponseCommand = (StudentRegResponseCommand) getIntent().getExtras()
																	.get("regResponseCommand");
		courseWiseEMI = (Boolean) getIntent().getExtras()
											.get("courseWiseEMI");

		String title = getSupportActionBar().getTitle()
											.toString() + " (" + studentName + ")";
		getSupportActionBar().setTitle(title);
		tvRemFees = findViewById(R.id.tvRemFees);

		btnReset = findViewById(R.id.btnReset);
		etAppliedFrom = findViewById(R.id.etAppliedFrom);
		etNoOfEMI = findViewById(R.id.etNoOfEMI);
		etNoOfEMI.requestFocus();
		instFormConfigDao = new InstFormConfigDao(context);
		// Reads the institute-wide flag that turns on predefined course EMIs for the institute id
		// kept in preferences.
		isPreDefinedEMI = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_course_predefine_emi, ConfigFormName.institute_common_setting, PrefHelper.get(Application.getInstance())
																																			.getInstId());
		rvInstallment = findViewById(R.id.rvInstallment);
		layoutRv = findViewById(R.id.layoutRv);
		spRepeat = findViewById(R.id.spRepeat);
		btnReset = findViewById(R.id.btnReset);
		btnCancel = findViewById(R.id.btnCancel);
		btnSave = findViewById(R.id.btnSave);
		tvErrMsg = findViewById(R.id.tvErrMsg);
		tvTotalAmount = findViewById(R.id.tvTotalAmount);
		tvRemainingAmount = findViewById(R.id.tvRemainingAmount);
		tvTitleRemaining = findViewById(R.id.tvTitleRemaining);
		layoutInstallmentRemaining = findViewById(R.id.layoutInstallmentRemaining);
		layoutInstallmentRemaining.setVisibility(View.GONE);

		// Index 2 of the repeat spinner is the default interval for an even split.
		spRepeat.setSelection(2);
		// With predefined EMIs and no right to change amounts, the count, repeat, reset and start
		// date controls are all disabled.
		if (isPreDefinedEMI && !MenuManager.isPermitted(RestActionEnum.allowToChangeEmiAmount, context)) {
			etNoOfEMI.setEnabled(false);
			spRepeat.setEnabled(false);
			btnReset.setEnabled(false);
			etAppliedFrom.setEnabled(false);
		}
		etAppliedFrom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TimeUtility.openDatePicker(etAppliedFrom, context, new Date().getTime(), null);
			}
		});
		btnReset.setOnClickListener(new MyClickListener());
		btnCancel.setOnClickListener(new MyClickListener());
		btnSave.setOnClickListener(new MyClickListener());
		// Selecting again without animation before the listener is attached gives the spinner its
		// default without building rows.
		spRepeat.setSelection(2, false);
		spRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// A repeat change rebuilds an even split, but only when both the start date and
				// the EMI count are filled in.
				if (StringUtility.isNotEmpty(etAppliedFrom.getText().toString()) && StringUtility.isNotEmpty(etNoOfEMI.getText().toString()))
					createEMIRows();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// Both fields share the same watcher type, so a change to either rebuilds rows once both
		// are non-empty.
		etAppliedFrom.addTextChangedListener(new MyTextWatcher());
		noOfEmiTextWatcher = new MyTextWatcher();
		etNoOfEMI.addTextChangedListener(noOfEmiTextWatcher);
	}

	public void resetInstallmentForm()
	{
		// Setting the count to 0 fires the count watcher, which builds an empty row list when a
		// start date exists; the cursor is then moved to the end of the text.
		etNoOfEMI.setText("0");
		int lastPosition = etNoOfEMI.getText().length();
		etNoOfEMI.setSelection(lastPosition);
	}

	public void getEMIDetails()
	{
		Map<String, Object> param = new HashMap<>(0);
		param.put("enquiryId", enquiryId);
		if (selectedCourseIds != null) {
			// List.toString gives "[3, 7]"; cutting off the brackets sends "3, 7" as a
			// comma-separated id string.
			String ids = selectedCourseIds.toString();
			param.put("selectedCourseIds", ids.substring(1, ids.length() - 1));
		}
		if (courseSubscriptionId != null) {
			param.put("installmentsCourseSubscriptionId", courseSubscriptionId);
		}
		new GetEMIAsyncTask(param).execute();
	}

	public void prepareEMIView(EMICommand command)
	{
		// Setting the start date fires the text watcher and may build default rows before the
		// server's installment list replaces the adapter and the rows to save below.
		etAppliedFrom.setText(command.getTodayDateStr());
		// Remaining fees are rounded to whole units for both labels, so 1250.6 shows as 1251.
		tvRemFees.setText(String.valueOf(Math.round(command.getRemainingFees())));
		tvTotalAmount.setText(String.valueOf(Math.round(command.getRemainingFees())));

		RecyclerView.Adapter instAdapter = null;
		if (command.getInstList() != null && command.getInstList()
													.size() > 0) {
			// Setting the count fires the watcher and builds an even split first; the adapter and
			// `installments` are then switched to the server's own list.
			etNoOfEMI.setText(command.getInstList()
									.size() + "");
			int pos = etNoOfEMI.getText().length();
			etNoOfEMI.setSelection(pos);

			RecyclerView.LayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context);
			rvInstallment.setLayoutManager(layoutManager);

			// The read-only row layout is used only with predefined EMIs and no right to change
			// amounts; otherwise the rows are editable.
			if (isPreDefinedEMI) {
				if (!MenuManager.isPermitted(RestActionEnum.allowToChangeEmiAmount, context)) {
					instAdapter = new InstallmentAdapter(context, command.getInstList(), true);
				} else {
					instAdapter = new InstallmentAdapter(context, command.getInstList());
				}
			} else {
				instAdapter = new InstallmentAdapter(context, command.getInstList());
			}

			rvInstallment.setAdapter(instAdapter);
			installments = command.getInstList();
		} else {
			// With no saved installments the count becomes 0, which leaves an empty row list for
			// the user to fill by entering a count.
			etNoOfEMI.setText("0");
			int pos = etNoOfEMI.getText().length();
			etNoOfEMI.setSelection(pos);
		}

		if (command.getSelectedCourses() != null) {
			// Per-course EMIs are fixed here: cancel is disabled, and forcing isPreDefinedEMI true
			// enables the back button and drops the no-EMI confirm on save.
			btnCancel.setEnabled(false);
			isPreDefinedEMI = true;
			etAppliedFrom.requestFocus();
			installments = new ArrayList<>(0);
			List<Integer> duplicateIndexes = new ArrayList<>();
			for (Course course : command.getSelectedCourses()) {
				// createPredefinedEMIRows appends to `installments`, so clearing it just before
				// this loop makes the rows of all courses pile up in one list.
				createPredefinedEMIRows(course.getFeesEMI(), course.getNoOfEMI(), course.getRepeat(), course.getCourseInstallment());
			}
			// The spinner shows the first course's repeat value, found by its position in the
			// emiRepeat array.
			int pos = Arrays.asList(getResources().getStringArray(R.array.emiRepeat))
							.indexOf(command.getSelectedCourses().get(0)
											.getRepeat());
			// The listener is removed first so this selection does not replace the predefined rows
			// with an even split.
			spRepeat.setOnItemSelectedListener(null);
			spRepeat.setSelection(pos);

			Integer totalInstances = installments.size();
			// The count watcher is detached too, so setting the count does not replace the
			// predefined rows with an even split.
			etNoOfEMI.removeTextChangedListener(noOfEmiTextWatcher);
			etNoOfEMI.setText(totalInstances.toString());
			etNoOfEMI.addTextChangedListener(noOfEmiTextWatcher);

			//remove duplicate installments which has same date
			for (Integer i = 0; i < installments.size(); i++) {
				// Rows whose date strings match, ignoring case, are merged: the later row's amount
				// is added to row i and its index is noted for removal.
				for (Integer j = i + 1; j < installments.size(); j++) {
					if (installments.get(j)
									.getDate()
									.toString()
									.equalsIgnoreCase(installments.get(i)
																	.getDate()
																	.toString())) {
						installments.get(i)
									.setAmount(installments.get(i)
															.getAmount()
												+ installments.get(j)
																.getAmount());
						duplicateIndexes.add(j);
					}
				}
			}
			// Indexes can be noted more than once, so they go through a TreeSet, which keeps each
			// index only once.
			Collections.sort(duplicateIndexes);
			TreeSet<Integer> set = new TreeSet<Integer>(Lists.reverse(duplicateIndexes));

			// now on the reversed lists, holding descending indexes
			TreeSet<Integer> deleteInstalments = new TreeSet<Integer>(Collections.reverseOrder());
			// Removing from the highest index down keeps lower indexes valid; with indexes {2, 4},
			// removing 4 first leaves index 2 pointing at the same row.
			deleteInstalments.addAll(set);

			// now go delete them, highest first.
			for (final int index: deleteInstalments)
				installments.remove(index);

			//sort the installments on the basis of date
			for (Integer i = 0; i < installments.size(); i++) {
				// Exchange sort by date: whenever a later row's dd/MM/yyyy date is earlier than
				// row i's, the two rows swap both date and amount.
				for (Integer j = i + 1; j < installments.size(); j++) {
					Float amount = 0f;
					if (DateUtility.stringToDate(installments.get(j)
															.getDate(), "dd/MM/yyyy")
									.before(DateUtility.stringToDate(installments.get(i)
																					.getDate(), "dd/MM/yyyy"))) {
						// Only the field values move, not the Installment objects, so each object
						// keeps its position in the list.
						String date = installments.get(i)
												.getDate();
						installments.get(i)
									.setDate((installments.get(j)
															.getDate()));
						installments.get(j)
									.setDate(date);
						amount = installments.get(i)
												.getAmount();
						installments.get(i)
									.setAmount(installments.get(j)
															.getAmount());
						installments.get(j)
									.setAmount(amount);
					}
				}
			}

			// The merged, sorted list gets a fresh adapter, using the same read-only or editable
			// choice as for the server's list.
			if (isPreDefinedEMI) {
				if (!MenuManager.isPermitted(RestActionEnum.allowToChangeEmiAmount, context)) {
					instAdapter = new InstallmentAdapter(context, installments, true);
				} else {
					instAdapter = new InstallmentAdapter(context, installments);
				}
			} else {
				instAdapter = new InstallmentAdapter(context, installments);
			}
			rvInstallment.setAdapter(instAdapter);

			// isPreDefinedEMI is true at this point, so the controls are locked whenever the user
			// may not change EMI amounts.
			if (isPreDefinedEMI && !MenuManager.isPermitted(RestActionEnum.allowToChangeEmiAmount, context)) {
				etNoOfEMI.setEnabled(false);
				spRepeat.setEnabled(false);
				btnReset.setEnabled(false);
				etAppliedFrom.setEnabled(false);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// The back button does nothing unless isPreDefinedEMI is true; the home arrow routes here
		// too.
		if (isPreDefinedEMI) {
			super.onBackPressed();
		}
	}

	public void createPredefinedEMIRows(Double feesEMI, Integer noOfEMI, String repeat, List<CourseInstallment> courseInstList)
	{
		if (noOfEMI == 0) {
			layoutInstallmentRemaining.setVisibility(View.GONE);
		} else {
			layoutInstallmentRemaining.setVisibility(View.VISIBLE);
		}

		// Above 50 the warning is shown, the count is reset to "0" and no rows are added.
		if (noOfEMI > 50) {
			showEMIWarnMsg("Warning", "EMI must be less than 50.");
			etNoOfEMI.setText("0");
			return;
		}
		// Dates start from the start-date field, so it must already hold a date that DateUtility
		// can parse.
		Date date = DateUtility.stringToDate(etAppliedFrom.getText()
													.toString());

		Long amountPerEMI = Math.round(feesEMI / noOfEMI);
		Long amountTotal = 0L;
		String dateString = DateUtility.dateToString(date);
		for (int i = 1; i <= noOfEMI; i++) {
			if (i == noOfEMI) {
				amountPerEMI = Math.round(feesEMI - amountTotal);
			}
			Installment installment = new Installment();
			// Each row's amount is the course's own installment amount at the same index, so
			// courseInstList needs at least noOfEMI entries; only the dates come from the repeat
			// interval.
			installment.setAmount(courseInstList.get(i - 1)
												.getAmount()
												.floatValue());
			installment.setDate(dateString);
			amountTotal = amountTotal + amountPerEMI;
			// The next date is counted from the current row's date, so intervals chain: 7 Days
			// from 01/01 gives 08/01, then 15/01.
			if (repeat.equals("7 Days")) {
				dateString = DateUtility.getIntervalDate(7, date);
			} else if (repeat.equals("15 Days")) {
				dateString = DateUtility.getIntervalDate(15, date);
			} else if (repeat.equals("3.5 Month")) {
				// "3.5 Month" is tested before the general Month case and becomes 105 days,
				// because reading only its first character would give 3 months.
				dateString = DateUtility.getIntervalDate(105, date);
			} else if (repeat.indexOf("Month") >= 0) {
				// Only the first character of the repeat text is parsed as the count, so "2 Month"
				// adds 2 months to the current date.
				dateString = DateUtility.getIntervalMonth(Integer.parseInt(repeat.substring(0, 1)), date);
			} else if (repeat.indexOf("Year") >= 0) {
				dateString = DateUtility.getIntervalYear(Integer.parseInt(repeat.substring(0, 1)), date);
			}
			date = DateUtility.stringToDate(dateString);
			rowCount = i;
			this.installments.add(installment);
		}

		if (installments != null && !installments.isEmpty()) {
			setInstallmentRemainingAmount(installments);
		}
	}

	public void setInstallmentRemainingAmount(List<Installment> installmentList)
	{
		// Sums every row amount and shows remaining fees minus that sum; with fees 1000 and rows
		// 400 and 500 it shows 100.
		Double totalInstalled = 0.0;
		for (Installment instl : installmentList) {
			totalInstalled += instl.getAmount();
		}
		layoutInstallmentRemaining.setVisibility(View.VISIBLE);
		Double amount = command.getRemainingFees() - totalInstalled;
		tvRemainingAmount.setText(String.valueOf(Math.round(amount)));

		// Zero or more left shows green, and going over the remaining fees shows red.
		if (amount >= 0) {
			tvTitleRemaining.setTextColor(getResources().getColor(R.color.green));
			tvRemainingAmount.setTextColor(getResources().getColor(R.color.green));
		} else {
			tvTitleRemaining.setTextColor(getResources().getColor(R.color.red));
			tvRemainingAmount.setTextColor(getResources().getColor(R.color.red));
		}
	}

	public void createEMIRows()
	{
		installments = new ArrayList<>(0);
		// The count text is parsed as a plain integer, so the field must hold digits only.
		int noOfEMI = Integer.parseInt(etNoOfEMI.getText()
												.toString());
		if (noOfEMI == 0) {
			layoutInstallmentRemaining.setVisibility(View.GONE);
		} else {
			layoutInstallmentRemaining.setVisibility(View.VISIBLE);
		}

		if (noOfEMI > 50) {
			showEMIWarnMsg("Warning", "EMI must be less than 50.");
			// Resetting the count to "0" fires its watcher again, which rebuilds an empty list and
			// hides the remaining panel.
			etNoOfEMI.setText("0");
			return;
		}
		String appliedFrom = etAppliedFrom.getText()
											.toString();
		String repeat = spRepeat.getSelectedItem()
								.toString();
		Date date = DateUtility.stringToDate(appliedFrom);

		// Even split with the rounding error put on the last row: fees 1000 over 3 rows gives 333,
		// 333, then round(1000 - 666) = 334, totalling exactly 1000.
		Long amountPerEMI = Math.round(command.getRemainingFees() / noOfEMI);
		Long amountTotal = 0L;
		String dateString = DateUtility.dateToString(date);
		for (int i = 1; i <= noOfEMI; i++) {
			if (i == noOfEMI) {
				amountPerEMI = Math.round(command.getRemainingFees() - amountTotal);
			}
			Installment installment = new Installment();
			installment.setAmount(amountPerEMI.floatValue());
			installment.setDate(dateString);
			amountTotal = amountTotal + amountPerEMI;

			// Same interval rules as the predefined builder: fixed day counts for 7 Days, 15 Days
			// and 3.5 Month, else months or years taken from the first character.
			if (repeat.equals("7 Days")) {
				dateString = DateUtility.getIntervalDate(7, date);
			} else if (repeat.equals("15 Days")) {
				dateString = DateUtility.getIntervalDate(15, date);
			} else if (repeat.equals("3.5 Month")) {
				dateString = DateUtility.getIntervalDate(105, date);
			} else if (repeat.indexOf("Month") >= 0) {
				dateString = DateUtility.getIntervalMonth(Integer.parseInt(repeat.substring(0, 1)), date);
			} else if (repeat.indexOf("Year") >= 0) {
				dateString = DateUtility.getIntervalYear(Integer.parseInt(repeat.substring(0, 1)), date);
			}

			date = DateUtility.stringToDate(dateString);
			rowCount = i;
			this.installments.add(installment);
		}
		// A fresh adapter shows the new list; with a count of 0 the list is empty and the
		// remaining amount is not redrawn.
		resetInstallmentAdapter(installments);

		if (installments != null && !installments.isEmpty()) {
			setInstallmentRemainingAmount(installments);
		}
	}

	public void resetInstallmentAdapter(List<Installment> installmentList)
	{
		RecyclerView.LayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context);
		rvInstallment.setLayoutManager(layoutManager);
		// Always the editable row layout, whatever the predefined flag says.
		RecyclerView.Adapter instAdapter = new InstallmentAdapter(context, installmentList);
		rvInstallment.setAdapter(instAdapter);
	}

	public void showEMIWarnMsg(String title, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.show();
	}

	public void saveInstallment()
	{
		tvErrMsg.setVisibility(View.GONE);
		if (StringUtility.isNotEmpty(etNoOfEMI.getText()
												.toString())) {
			// A count below 1 on a form without predefined EMIs asks for confirmation first; an
			// empty count field does nothing.
			if (Integer.parseInt(etNoOfEMI.getText()
											.toString()) < 1 && !isPreDefinedEMI) {
				new AlertDialog.Builder(context).setTitle("Confirm")
												.setMessage("EMI not defined.\nAre you sure to remove unpaid EMI ?")
												.setPositiveButton("OK", new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(DialogInterface dialogInterface, int i)
													{
														// Confirming saves with deleteInstall set, which
														// skips the check that the total equals the
														// remaining fees.
														prepareEMISaveCommand(true);
													}
												})
												.show();
			} else {
				prepareEMISaveCommand(false);
			}
		}
	}

	public void prepareEMISaveCommand(boolean deleteInstall)
	{
		// This local command is the request sent to the server; `this.command` is the loaded EMI
		// details, which supply the enquiry and subscription ids.
		EMICommand command = new EMICommand();
		command.setStudentName(studentName);
		totalAmount = 0f;
		boolean error = false;
		for (int i = 0; i < installments.size(); i++) {
			Installment installment = installments.get(i);
			// Installment numbers are renumbered 1, 2, 3... in list order each time a save is
			// tried.
			installment.setInstallmentNo(i + 1);
			installment.setEnquiryId(this.command.getEnquiryId());
			installment.setCoursesubscription(new Coursesubscription(this.command.getInstallmentsCourseSubscriptionId()));
			// Any row under 1 shows the error, but the loop still finishes so totalAmount covers
			// every row before the early return.
			if (installment.getAmount() < 1) {
				tvErrMsg.setText("Installment amount must be greate than 0");
				tvErrMsg.setVisibility(View.VISIBLE);
				tvErrMsg.setTextColor(getResources().getColor(R.color.red));
				error = true;
			}
			totalAmount += installment.getAmount();
		}
		if (error) {
			return;
		}
		if (deleteInstall) {
			command.setInstList(installments);
			command.setEnquiryId(enquiryId);
			command.setInstallmentsCourseSubscriptionId(this.command.getInstallmentsCourseSubscriptionId());
			Map<String, Object> param = new HashMap<>(0);
			param.put("jsonEMICommand", JsonUtil.objectToJson(command));
			new SaveEMIAsyncTask(param).execute();
		} else {
			// Both sides are rounded before comparing, so a total of 999.6 matches remaining fees
			// of 1000.
			if (Math.round(totalAmount) == Math.round(this.command.getRemainingFees())) {
				command.setInstList(installments);
				command.setEnquiryId(enquiryId);
				command.setInstallmentsCourseSubscriptionId(this.command.getInstallmentsCourseSubscriptionId());
				Map<String, Object> param = new HashMap<>(0);
				param.put("jsonEMICommand", JsonUtil.objectToJson(command));
				new SaveEMIAsyncTask(param).execute();
			} else {
				// The message shows the rounded remaining fees so the user knows what total to
				// reach.
				tvErrMsg.setText("Total Installment must be equal to remaining amount (" + Math.round(this.command.getRemainingFees()) + ")");
				tvErrMsg.setVisibility(View.VISIBLE);
				tvErrMsg.setTextColor(getResources().getColor(R.color.red));
				return;
			}
		}
	}


	////////////////////////////////////////////////////////////////////////// My Classes ///////////////////////////////////////////////////////////////////////////////////
	class MyTextWatcher implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			// Rebuilds rows after any change to the start date or the count, but only when both
			// fields are non-empty.
			if (StringUtility.isNotEmpty(editable.toString()) && StringUtility.isNotEmpty(etNoOfEMI.getText()
																									.toString())) {
				createEMIRows();
			}
		}
	}

	class InstallmentAdapter extends RecyclerView.Adapter<InstallmentAdapter.InstallmentVH>
	{
		Context           context;
		List<Installment> installmentList;
		/**
		 * When true, rows inflate the disabled row layout instead of the editable one.
		 */
		Boolean           layout          = false;
		/**
		 * Set by the amount watcher's onTextChanged and cleared in afterTextChanged, so each text
		 * change writes its amount back once.
		 */
		boolean isOnTextChanged = false;

		public InstallmentAdapter(Context context, List<Installment> installments)
		{
			this.context = context;
			this.installmentList = installments;
		}

		public InstallmentAdapter(Context context, List<Installment> installments, boolean b)
		{
			this.context = context;
			this.installmentList = installments;
			this.layout = b;
		}

		@Override
		public InstallmentVH onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = getLayoutInflater().inflate(R.layout.layout_installment_row, null, false);
			if (layout != null && layout) {
				view = getLayoutInflater().inflate(R.layout.layout_installment_row_disable, null, false);
			}
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return new InstallmentVH(view);
		}

		@Override
		public void onBindViewHolder(InstallmentVH holder, int position)
		{
			final Installment installment = installmentList.get(position);
			// Each field's tag holds its row position, so the watchers can find which installment
			// to update.
			holder.etAmount.setTag(position);
			holder.etDate.setTag(position);

			final InstallmentAmountTextWatcher amountTextWatcher = new InstallmentAmountTextWatcher(holder.etAmount);
			final MyDateTextWatcher dateTextWatcher = new MyDateTextWatcher(holder.etDate);

			holder.etAmount.removeTextChangedListener(amountTextWatcher);
			holder.etDate.removeTextChangedListener(dateTextWatcher);
			holder.tvSrNo.setText((position + 1) + "");

			// Amounts are shown rounded to whole numbers; the new watchers are attached only after
			// these setText calls, so the values set here are not written back through them.
			holder.etAmount.setText(Integer.toString(Math.round(installment.getAmount())));
			holder.etDate.setText(installment.getDate() + "");

			holder.etAmount.addTextChangedListener(amountTextWatcher);
			holder.etDate.addTextChangedListener(dateTextWatcher);

			holder.etDate.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Picking a date sets the field's text, and the date watcher then copies it
					// into this row's installment.
					TimeUtility.openDatePicker(holder.etDate, context, new Date().getTime(), null);
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return installmentList.size();
		}

		class InstallmentVH extends RecyclerView.ViewHolder
		{
			TextView tvSrNo;
			EditText etAmount, etDate;

			public InstallmentVH(View itemView)
			{
				super(itemView);
				tvSrNo = itemView.findViewById(R.id.tvSrNo);
				etAmount = itemView.findViewById(R.id.etAmount);
				etDate = itemView.findViewById(R.id.etDate);
			}
		}

		class MyDateTextWatcher implements TextWatcher
		{
			EditText editText;

			public MyDateTextWatcher(EditText editText)
			{
				this.editText = editText;
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				if (StringUtility.isNotEmpty(editable.toString())) {
					Integer position = (Integer) editText.getTag();
					// Empty text is ignored, so clearing a date field keeps the row's previous
					// date.
					Installment installment = installmentList.get(position);
					installment.setDate(editable.toString());
				}
			}
		}

		class InstallmentAmountTextWatcher implements TextWatcher
		{
			EditText editText;

			public InstallmentAmountTextWatcher(EditText editText)
			{
				this.editText = editText;
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				isOnTextChanged = true;
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				if (isOnTextChanged) {
					isOnTextChanged = false;
					Float amount = 0f;
					// Empty text counts as 0, and any other text must parse as a float.
					if (StringUtility.isNotEmpty(editable.toString())) {
						amount = Float.parseFloat(editable.toString());
					}
					Integer position = (Integer) editText.getTag();
					Installment installment = installmentList.get(position);
					installment.setAmount(amount);
					// Every amount edit writes into the shared list and redraws the remaining-fees
					// figure right away.
					setInstallmentRemainingAmount(installmentList);
				}
			}
		}
	}

	class MyClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// One listener serves all three buttons and dispatches on the clicked view's id.
			switch (v.getId()) {
				case R.id.btnCancel:
					finish();
					break;
				case R.id.btnReset:
					resetInstallmentForm();
					break;
				case R.id.btnSave:
					saveInstallment();
					break;
			}
		}
	}

	class SaveEMIAsyncTask extends AsyncTask<Void, Void, String>
	{
		Map<String, Object> param;

		public SaveEMIAsyncTask(Map<String, Object> param)
		{
			this.param = param;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			customDialogWithMsg.showLoading("Saving EMI...");
		}

		@Override
		protected String doInBackground(Void... voids)
		{
			// POSTs the JSON request with the stored access token; this runs on the background
			// thread.
			return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/saveDefinedEMI", "POST", param, PrefHelper.get(context)
																																			.getAccessToken());
		}

		@Override
		protected void onPostExecute(String res)
		{
			super.onPostExecute(res);
			// A failed, error-flagged or empty response all count as failure and leave the form as
			// it is.
			if (HttpUtil.isFailed(res) || HttpUtil.hasError(res) || StringUtility.isEmpty(res)) {
				customDialogWithMsg.showFailMessage("Failed to save EMI", true);
			} else {
				customDialogWithMsg.showSuccessMessage("EMI saved successfully", true);
				// The student's screen opens and this activity closes only after the success dialog
				// is dismissed; on failure it stays open for another try.
				customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialogInterface)
					{
						AppNavigator.openStudentMultiActionActivity(context, regResponseCommand, courseWiseEMI, studentName, new GetFeesScheduleParam(), null, true);
						finish();
					}
				});
			}
		}
	}

	class GetEMIAsyncTask extends AsyncTask<Void, Void, String>
	{
		Map<String, Object> param;

		public GetEMIAsyncTask(Map<String, Object> param)
		{
			this.param = param;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			customDialogWithMsg.showLoading("Getting EMI Details...");
		}

		@Override
		protected String doInBackground(Void... voids)
		{
			// GETs the EMI details for the enquiry, the selected course ids and the subscription
			// id put in the request.
			return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/defineEMI", "GET", param, PrefHelper.get(context)
																																	.getAccessToken());
		}

		@Override
		protected void onPostExecute(String res)
		{
			super.onPostExecute(res);
			if (HttpUtil.hasError(res) || HttpUtil.isFailed(res) || StringUtility.isEmpty(res)) {
				customDialogWithMsg.showFailMessage("Failed to get EMI details", true);
			} else {
				// The parsed result goes into the shared `command` field before prepareEMIView
				// runs, because the text watchers that setting the start date fires read the
				// remaining fees from it.
				command = JsonUtil.jsonToObject(res, EMICommand.class);
				if (command != null) {
					prepareEMIView(command);
					customDialogWithMsg.dismiss();
				} else {
					customDialogWithMsg.showFailMessage("Failed to get EMI details", true);
				}
			}
		}
	}
}
