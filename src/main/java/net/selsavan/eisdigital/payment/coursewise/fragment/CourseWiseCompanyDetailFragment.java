/*
 * Collects the company-wise details of a course payment as one step of a payment wizard: the paid
 * amount is split across branch companies, and the user picks a payment mode, a category and an
 * optional tax, then enters per-company receipt and transaction details. setFormData must run
 * after onCreateView. It builds one row per Brncmpper, seeds each row's amount from the company
 * percentage and wires listeners that keep the shared totalCompAmount in step.
 * calculateAndShowTaxAmount derives each row's tax into parallel lists and a row tag. Tax choice
 * and receipt checks call the server through AsyncTasks whose results land in shared fields. On
 * Next, setDetailsPaymentCommand writes everything into the activity's paymentCommand and
 * validates it, and the subscription is handed to the confirm step.
 */
package net.selsavan.eisdigital.payment.coursewise.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.accounts.PaymentCategory;
import com.selsavan.accounts.Tax;
import com.selsavan.accounts.enums.PaymentMode;
import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.accounts.hib.TaxBifurcation;
import com.selsavan.accounts.hib.TransactionTax;
import com.selsavan.accounts.hib.TransactionTaxBifurcation;
import com.selsavan.base.dto.CompanyTransactionDetail;
import com.selsavan.base.hib.Brncmpper;
import com.selsavan.stud.hib.Coursesubscription;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.payment.coursewise.CourseWisePaymentActivity;
import net.selsavan.eisdigital.payment.simple.PaymentProgressMobileStepper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.wizard.StepperFragment;

/**
 * The wizard calls onNextButtonHandler to ask whether to advance. All state lives in fields shared
 * by the row listeners, the async tasks and the submit path.
 */
public class CourseWiseCompanyDetailFragment extends StepperFragment {

	TextView tvStudName, tvCommittedAmount, tvRemFees;
	Spinner spCategory, spMode;
	TextView tvHide, tvPaidAmount;

	LinearLayout layoutCompany, layoutPaymentMode, layoutCategory, layoutPaymentDetail, layoutTax;
	TextView tvTax;

	Context context;
	boolean isCollapsed = false;

	/**
	 * Holds the tax picked in the popup, or the default from setDefaultTax. When null, per-row tax
	 * texts are hidden, and submit sets neither a tax id nor transaction taxes.
	 */
	Tax selectedTax;
	/**
	 * Parts of the selected tax, each either a "Percentage" or a fixed amount by its type.
	 * Replaced by the server response, emptied by Remove, and filled from paymentCommand by
	 * setFormData when empty.
	 */
	List<TaxBifurcation> taxBifurcations = new ArrayList(0);
	AlertDialog popupDialog;
	Coursesubscription selectedCourseSub;

	/**
	 * Running sum of all rows' company amounts. The row TextWatchers adjust it,
	 * calculateAndShowTaxAmount rebuilds it from the rows, and submit compares it with the paid
	 * amount.
	 */
	Float totalCompAmount = 0f;

