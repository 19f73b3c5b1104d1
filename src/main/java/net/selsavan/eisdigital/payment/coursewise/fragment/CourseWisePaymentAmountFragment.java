/*
 * Runs the amount step of a course-wise payment wizard: the user picks a subscribed course, enters
 * a paid amount and, optionally, a next installment amount (NIA) and date (NID), and the remaining
 * fees are recalculated as the amount is typed. An EMI popup fetches the enquiry's defined
 * installments from a REST endpoint and caches them in the installments list. Picking a popup row
 * fills in the course, the amount and the following installment, and sets isPayFromEMI. When the
 * wizard advances, onNextButtonHandler copies the form into the host activity's fee payment
 * command, validates it and passes the chosen subscription to the company detail step.
 * onPaymentTypeChanged shows or hides the fee-only sections and resets the EMI state.
 */
package net.selsavan.eisdigital.payment.coursewise.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.base.hib.Installment;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.hib.Coursesubscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.payment.coursewise.CourseWisePaymentActivity;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.wizard.StepperFragment;

public class CourseWisePaymentAmountFragment extends StepperFragment {
	Context context;
	CourseWisePaymentActivity courseWisePaymentActivity;
	AlertDialog emiDialog;
	/**
	 * Cache of installments from the server. While it is empty, each tap on the EMI label sends
	 * the request again; once it has rows, the popup opens from the cache.
	 */
	List<Installment> installments = new ArrayList<Installment>(0);
	/**
	 * Popup row last chosen, and the row after it. The next row is used to fill in NIA and NID.
	 */
	Installment selectedInstallment;
	Installment nextInstallment;

	/**
	 * Set by the spinner listener, onClickPay and getSubscribeCoursePosition. A negative
	 * subscription id means the "Select Course" placeholder, which every check treats as no course
	 * chosen.
	 */
	Coursesubscription selectedCourseSub;

	Spinner spCourses;
	EditText etAmount;
	EditText etNIA;
	EditText etNID;

	TextView tvEMI;
	TextView tvCommFees;
	TextView tvRemFees;

	LinearLayout layoutPaymentDetail;
	LinearLayout layoutNI;
	LinearLayout layoutEnquiryCourse;

	/**
	 * Set when a popup row is paid, and cleared when the spinner moves to a different course or
	 * the type becomes Penalty or Additional. It decides whether setDataToCommand does the EMI
	 * bookkeeping.
	 */
	boolean isPayFromEMI = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getContext();
		// The cast requires a CourseWisePaymentActivity host, because its paymentCommand,
		// selectedPaymentType, courseRemaining and loading dialog are used throughout.
		courseWisePaymentActivity = (CourseWisePaymentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_wise_payment_amount_fragment, container, false);

		spCourses = (Spinner) view.findViewById(R.id.spCourses);
		tvEMI=(TextView)view.findViewById(R.id.tvEMI);
		etAmount = (EditText) view.findViewById(R.id.etAmount);
		tvCommFees = (TextView) view.findViewById(R.id.tvCommFees);
		tvRemFees = (TextView) view.findViewById(R.id.tvRemFees);

		etNIA = (EditText) view.findViewById(R.id.etNIA);
		etNID = (EditText) view.findViewById(R.id.etNID);


		layoutPaymentDetail=(LinearLayout)view.findViewById(R.id.layoutPaymentDetail);
		layoutNI=(LinearLayout)view.findViewById(R.id.layoutNI);
		layoutEnquiryCourse= (LinearLayout) view.findViewById(R.id.layoutEnquiryCourse);
		tvEMI.setOnClickListener(new MyOnClickListener());

		List<Coursesubscription> courseSubscriptions = courseWisePaymentActivity.paymentCommand.getSubscribedCourses();
		// Placeholder with id -1 shown first in the spinner, so that no real course is
		// preselected.
		Coursesubscription courseSubscription = new Coursesubscription();