	List<Tax> taxList = new ArrayList<>(0);
	/**
	 * Sum of every row's tax from the last calculation, sent as the fee command's total tax.
	 */
	Float totalTaxAmount = 0f;
	CourseWisePaymentActivity courseWisePaymentActivity;
	CustomDialogWithMsg customDialogWithMsg;
	/**
	 * isReceiptValidate becomes true for a "-1" receipt or when the server reports a number
	 * unused, and Next needs it true. isTaxInvoiceValidate only tracks the tax invoice field's
	 * text.
	 */
	boolean isReceiptValidate = false, isTaxInvoiceValidate = false;
	/**
	 * When a tax is selected, these lists get one entry per row in row order, so submit reads
	 * index i for row i.
	 */
	List<Float> taxAmountList = new ArrayList<>(0);
	List<Float> taxPerList = new ArrayList<>(0);
	/**
	 * Current mode spinner selection, read by onChangePaymentMode and setDetailsPaymentCommand.
	 */
	PaymentMode selectedPaymentMode;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		customDialogWithMsg = new CustomDialogWithMsg(context, true);
		// The cast requires the host activity to be a CourseWisePaymentActivity; any other host
		// throws ClassCastException here.
		courseWisePaymentActivity = (CourseWisePaymentActivity) getActivity();
		Tax tax = new Tax();
		tax.setName("");

	}

	@Override
	public View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
		View v = li.inflate(R.layout.course_wise_company_detail_fragment, container, false);

		tvStudName = (TextView) v.findViewById(R.id.tvStudName);
		tvCommittedAmount = (TextView) v.findViewById(R.id.tvCommittedAmount);
		tvRemFees = (TextView) v.findViewById(R.id.tvRemFees);

		spCategory = (Spinner) v.findViewById(R.id.spCategory);
		spMode = (Spinner) v.findViewById(R.id.spMode);
		tvHide = (TextView) v.findViewById(R.id.tvHide);
		tvPaidAmount = (TextView) v.findViewById(R.id.tvPaidAmount);
		layoutCompany = (LinearLayout) v.findViewById(R.id.layoutCompany);
		layoutTax = (LinearLayout) v.findViewById(R.id.layoutTax);
		tvTax = (TextView) v.findViewById(R.id.tvTax);
		layoutPaymentDetail = (LinearLayout) v.findViewById(R.id.layoutPaymentDetail);
		layoutCategory = (LinearLayout) v.findViewById(R.id.layoutCategory);
		layoutPaymentMode = (LinearLayout) v.findViewById(R.id.layoutPaymentMode);

		layoutTax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (courseWisePaymentActivity.paymentCommand.getTaxes() != null) {
					showTaxPopup();
				} else {
					Snackbar.make(v, "Tax not available", Snackbar.LENGTH_LONG).show();
				}
			}
		});

		// setDetailsPaymentCommand casts the selected item back to PaymentCategory, so this list
		// must hold PaymentCategory objects.
		spCategory.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, courseWisePaymentActivity.paymentCommand.getPaymentCategorys().toArray()));
		spMode.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, PaymentMode.values()));
		spMode.setOnItemSelectedListener(new ModeItemSelectedListener());
		// The listener fires only once the spinner is laid out, which a Penalty's hidden mode never is.
		selectedPaymentMode = (PaymentMode) spMode.getSelectedItem();
		// Runs after tvTax is bound because it writes the default tax's name into it.
		setDefaultTax();
		return v;
	}

	boolean isMoveToNext = false;

	@Override
	public boolean onNextButtonHandler() {
		// Flagging the Next attempt lets a receipt check that is still pending click Next again
		// once it confirms the number.
		isMoveToNext = true;

		boolean isValid = false;
		try {
			// An exception while building the command is logged and leaves isValid false, so Next
			// is refused.
			isValid = setDetailsPaymentCommand();
		} catch (Exception e) {
			Log.e("CompanyDetailFragment->", e.toString());
		}
		// The confirm step is taken as the fragment at index 2 of the fragment manager's list;
		// another fragment there would fail this cast.
		CourseWisePaymentConfirmFragment step = (CourseWisePaymentConfirmFragment) getFragmentManager().getFragments().get(2);
		if (isValid && isReceiptValidate) {
			step.setFormData(selectedCourseSub);
		}
		// Advances only when the form is valid and the receipt passed. Otherwise the step stays,
		// possibly waiting on a receipt check.
		return isValid && isReceiptValidate ? true : false;
	}

	public void showTaxPopup() {
		// Each call builds a fresh dialog and stores it in popupDialog, which the buttons, the tax
		// list and the bifurcation handler dismiss.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		RelativeLayout layoutTaxPopup = (RelativeLayout) LayoutInflater
				.from(context)
				.inflate(R.layout.layout_tax_popup, null, false);

		TextView tvHeading = (TextView) layoutTaxPopup.findViewById(R.id.tvHeading);
		TextView btnRemove = (TextView) layoutTaxPopup.findViewById(R.id.btnRemove);
		TextView btnClose = (TextView) layoutTaxPopup.findViewById(R.id.btnClose);
		tvHeading.setText("Select Tax");

		builder.setView(layoutTaxPopup);
		prepareDialogView(layoutTaxPopup);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
				// Removing the tax clears the bifurcations, so the recalculation below hides the
				// per-row tax texts.
				selectedTax = null;
				tvTax.setText("Tax");
				taxBifurcations = new ArrayList(0);
				calculateAndShowTaxAmount();
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});
		popupDialog = builder.create();
		popupDialog.show();
		popupDialog.setCanceledOnTouchOutside(true);
	}

	public void setDefaultTax() {
		try {
			if (courseWisePaymentActivity.paymentCommand.getTaxes() != null) {
				for (Tax tax : courseWisePaymentActivity.paymentCommand.getTaxes()) {
					// The first tax flagged default wins. If none is flagged, selectedTax and the
					// tax text stay as they were. A null tax list hides the tax text instead.
					if (tax.getIsDefault()) {
						selectedTax = tax;
						tvTax.setText(tax.getDisplayName());
						break;
					}
				}
			} else {
				tvTax.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			Log.e("setDefaultTax()-->", ex.getMessage());
		}

	}


	/**
	 * Re-applies the current mode's field visibility to every company row, as after a mode change.
	 */
	public void resetTransactionDetails() {
		for (int i = 0; i < layoutCompany.getChildCount(); i++) {
			onChangePaymentMode(layoutCompany.getChildAt(i));
		}
	}

	/**
	 * Fees shows payment detail, category and mode. Penalty hides all three. Additional shows only
	 * mode. A null or other type leaves visibility untouched.
	 */
	public void onPaymentTypeChanged(PaymentType selectedPaymentType) {
		courseWisePaymentActivity.selectedPaymentType = selectedPaymentType;
		if (courseWisePaymentActivity.selectedPaymentType != null) {
			if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
				layoutPaymentDetail.setVisibility(View.VISIBLE);
				layoutCategory.setVisibility(View.VISIBLE);
				layoutPaymentMode.setVisibility(View.VISIBLE);
			} else if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Penalty)) {
				layoutPaymentDetail.setVisibility(View.GONE);
				layoutCategory.setVisibility(View.GONE);
				layoutPaymentMode.setVisibility(View.GONE);
			} else if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Additional)) {
				layoutPaymentDetail.setVisibility(View.GONE);
				layoutCategory.setVisibility(View.GONE);
				layoutPaymentMode.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the popup's list with every tax in paymentCommand through TaxAdapter.
	 */
	public void prepareDialogView(RelativeLayout layoutPopup) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		RecyclerView rv = (RecyclerView) layoutPopup.findViewById(R.id.rvEMI);
		rv.setLayoutManager(layoutManager);
		TaxAdapter taxAdapter = new TaxAdapter();
		rv.setAdapter(taxAdapter);
	}

	/**
	 * Sends the tax id in a background GET. The reply reaches getTaxBifurcationsSuccessHandler on
	 * the main thread.
	 */
	public void getTaxBifurcations(Integer taxId) {
		Map<String, Object> param = new HashMap<>(0);
		param.put("taxId", taxId);
		new GetTaxBifurcationAsycnTask(param).execute();
	}

	/**
	 * A failed or error response only shows a failure message. Otherwise the field is replaced
	 * before the emptiness check, so an empty reply leaves no bifurcations and keeps the popup
	 * open. A non-empty one recalculates, closes both dialogs and shows the tax name.
	 */
	public void getTaxBifurcationsSuccessHandler(String jsonResponse) {
		if (HttpUtil.isFailed(jsonResponse) || HttpUtil.hasError(jsonResponse)) {
			customDialogWithMsg.showFailMessage("Failed to get tax bifurcation", true);
		} else {
			List<TaxBifurcation> taxBifurcations = JsonUtil.jsonToList(jsonResponse, TaxBifurcation.class);
			this.taxBifurcations = taxBifurcations;
			if (taxBifurcations == null || taxBifurcations.size() <= 0) {
				customDialogWithMsg.showFailMessage("Failed to get tax bifurcation", true);
			} else {
				calculateAndShowTaxAmount();
				customDialogWithMsg.dismiss();
				popupDialog.dismiss();
				tvTax.setText(selectedTax.getDisplayName());
			}
		}
	}

	/**
	 * Tax is treated as included in each row amount. With one percentage part of 18 and a row of
	 * 118, the tax is 118*18/118 = 18. With parts 9 and 9, the base is 118 - 18 = 100, and each
	 * part is 9% of 100 = 9, totalling 18. Fixed parts are added as-is and are not removed from
	 * the base.
	 */
	public void calculateAndShowTaxAmount() {
		// With no bifurcations there is nothing to compute, and the per-row tax texts are hidden
		// instead of showing a stale value.
		if (taxBifurcations == null || taxBifurcations.isEmpty()) {
			totalTaxAmount = 0f;
			for (int i = 0; i < layoutCompany.getChildCount(); i++) {
				layoutCompany.getChildAt(i).findViewById(R.id.tvCompTaxAmount).setVisibility(View.GONE);
			}
			return;
		}
		// Totals start from zero, and the field total is rebuilt from every row's current text,
		// which also resyncs the running sum the watchers keep.
		totalCompAmount = 0f;
		totalTaxAmount = 0f;
		taxAmountList.clear();
		taxPerList.clear();
		for (int i = 0; i < layoutCompany.getChildCount(); i++) {
			LinearLayout compRow = (LinearLayout) layoutCompany.getChildAt(i);
			TextView tvCompTaxAmount = (TextView) compRow.findViewById(R.id.tvCompTaxAmount);
			EditText etCompAmount = (EditText) compRow.findViewById(R.id.etCompAmount);
			tvCompTaxAmount.setVisibility(View.VISIBLE);
			if (StringUtility.isNotEmpty(etCompAmount.getText().toString())) {
				totalCompAmount = totalCompAmount + Float.parseFloat(etCompAmount.getText().toString());
			}
			// These locals share the field names but hold only this row's amount and tax. The
			// fields are reached through this further down.
			Float totalCompAmount = 0f;
			if (StringUtility.isNotEmpty(etCompAmount.getText().toString())) {
				totalCompAmount = Float.parseFloat(etCompAmount.getText().toString());
			}
			Float totalTaxAmount = 0f;
			Double taxPer = 0d;
			// Rows with an empty or zero amount skip both branches, keep tax 0 and leave their
			// previous tag untouched.
			if (taxBifurcations.size() > 1 && totalCompAmount > 0) {
				Float totalPer = 0f;
				List<TransactionTaxBifurcation> ttbs = new ArrayList<>(0);
				// First pass: percentage parts are summed into totalPer, and fixed parts are added
				// straight to the row tax and recorded.
				for (int j = 0; j < taxBifurcations.size(); j++) {
					TaxBifurcation tb = taxBifurcations.get(j);
					Float tap = tb.getTaxAmtPer();
					if (tb.getType().equals("Percentage")) {
						totalPer = totalPer + tap;
					} else {
						if (tap == null) {
							tap = 0f;
						}
						totalTaxAmount = totalTaxAmount + tap;
						TransactionTaxBifurcation ttb = new TransactionTaxBifurcation();
						ttb.setTax(selectedTax);
						ttb.setAmount(Double.parseDouble(tap.toString()));
						ttb.setTaxBifurcation(tb);
						ttb.setTaxBifurcationName(tb.getDisplayName());
						ttbs.add(ttb);
					}
				}
				// Base amount with the summed percentage tax taken out, e.g. 118 at 18% gives 100.
				Float base = calculateActualCostWithoutTax(totalCompAmount, totalPer);
				if (totalPer > 0f) {
					// Second pass: each non-zero percentage part is taken of the base, not of the
					// entered amount.
					for (int j = 0; j < taxBifurcations.size(); j++) {
						TaxBifurcation tb = taxBifurcations.get(j);
						Float tap = tb.getTaxAmtPer();
						TransactionTaxBifurcation ttb = new TransactionTaxBifurcation();
						if (tap == null) {
							tap = 0f;
						}
						if (tap != 0f && tb.getType().equals("Percentage")) {
							taxPer = taxPer + tap;
							Float taxAmout = calculatePercentageOfAmount(base, tap);
							totalTaxAmount = totalTaxAmount + taxAmout;
							ttb.setAmount(Double.parseDouble(taxAmout.toString()));
							ttb.setTax(selectedTax);
							ttb.setTaxBifurcation(tb);
							ttb.setTaxBifurcationName(tb.getDisplayName());
							ttb.setTaxPer(tap);
							ttbs.add(ttb);
						}
					}
				}
				// Each row keeps its own bifurcations in a tag on the row, which
				// setDetailsPaymentCommand reads for its company.
				compRow.setTag(R.string.ttbTag, ttbs);
			}
			// With a single part, a percentage is extracted from the inclusive amount. A fixed
			// amount is added as-is, and its record gets no bifurcation name or percentage.
			if (taxBifurcations.size() == 1 && totalCompAmount > 0) {
				List<TransactionTaxBifurcation> ttbs = new ArrayList<>(0);
				TaxBifurcation tb = taxBifurcations.get(0);
				Float tap = tb.getTaxAmtPer();
				if (tb.getType().equals("Percentage")) {
					if (tap == null) {
						tap = 0f;
					}
					if (tap != 0f) {
						taxPer = taxPer + tap;
						Float taxAmout = calculateTaxAmount(totalCompAmount, tap);
						totalTaxAmount = totalTaxAmount + taxAmout;
						TransactionTaxBifurcation ttb = new TransactionTaxBifurcation();
						ttb.setAmount(Double.parseDouble(taxAmout.toString()));
						ttb.setTax(selectedTax);
						ttb.setTaxBifurcation(tb);
						ttb.setTaxBifurcationName(tb.getDisplayName());
						ttb.setTaxPer(tap);
						ttbs.add(ttb);
					}
				} else {
					if (tap == null) {
						tap = 0f;
					}
					totalTaxAmount = totalTaxAmount + tap;
					TransactionTaxBifurcation ttb = new TransactionTaxBifurcation();
					ttb.setTax(selectedTax);
					ttb.setTaxBifurcation(tb);
					ttb.setAmount(Double.parseDouble(tap.toString()));
					ttbs.add(ttb);
				}
				// This uses the same row tag as the multi-bifurcation branch.
				compRow.setTag(R.string.ttbTag, ttbs);
			}
			// At most two decimals, so 18.0 shows as "18" and 9.456 as "9.46"; the default format
			// also groups thousands by locale.
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			String taxText;
			// With no tax selected, nothing is appended to the lists, so they stay shorter than
			// the row count. Submit reads them only when a tax is selected.
			if (selectedTax == null) {
				tvCompTaxAmount.setVisibility(View.GONE);
			} else {
				taxText = "Included " + selectedTax.getDisplayName() + " " + context.getResources().getString(R.string.Rs) + " " + df.format(totalTaxAmount);
				// Appended in row order so the list index matches the row index used on submit.
				taxAmountList.add(totalTaxAmount);
				taxPerList.add(taxPer.floatValue());
				this.totalTaxAmount += totalTaxAmount;
				tvCompTaxAmount.setText(taxText);
			}
		}
	}



	/**
	 * Rebuilds every company row from scratch, so it needs the views from onCreateView and resets
	 * the running total first.
	 */
	public void setFormData(final Coursesubscription selectedCourseSub) {
		this.selectedCourseSub = selectedCourseSub;
		totalCompAmount = 0f;
		layoutCompany.removeAllViews();
		tvStudName.setText(courseWisePaymentActivity.profileBasicDetails.getName());
		// Committed fee, paid amount and remaining fees are shown truncated to whole numbers by
		// intValue.
		tvCommittedAmount.setText("" + courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getCommittedFee().intValue());
		if (courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount() != null) {
			tvPaidAmount.setText("" + courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount().intValue());
		} else {
			tvPaidAmount.setText("N/A");
		}
		tvRemFees.setText("" + courseWisePaymentActivity.courseRemaining.intValue());
		int counter = 0;

		// Rows are added in list order, and setDetailsPaymentCommand pairs row i with
		// getBrncmppers().get(i).
		for (final Brncmpper cmpper : courseWisePaymentActivity.paymentCommand.getBrncmppers()) {
			View v = getLayoutInflater().inflate(R.layout.layout_brncmp_row, null, false);
			LinearLayout.LayoutParams rowPm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rowPm.setMargins(7, 12, 7, 7);
			v.setLayoutParams(rowPm);
			TextView tvCompName = (TextView) v.findViewById(R.id.tvCompName);
			EditText etCompAmount = (EditText) v.findViewById(R.id.etCompAmount);
			tvCompName.setText(cmpper.getBrncmp().getCompanyName());

			Float cmpPercentage = cmpper.getCmpPercentage();
			int amount = 0;
			counter++;
			// A null paid amount, shown as "N/A" in the header above, splits as nothing paid.
			Float paidAmount = courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount() != null ? courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount().floatValue() : 0f;
			// the last company gets the remainder so the split adds up to the paid amount
			if (counter != courseWisePaymentActivity.paymentCommand.getBrncmppers().size()) {
				// Rounds the product, then divides as ints, so the result truncates. Paid 1000 at
				// 33.3% gives round(33300)/100 = 333; with three such companies the last gets 1000
				// - 333 - 333 = 334.
				amount = Math.round(paidAmount * cmpPercentage) / 100;
			} else {
				// totalCompAmount holds the sum of the earlier rows here, since each iteration
				// adds its row at the end.
				amount = paidAmount.intValue() - totalCompAmount.intValue();
			}
			etCompAmount.setText(amount + "");


			EditText etReceiptNo = (EditText) v.findViewById(R.id.etReceiptNo);
			EditText etTaxInvoiceNo = (EditText) v.findViewById(R.id.etTaxInvoiceNo);
			TextView tvAG = (TextView) v.findViewById(R.id.tvAG);
			TextView tvTaxInvoiceAG = (TextView) v.findViewById(R.id.tvTaxInvoiceAG);
			TextView tvClear = (TextView) v.findViewById(R.id.tvClear);

			RelativeLayout layoutTVRecpt = (RelativeLayout) v.findViewById(R.id.layoutTVRecpt);
			RelativeLayout layoutETRecpt = (RelativeLayout) v.findViewById(R.id.layoutETRecpt);
			RelativeLayout layoutETTaxInvoiceNo = (RelativeLayout) v.findViewById(R.id.layoutETTaxInvoiceNo);
			EditText etDated = (EditText) v.findViewById(R.id.etDated);
			LinearLayout layoutTxnDetail = (LinearLayout) v.findViewById(R.id.layoutTxnDetail);

			EditText etRefNo = (EditText) v.findViewById(R.id.etRefNo);
			TextInputLayout ilDated = (TextInputLayout) v.findViewById(R.id.ilDated);
			LinearLayout layoutBank = (LinearLayout) v.findViewById(R.id.layoutBank);
			LinearLayout layoutCity = (LinearLayout) v.findViewById(R.id.layoutCity);

			// Replaces the receipt input with the text layout and stores "-1", which validation
			// accepts without a server check.
			tvAG.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutETRecpt.setVisibility(View.GONE);
					layoutTVRecpt.setVisibility(View.VISIBLE);
					etReceiptNo.setText("-1");
				}
			});
			// Brings back the receipt input and empties it, so the receipt again needs a typed
			// number.
			tvClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutETRecpt.setVisibility(View.VISIBLE);
					layoutTVRecpt.setVisibility(View.GONE);
					etReceiptNo.setText("");
				}
			});
			// Stores "-1" as the tax invoice number and hides its input; nothing in this class
			// shows it again.
			tvTaxInvoiceAG.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutETTaxInvoiceNo.setVisibility(View.GONE);
					etTaxInvoiceNo.setText("-1");
				}
			});
			etDated.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picked date is written into etDated, which submit requires for Cheque
					// and DemandDraft.
					TimeUtility.openDatePicker(etDated, context, new Date().getTime(), null);
				}
			});
			// Gives the new row the field visibility of the currently selected mode.
			onChangePaymentMode(v);

			// Gaining focus cancels a pending auto-advance. On losing focus, a typed number other
			// than "-1" goes to the server check. Empty text leaves the flag as it was.
			etReceiptNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						isMoveToNext = false;
					}
					if (StringUtility.isNotEmpty(etReceiptNo.getText().toString())) {
						if (etReceiptNo.getText().toString().equalsIgnoreCase("-1")) {
							isReceiptValidate = true;
						} else {
							isReceiptValidate = false;
							if (!hasFocus) {
								checkIfReceiptNoAlreadyPresent(etReceiptNo);
							}
						}
					}
				}
			});

			etTaxInvoiceNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (StringUtility.isNotEmpty(etTaxInvoiceNo.getText().toString())) {
						if (etTaxInvoiceNo.getText().toString().equalsIgnoreCase("-1")) {
							isTaxInvoiceValidate = true;
						} else {
							isTaxInvoiceValidate = false;
						}
					}
				}
			});

			// The seeded amount was set before the watcher below is attached, so it is added to
			// the total after the watcher instead.
			layoutCompany.addView(v);
			etCompAmount.clearFocus();
			// Before a change, the old text is subtracted; after it, the new text is added.
			// Changing "300" to "3000" gives -300 then +3000. Clearing an over-limit entry
			// subtracts it and then returns on the empty text, which keeps the total consistent.
			etCompAmount.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					if (StringUtility.isNotEmpty(s.toString()))
						totalCompAmount = totalCompAmount - Float.parseFloat(s.toString());
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (StringUtility.isEmpty(s.toString())) {
						return;
					}
					totalCompAmount = totalCompAmount + Float.parseFloat(s.toString());
					// Compares the running total with the paid amount's text. Within the limit, it
					// recalculates tax when a tax and its parts are present.
					if (totalCompAmount.intValue() <= Integer.parseInt(tvPaidAmount.getText().toString())) {
						if (selectedTax != null) {
							if (taxBifurcations != null && taxBifurcations.size() > 0) {
								calculateAndShowTaxAmount();
							}
						}
					} else {
						etCompAmount.clearFocus();
						etCompAmount.setError("All companies total amount must be equal to paid amount");
						etCompAmount.setText("");
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// The equality check in setDetailsPaymentCommand compares against this total.
			if (StringUtility.isNotEmpty(etCompAmount.getText().toString())) {
				totalCompAmount = totalCompAmount + Float.parseFloat(etCompAmount.getText().toString());
			}

		}
		// Falls back to the command's bifurcations when none were fetched, then calculates, so the
		// rows show their tax right away.
		if (taxBifurcations == null || taxBifurcations.isEmpty()) {
			taxBifurcations = courseWisePaymentActivity.paymentCommand.getTaxBifurcations();
		}
		calculateAndShowTaxAmount();
	}

	/**
	 * Example: 118 at 18% leaves 118 - 18 = 100.
	 */
	public Float calculateActualCostWithoutTax(Float amount, Float taxPer) {
		return amount - calculateTaxAmount(amount, taxPer);
	}

	// tax part contained in an amount that already includes the tax
	public Float calculateTaxAmount(Float amount, Float taxPer) {
		return (amount * taxPer) / (100f + taxPer);
	}

	/**
	 * Plain percentage of an amount, e.g. 9% of 100 is 9. A null amount or a percentage of zero or
	 * less gives 0.
	 */
	public Float calculatePercentageOfAmount(Float amount, Float percentage) {
		if (amount == null || percentage <= 0) {
			return 0f;
		} else {
			return (amount * percentage) / 100;
		}
	}

	/**
	 * Every field is first made visible, then hidden by mode. Cheque and DemandDraft keep all
	 * fields. OnlineGateway, Swipe, InternetBanking and Paytm hide date, bank and city. Cash and
	 * CashDeposit hide the whole transaction block.
	 */
	public void onChangePaymentMode(View v) {
		LinearLayout layoutTxnDetail = (LinearLayout) v.findViewById(R.id.layoutTxnDetail);
		EditText etRefNo = (EditText) v.findViewById(R.id.etRefNo);
		TextInputLayout tiRefNo = (TextInputLayout) v.findViewById(R.id.tiRefNo);

		TextInputLayout ilDated = (TextInputLayout) v.findViewById(R.id.ilDated);
		LinearLayout layoutBank = (LinearLayout) v.findViewById(R.id.layoutBank);
		LinearLayout layoutCity = (LinearLayout) v.findViewById(R.id.layoutCity);
		ilDated.setVisibility(View.VISIBLE);
		layoutBank.setVisibility(View.VISIBLE);
		layoutCity.setVisibility(View.VISIBLE);
		layoutTxnDetail.setVisibility(View.VISIBLE);

		if (this.selectedPaymentMode != null) {
			// The reference hint becomes the mode's name followed by " No.".
			tiRefNo.setHint(this.selectedPaymentMode.getName() + " No.");
			if (this.selectedPaymentMode.getName().equals(PaymentMode.Cheque.getName())) {
			} else if (this.selectedPaymentMode.getName().equals(PaymentMode.OnlineGateway.getName())) {
				ilDated.setVisibility(View.GONE);
				layoutBank.setVisibility(View.GONE);
				layoutCity.setVisibility(View.GONE);
			} else if (this.selectedPaymentMode.getName().equals(PaymentMode.Cash.getName())) {
				layoutTxnDetail.setVisibility(View.GONE);
			} else if (this.selectedPaymentMode.getName().equals(PaymentMode.DemandDraft.getName())) {
			} else if (this.selectedPaymentMode.getName().equals(PaymentMode.Swipe.getName())) {
				ilDated.setVisibility(View.GONE);
				layoutBank.setVisibility(View.GONE);
				layoutCity.setVisibility(View.GONE);
			} else if (this.selectedPaymentMode.getName().equals(PaymentMode.InternetBanking.getName())) {
				ilDated.setVisibility(View.GONE);
				layoutBank.setVisibility(View.GONE);
				layoutCity.setVisibility(View.GONE);
			} else if (this.selectedPaymentMode.getName().equals(PaymentMode.Paytm.getName())) {
				ilDated.setVisibility(View.GONE);
				layoutBank.setVisibility(View.GONE);
				layoutCity.setVisibility(View.GONE);
			} else if (this.selectedPaymentMode.getName().equals(PaymentMode.CashDeposit.getName())) {
				layoutTxnDetail.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An empty receipt sends no request. Checks run on the serial executor, so they complete in
	 * the order they were started.
	 */
	public void checkIfReceiptNoAlreadyPresent(EditText etReceiptNo) {
		Map<String, Object> param = new HashMap(0);
		if (StringUtility.isNotEmpty(etReceiptNo.getText().toString())) {
			param.put("receiptNo", etReceiptNo.getText().toString());
			new CheckReceiptNoAsyncTask(param, etReceiptNo).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}

	/**
	 * Writes category, tax id, mode and one CompanyTransactionDetail per row into the fee command.
	 * It returns false if any row fails, the receipt is empty, or the amounts do not add up to the
	 * paid amount.
	 */
	public boolean setDetailsPaymentCommand() {
		boolean isValid = true;
		PaymentCategory pc = (PaymentCategory) spCategory.getSelectedItem();
		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setPaymentCategoryId(pc.getPaymentCategoryId());
		if (selectedTax != null) {
			courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setTaxId(selectedTax.getTaxId());
		}
		// selectedPaymentMode is the mode spinner's selection, the first mode until one is picked.
		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setPaymentMode(selectedPaymentMode.getName());
		List<CompanyTransactionDetail> companyTransactionDetailList = new ArrayList(0);
		View v = null;
		for (int i = 0; i < layoutCompany.getChildCount(); i++) {
			v = layoutCompany.getChildAt(i);
			// The Brncmpper is looked up by row index, matching the order in which setFormData
			// built the rows.
			Brncmpper brncmpper = courseWisePaymentActivity.paymentCommand.getBrncmppers().get(i);
			CompanyTransactionDetail ctd = new CompanyTransactionDetail();
			EditText etCompAmount = (EditText) v.findViewById(R.id.etCompAmount);
			EditText etReceiptNo = (EditText) v.findViewById(R.id.etReceiptNo);
			EditText etRefNo = (EditText) v.findViewById(R.id.etRefNo);
			EditText etDated = (EditText) v.findViewById(R.id.etDated);
			EditText etBankName = (EditText) v.findViewById(R.id.etBankName);
			EditText etBranch = (EditText) v.findViewById(R.id.etBranch);
			EditText etCity = (EditText) v.findViewById(R.id.etCity);

			ctd.setBranchCompanyId(brncmpper.getBrncmp().getBrncmpId());
			if (StringUtility.isNotEmpty(etCompAmount.getText().toString())) {
				ctd.setBranchCompanyAmount(Double.parseDouble(etCompAmount.getText().toString()));
			}
			ctd.setReceiptNo(etReceiptNo.getText().toString());
			ctd.setChequeDDDetailNo(etRefNo.getText().toString());
			ctd.setChequeDDDated(etDated.getText().toString());
			ctd.setChequeDDBankName(etBankName.getText().toString());
			ctd.setChequeDDCity(etCity.getText().toString());
			ctd.setChequeDDBranch(etBranch.getText().toString());

			// A reference number is required for every mode except Cash and CashDeposit, and a
			// date also for Cheque and DemandDraft. isValid carries across rows, so one bad row
			// fails the step.
			if (!PaymentMode.Cash.getName().equals(selectedPaymentMode.getName()) &&
					!PaymentMode.CashDeposit.getName().equals(selectedPaymentMode.getName())) {
				if (StringUtility.isEmpty(etRefNo.getText().toString())) {
					etRefNo.setError("Required");
					isValid = false;
				}
				if (PaymentMode.Cheque.getName().equals(selectedPaymentMode.getName()) || PaymentMode.DemandDraft.getName().equals(selectedPaymentMode.getName())) {
					if (StringUtility.isEmpty(etDated.getText().toString())) {
						etDated.setError("Required");
						isValid = false;
					}
				}
			}
			// If the field held focus, clearing it runs its focus-loss listener, which can start a
			// server check for a typed number.
			etReceiptNo.clearFocus();

			// A "-1" receipt number is accepted only when the rest of the row is valid. A
			// non-empty typed number keeps whatever state the last server check left. An empty one
			// makes the step invalid, so a later row's "-1" cannot pass it.
			if (isValid && etReceiptNo.getText().toString().equalsIgnoreCase("-1")) {
				isReceiptValidate = true;
			} else if (StringUtility.isEmpty(etReceiptNo.getText().toString())) {
				isReceiptValidate = false;
				isValid = false;
			}
			// Reads this row's tax and percentage by index and its bifurcations from the row tag.
			// The tag is null for a row whose amount never got a tax calculation.
			if (selectedTax != null) {
				TransactionTax tt = new TransactionTax();
				tt.setTax(selectedTax);
				tt.setTaxName(selectedTax.getDisplayName());
				tt.setAmount(Double.parseDouble(taxAmountList.get(i).toString()));
				tt.setTaxPer(taxPerList.get(i));
				ctd.setTransactionTax(tt);
				List<TransactionTaxBifurcation> list = (List) v.getTag(R.string.ttbTag);
				ctd.setTransactionTaxBifurcations(list);
			}
			companyTransactionDetailList.add(ctd);
		}
		// Compares whole-number parts only. On a mismatch every row amount is cleared with an
		// error, and each clear runs the watcher that subtracts it from the total.
		if (totalCompAmount.intValue() != courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount().intValue()) {
			for (int i = 0; i < layoutCompany.getChildCount(); i++) {
				v = layoutCompany.getChildAt(i);
				EditText etCompAmount = (EditText) v.findViewById(R.id.etCompAmount);
				etCompAmount.clearFocus();
				etCompAmount.setError("All companies total amount must be equal to paid amount");
				etCompAmount.setText("");
				isValid = false;
			}
		}
		// The detail list and total tax are stored even when validation failed.
		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setCompanyTransactionDetails(companyTransactionDetailList);
		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setTotalTaxAmount(totalTaxAmount);
		return isValid;
	}


	/**
	 * Lists paymentCommand's taxes. A click sets selectedTax, starts the bifurcation fetch and
	 * closes the popup; the tax name appears only when the fetch succeeds.
	 */
	class TaxAdapter extends RecyclerView.Adapter<TaxAdapter.TaxVH> {
		public TaxAdapter() {

		}

		@Override
		public TaxAdapter.TaxVH onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = getLayoutInflater().inflate(R.layout.layout_item_row, null, false);
			return new TaxAdapter.TaxVH(v);
		}

		@Override
		public void onBindViewHolder(TaxAdapter.TaxVH holder, int position) {
			final Tax tax = courseWisePaymentActivity.paymentCommand.getTaxes().get(position);
			holder.itemName.setText(tax.getDisplayName());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedTax = tax;
					getTaxBifurcations(selectedTax.getTaxId());
					popupDialog.dismiss();
				}
			});
		}

		@Override
		public int getItemCount() {
			return courseWisePaymentActivity.paymentCommand.getTaxes().size();
		}

		class TaxVH extends RecyclerView.ViewHolder {
			public TextView itemName;

			public TaxVH(View v) {
				super(v);
				itemName = (TextView) v.findViewById(R.id.itemName);
				v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

		}

	}


	/**
	 * Shows a loading dialog, sends the GET with the stored access token, and passes the raw
	 * response to getTaxBifurcationsSuccessHandler on the main thread.
	 */
	class GetTaxBifurcationAsycnTask extends AsyncTask<Void, Void, String> {
		Map<String, Object> param;

		public GetTaxBifurcationAsycnTask(Map<String, Object> param) {
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialogWithMsg.showLoading("Loading...");
		}

		@Override
		protected String doInBackground(Void... voids) {
			return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getTaxBifurcation", "GET", param, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String jsonResponse) {
			super.onPostExecute(jsonResponse);
			getTaxBifurcationsSuccessHandler(jsonResponse);
		}
	}


	/**
	 * Clears isReceiptValidate while the check runs, so Next cannot pass on an earlier result. A
	 * response of "true" means the receipt number is already taken.
	 */
	class CheckReceiptNoAsyncTask extends AsyncTask<Void, Void, String> {
		Map<String, Object> param;
		EditText etReceiptNo;

		public CheckReceiptNoAsyncTask(Map<String, Object> param, EditText etReceiptNo) {
			this.param = param;
			this.etReceiptNo = etReceiptNo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isReceiptValidate = false;
			customDialogWithMsg.showLoading("Verifying Receipt Number...");
		}

		@Override
		protected String doInBackground(Void... voids) {
			return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/checkReceiptNo", "POST", param, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String jsonResponse) {
			super.onPostExecute(jsonResponse);
			// On failure or error the field is emptied and flagged, so the user must enter a
			// number again.
			if (HttpUtil.isFailed(jsonResponse) || HttpUtil.hasError(jsonResponse)) {
				customDialogWithMsg.showFailMessage("Failed to validate Receipt Number", true);
				etReceiptNo.setError("Failed to validate Receipt No.");
				etReceiptNo.setText("");
				isReceiptValidate = false;
			} else {
				customDialogWithMsg.dismiss();
				if (jsonResponse.equalsIgnoreCase("true")) {
					etReceiptNo.setError("Receipt No is already present.");
					etReceiptNo.setText("");
					isReceiptValidate = false;
				} else {
					isReceiptValidate = true;
					etReceiptNo.setError(null);
					// If the user pressed Next while the check was pending, Next is clicked again
					// once the number is confirmed unique. This works because isMoveToNext stays
					// true after Next until the receipt field is focused again.
					if (isMoveToNext) {
						getActivity().findViewById(R.id.next).performClick();
					}
				}
			}
		}
	}

	/**
	 * Stores the newly chosen mode and re-applies its field visibility to every row.
	 */
	class ModeItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			selectedPaymentMode = (PaymentMode) parent.getSelectedItem();
			resetTransactionDetails();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	/**
	 * On refresh, records the type on the activity and updates the visible sections;
	 * onPaymentTypeChanged sets the same type again.
	 */
	class FragmentRefreshListener implements PaymentProgressMobileStepper.FragmentRefreshListener {

		@Override
		public void onRefresh(PaymentType paymentType) {
			Toast.makeText(context, "Amount", Toast.LENGTH_LONG).show();
			courseWisePaymentActivity.selectedPaymentType = paymentType;
			onPaymentTypeChanged(paymentType);
		}
	}


}