				courseSubscription.setCourseSubscriptionId(-1);
				Course course = new Course();
				course.setName("Select Course");
				courseSubscription.setCourse(course);




		courseSubscriptions.add(0, courseSubscription);

		Float commTotal = 0.0f;

		// "N/A" until a course is chosen. The NIA focus check skips this text because it cannot be
		// parsed as a number.
		tvRemFees.setText("N/A");
		tvCommFees.setText(commTotal.intValue()+"");

		for (Coursesubscription commtrnSub : courseSubscriptions) {
			if (commtrnSub.getCourseSubscriptionId() > 0) {
				commTotal += commtrnSub.getCommittedFees().floatValue();
			}
		}
		etNID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the date picker at the current time and writes the chosen date into the
				// NID field.
				TimeUtility.openDatePicker(etNID, context, new Date().getTime(), null);
			}
		});

		etNIA.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				etNIA.setError(null);
				// Runs only on focus loss, only when NIA is restricted, and only when both NIA and
				// a numeric remaining amount exist. For example, with 5000 remaining and NIA 6000,
				// the field is flagged and a toast is shown.
				if (b == false && !courseWisePaymentActivity.paymentCommand.isNotRestrictNIA() && StringUtility.isNotEmpty(tvRemFees.getText().toString()) && !"N/A".equals(tvRemFees.getText().toString()) && StringUtility.isNotEmpty(etNIA.getText().toString())) {
					Double nialFees = Double.parseDouble(etNIA.getText().toString());
					Double remFees = Double.parseDouble(tvRemFees.getText().toString());
					if (nialFees > remFees) {
						etNIA.setError("NIA can not be greater tha Remaining Amount");
						Toast.makeText(context, "NIA can not be greater tha Remaining Amount", Toast.LENGTH_LONG).show();
					} else {
						etNIA.setError(null);
					}
				}
			}
		});
		// Shows the committed total from the command, replacing the 0 set above.
		tvCommFees.setText(""+courseWisePaymentActivity.paymentCommand.getCourseSubCommitedTot().intValue());
		spCourses.setAdapter(new ArrayAdapter<Coursesubscription>(context, android.R.layout.simple_spinner_dropdown_item, courseSubscriptions));
		spCourses.setOnItemSelectedListener(new OnItemSelectedListener());
		etAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {


				etAmount.clearFocus();
				etAmount.requestFocus();
				if (selectedCourseSub == null) {

					((TextView) spCourses.getSelectedView()).setError("Required");
				}else if (selectedCourseSub.getCourseSubscriptionId() < 0) {

					((TextView) spCourses.getSelectedView()).setError("Required");
				} else {

					// A lone "." is excluded because parseDouble would throw on it.
					if (StringUtility.isNotEmpty(editable.toString()) && !editable.toString().equalsIgnoreCase(".") ) {



						Double paidAmt = Double.parseDouble(editable.toString());


						if (paidAmt > selectedCourseSub.getRemainingFees() && courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
							// Clearing the text re-enters this watcher with empty text. That
							// restores the full remaining amount before the error below replaces
							// the "greater than 0" message.
							etAmount.setText("");
							etAmount.setError("Amount must be lower than remaining amount");
						} else {
							Double remfees = selectedCourseSub.getRemainingFees() - paidAmt;
							// intValue truncates the decimals. For example, 10000 remaining minus
							// 2499.5 paid shows 7500.
							tvRemFees.setText("" + remfees.intValue());
						}
					} else {
						etAmount.setError("Amount must be greater than 0");
						if (selectedCourseSub != null)
							tvRemFees.setText("" + selectedCourseSub.getRemainingFees().intValue());
					}


				}
			}
		});


		return view;
	}

	@Override
	public boolean onNextButtonHandler() {
		boolean isValid = false;
		try {


			isValid = setDataToCommand();

			isValid = validateNIA(isValid);




			// Expects the company detail step to be at index 1 in the fragment manager's list.
			CourseWiseCompanyDetailFragment courseWiseCompanyDetailFragment = (CourseWiseCompanyDetailFragment) getFragmentManager().getFragments().get(1);
			if (isValid) {
				courseWiseCompanyDetailFragment.setFormData(selectedCourseSub);
			}
		} catch (Exception e) {
			Log.e("CoursePayment-->", e.getMessage());
		}


		return isValid;
	}

	public void setPaidAmount() {

		if (StringUtility.isNotEmpty(etAmount.getText().toString())) {
			Double paidAmt = Double.parseDouble(etAmount.getText().toString());
			Double remfees = selectedCourseSub.getRemainingFees() - paidAmt;

			tvRemFees.setText("" + Math.round(remfees));
		} else {
			tvRemFees.setText("" + Math.round(selectedCourseSub.getRemainingFees()));
		}
	}

	public void getDefinedEMIs() {
		// A cached list opens the popup directly. Otherwise the server is asked for the
		// installments of this enquiry number.
		if (installments.size() > 0) {
			openEMIPopup();
		} else {
			Map<String, Object> params = new HashMap<String, Object>(0);
			params.put("enquiryId", courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getEnquiryNo());
			new GetDefinedEMIAsyncTask(params).execute();
		}
	}

	public void getEMISuccessHandler(String response) {
		// On success the cache is replaced. On an error or failed response, the raw response text
		// is shown in a toast.
		if (!HttpUtil.hasError(response) && !HttpUtil.isFailed(response)) {
			installments = JsonUtil.jsonToList(response, Installment.class);
			if (installments != null && installments.size() > 0) {
				openEMIPopup();
			} else {
				Toast.makeText(context, "EMI not defined", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, response, Toast.LENGTH_LONG).show();
		}
	}

	public void openEMIPopup() {
		// Builds a new dialog on each call and keeps it in emiDialog, so that onClickPay and the
		// cancel label can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout layoutEMIDialog = (RelativeLayout) inflater.inflate(R.layout.layout_emi_popup, null, false);
		builder.setView(layoutEMIDialog);
		prepareEMIView(layoutEMIDialog);
		emiDialog = builder.create();
		emiDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				Button btnOK = emiDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button btnBack = emiDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

				btnOK.setTextColor(getResources().getColor(R.color.colorPrimary));
				btnBack.setTextColor(getResources().getColor(R.color.btnCancelText));
			}
		});
		TextView btnCancel = (TextView) layoutEMIDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				emiDialog.dismiss();
			}
		});
		emiDialog.show();
		emiDialog.setCanceledOnTouchOutside(true);
	}

	public void prepareEMIView(RelativeLayout layoutEMIDialog) {
		// The adapter reads the installments field directly, so the list must be loaded before
		// this runs.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		RecyclerView rvEMI = (RecyclerView) layoutEMIDialog.findViewById(R.id.rvEMI);
		rvEMI.setLayoutManager(layoutManager);
		rvEMI.setAdapter(new EMIAdapter());

		TextView btnCancel = (TextView) layoutEMIDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * nextElementPos is the following row; on the last row it is out of range, nextInstallment
	 * is cleared and the NIA fields are emptied.
	 */
	public void onClickPay(View v, int nextElementPos, int emiElementPos) {
		isPayFromEMI = true;
		etAmount.setError(null);

		nextInstallment = null;
		// For the last row, nextElementPos equals the list size, so nextInstallment stays null.
		if (nextElementPos < installments.size()) {
			nextInstallment = installments.get(nextElementPos);
		}

		selectedInstallment = installments.get(emiElementPos);

		// Matches the subscription by comparing the course name with the installment's course
		// name. If no name matches, selectedCourseSub keeps its previous value.
		for (Coursesubscription mySubscribedCourse:courseWisePaymentActivity.paymentCommand.getSubscribedCourses()) {
			if(mySubscribedCourse.getCourse().getName().equals(selectedInstallment.getCourseName())){
				selectedCourseSub=mySubscribedCourse;
				break;
			}
		}

		// setSelection returns before the spinner listener runs; that listener keeps isPayFromEMI
		// when the newly selected course is the course of the selected installment.
		spCourses.setSelection(getSubscribeCoursePosition(courseWisePaymentActivity.paymentCommand.getSubscribedCourses(), selectedInstallment.getCourseName()));
		// Only the integer part is filled in: 2500.75 becomes 2500. setDataToCommand compares
		// integer parts in the same way.
		etAmount.setText(selectedInstallment.getAmount().intValue() + "");
		if (nextInstallment != null) {
			etNIA.setText(nextInstallment.getAmount().intValue() + "");
			etNID.setText(nextInstallment.getDate() + "");
		} else {
			etNIA.setText("");
			etNID.setText("");
		}
		// Records the installment id on the command now. setDataToCommand records it again on
		// Next.
		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setInstallmentId(selectedInstallment.getInstalmentId());
		emiDialog.dismiss();
	}

	class GetDefinedEMIAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * Query parameters for the GET request, holding only the enquiry number.
		 */
		Map<String, Object> param;

		public GetDefinedEMIAsyncTask(Map<String, Object> param) {
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			courseWisePaymentActivity.customDialogWithMsg.showLoading("Loading...");
		}

		@Override
		protected String doInBackground(Void... voids) {
			String url = UrlHelper.getEisRestUrlWithRole(context) + "/getDefinedEMIs";
			// Sends a GET to getDefinedEMIs under the role-specific base URL, using the stored
			// access token.
			return HttpUtil.send(context, url, "get", param, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			courseWisePaymentActivity.customDialogWithMsg.dismiss();
			getEMISuccessHandler(s);
		}
	}

	/**
	 * Lists the cached installments in the popup. Installments are grouped by course name,
	 * numbered from 1 within each group, and each row is wired to onClickPay.
	 */
	class EMIAdapter extends RecyclerView.Adapter<EMIAdapter.EMIViewHolder> {
		/**
		 * srNo and courseName are recomputed from the rows above on every bind, so numbering does
		 * not depend on the order in which rows bind.
		 */
		int srNo = 1;
		String courseName = "";

		class EMIViewHolder extends RecyclerView.ViewHolder {
			public TextView tvSrNo;
			public TextView tvDate;
			public TextView tvAmount;
			public TextView btnPay;
			public TextView tvCourseName;


			public EMIViewHolder(View itemView) {
				super(itemView);
				tvSrNo = (TextView) itemView.findViewById(R.id.tvSrNo);
				tvDate = (TextView) itemView.findViewById(R.id.tvDate);
				tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
				btnPay = (TextView) itemView.findViewById(R.id.btnPay);
				tvCourseName = (TextView) itemView.findViewById(R.id.tvCourseName);

			}
		}

		@Override
		public EMIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.layout_emi_row, null, false);
			return new EMIViewHolder(view);
		}

		@Override
		public void onBindViewHolder(EMIViewHolder holder, int position) {
			// nextElementPos is the row after this one. Its installment fills in NIA and NID when
			// this row is paid.
			Installment installment = installments.get(position);
			int nextElementPos = position + 1;
			holder.tvDate.setText(installment.getDate());

			holder.tvAmount.setText(installment.getAmount()+"");

			srNo = 1;
			courseName = "";
			// Replays the rows above this one. For courses [A, A, B] at position 2, A resets the
			// number to 1 and it counts up to 3. B then differs below, so the row shows the header
			// B and the number 1. Rows with an empty course name never reset the numbering.
			for (int i = 0; i < position; i++) {
				String name = installments.get(i).getCourseName();
				if (StringUtility.isNotEmpty(name) && !courseName.equals(name)) {
					srNo = 1;
					courseName = name;
				}
				srNo++;
			}

			// Show the course name only on the first row of each course group
			if (StringUtility.isNotEmpty(installment.getCourseName())&& !courseName.equals(installment.getCourseName())) {
				srNo = 1;
				holder.tvCourseName.setText(installment.getCourseName() + "");
				courseName = installment.getCourseName();
				holder.tvCourseName.setVisibility(View.VISIBLE);
			}else{
				holder.tvCourseName.setVisibility(View.GONE);
			}

			holder.tvSrNo.setText(srNo+"");

			srNo++;

			// Each bind installs listeners for its current position, so a recycled row never pays
			// the installment of the row it showed before.
			holder.btnPay.setOnClickListener(null);
			holder.itemView.setOnClickListener(null);


			// A tap on the pay label and a tap anywhere on the row do the same thing.
			holder.btnPay.setOnClickListener(new EMIDialogClickListener(nextElementPos, position));
			holder.itemView.setOnClickListener(new EMIDialogClickListener(nextElementPos, position));
		}

		@Override
		public int getItemCount() {
			return installments.size();
		}

	}

	class EMIDialogClickListener implements View.OnClickListener {
		/**
		 * Both positions are captured when the row is bound.
		 */
		int nextElementPos;
		int position;

		public EMIDialogClickListener(int nextElementPos, int position) {
			this.nextElementPos = nextElementPos;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			onClickPay(view, nextElementPos, position);
		}
	}

	class OnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
			// Keeps isPayFromEMI only when the newly selected course is the course of the chosen
			// installment. The placeholder is excluded from the fee recalculation.
			selectedCourseSub = (Coursesubscription) adapterView.getSelectedItem();
			if (selectedInstallment == null || !selectedCourseSub.getCourse().getName().equals(selectedInstallment.getCourseName())) {
				isPayFromEMI = false;
			}
			if (selectedCourseSub.getCourseSubscriptionId() > 0) {
				setPaidAmount();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	public int getSubscribeCoursePosition(List<Coursesubscription> courses, String courseName) {
		// Returns -1 when no course name matches. When one does, it also sets selectedCourseSub to
		// that subscription.
		int pos = -1;
		for (int i = 0; i < courses.size(); i++) {
			if (courses.get(i).getCourse().getName().equals(courseName)) {
				pos = i;
				selectedCourseSub=courses.get(i);
				break;
			}
		}

		return pos;

	}

	public boolean setDataToCommand() {


		if (isPayFromEMI) {
			// Compares integer parts: 2500.4 typed against an installment of 2500 counts as
			// unchanged. If the amount changed, no installment list is sent. If it is unchanged,
			// the list is sent and the chosen installment is marked Completed.
			if (Float.valueOf(Float.parseFloat(etAmount.getText().toString())).intValue() != selectedInstallment.getAmount().intValue()) {
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setIsPaidAmountChanged("Yes");
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(null);
			} else {
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(installments);
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setIsPaidAmountChanged("No");
				changeInstallmentStatus();
			}


			if (selectedInstallment != null) {
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setInstallmentId(selectedInstallment.getInstalmentId());
			}


			if (selectedInstallment != null && installments != null) {
				changeInstallmentStatus();
			}
		}

			boolean isValied = false;

		Double paidAmt=0.0;
			if (StringUtility.isNotEmpty(etAmount.getText().toString())) {
			paidAmt = Double.parseDouble(etAmount.getText().toString());


			// Rejects amounts below 1, such as 0.5, and leaves the amount on the command
			// unchanged.
			if (paidAmt < 1) {
				etAmount.setError("Amount must be greater than 0");
			} else {
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setPaidAmount(paidAmt);
				isValied = true;
			}
		} else {
			etAmount.setError("Required");
		}

			// NIA and NID reach the command only when filled in. Empty fields leave the command's
			// earlier values as they were.
			if (StringUtility.isNotEmpty(etNIA.getText().toString())) {
			courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setNextIntallAmt(Double.parseDouble(etNIA.getText().toString()));
		}
			if (StringUtility.isNotEmpty(etNID.getText().toString())) {
			courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setNextIntallDate(etNID.getText().toString());
		}

			if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
			// Stores the displayed remaining fees on the activity for later steps.
			courseWisePaymentActivity.courseRemaining = Float.parseFloat(tvRemFees.getText().toString());

			if (selectedCourseSub == null) {

				((TextView) spCourses.getSelectedView()).setError("Required");
				isValied = false;
			}else if (selectedCourseSub.getCourseSubscriptionId() < 0) {

				((TextView) spCourses.getSelectedView()).setError("Required");
				isValied = false;
			}
			courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setInstallmentsCourseSubscriptionId(selectedCourseSub.getCourseSubscriptionId());

			// Compares against the subscription's full remaining fees. For example, 12000 paid
			// against 10000 remaining marks the amount field and fails the step.
			if (courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount() > selectedCourseSub.getRemainingFees()) {

				etAmount.setError("Amount must be lower than remaining amount");
				isValied = false;
			}
		}

		return isValied;
	}

	public void onPaymentTypeChanged(PaymentType selectedPaymentType) {
		// Stores the type on the activity. Fees shows the course, EMI and NIA sections and hands
		// over the cached installments. Penalty and Additional hide those sections, clear the
		// subscription id and the installment list, and drop isPayFromEMI. A null type changes
		// nothing else.
		courseWisePaymentActivity.selectedPaymentType = selectedPaymentType;
		if (courseWisePaymentActivity.selectedPaymentType != null) {
			if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
				layoutPaymentDetail.setVisibility(View.VISIBLE);
				tvEMI.setVisibility(View.VISIBLE);
				layoutNI.setVisibility(View.VISIBLE);
				layoutEnquiryCourse.setVisibility(View.VISIBLE);
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(installments);
			}else if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Penalty)) {
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setInstallmentsCourseSubscriptionId(null);
				layoutPaymentDetail.setVisibility(View.GONE);
				tvEMI.setVisibility(View.GONE);
				layoutNI.setVisibility(View.GONE);
				layoutEnquiryCourse.setVisibility(View.GONE);
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(null);
				isPayFromEMI=false;
			}else  if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Additional)) {
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setInstallmentsCourseSubscriptionId(null);
				layoutPaymentDetail.setVisibility(View.GONE);
				tvEMI.setVisibility(View.GONE);
				layoutNI.setVisibility(View.GONE);
				layoutEnquiryCourse.setVisibility(View.GONE);
				courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(null);
				isPayFromEMI=false;
			}
		}
	}

	public void changeInstallmentStatus() {
		// Marks the chosen installment as Completed in the cached objects. The match is found with
		// equals.
		for (Installment installment:installments) {
			if(selectedInstallment.equals(installment)){
				installment.setStatus("Completed");
			}
		}
	}

	private boolean validateNIA(boolean isValid) {
		// Same rule as the NIA focus check, applied on Next. The passed-in result is returned
		// unchanged unless NIA exceeds the remaining amount.
		if (!courseWisePaymentActivity.paymentCommand.isNotRestrictNIA() && StringUtility.isNotEmpty(tvRemFees.getText().toString()) && StringUtility.isNotEmpty(etNIA.getText().toString())) {
			Double nialFees = Double.parseDouble(etNIA.getText().toString());
			Double remFees = Double.parseDouble(tvRemFees.getText().toString());
			if (nialFees > remFees) {
				isValid = false;
				etNIA.setError("NIA can not be greater tha Remaining Amount");
				Toast.makeText(context, "NIA can not be greater tha Remaining Amount", Toast.LENGTH_LONG).show();
			} else {

				etNIA.setError(null);
			}
		}
		return isValid;
	}

	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Responds only to the EMI label. Other views that use this listener, such as the
			// popup's cancel label, do nothing here.
			if (view.getId() == R.id.tvEMI) {
				getDefinedEMIs();
			}
		}
	}
}
