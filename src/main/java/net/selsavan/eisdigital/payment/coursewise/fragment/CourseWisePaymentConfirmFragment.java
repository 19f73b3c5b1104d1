/*
 * Shows the confirmation step of the course-wise payment wizard and writes the user's notification
 * choices and remark into the host activity's shared paymentCommand. The host must be a
 * CourseWisePaymentActivity, because its paymentCommand, selectedPaymentType, courseRemaining and
 * profileBasicDetails are read and written directly. onCreateView must run before setFormData,
 * onNextButtonHandler or onPaymentTypeChanged, since it assigns every widget they touch.
 * setFormData fills the summary from the command and from the company-detail fragment.
 * onNextButtonHandler copies the checkboxes and remark back into the command and then validates
 * the remark.
 */
package net.selsavan.eisdigital.payment.coursewise.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.stud.hib.Coursesubscription;

import java.text.DecimalFormat;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.payment.coursewise.CourseWisePaymentActivity;
import net.selsavan.eisdigital.payment.simple.PaymentProgressMobileStepper;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;
import net.selsavan.eisdigital.wizard.StepperFragment;

public class CourseWisePaymentConfirmFragment extends StepperFragment {
	Context context;

	/**
	 * Holds the wizard state that every step shares; the fee command on it is what the checkbox
	 * listeners and onNextButtonHandler update.
	 */
	CourseWisePaymentActivity courseWisePaymentActivity;

	View view;
	TextView tvStudName, tvMode, tvCommittedAmount, tvRemFees, tvCourse, tvPaidAmount, tvGST,tvNIA,tvNID;
	EditText etRemark;
	CheckBox cbSMS, cbEMail, cbStudentNotif;
	LinearLayout layoutCourse, layoutPaymentDetail, layoutPaymentMode,layoutNI;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws ClassCastException if this fragment is hosted by any other activity
		// type.
		courseWisePaymentActivity = (CourseWisePaymentActivity) getActivity();

		context = getContext();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.course_wise_payment_confirm_fragment, container, false);

		tvStudName = view.findViewById(R.id.tvStudName);
		tvCommittedAmount = view.findViewById(R.id.tvCommittedAmount);
		tvRemFees = view.findViewById(R.id.tvRemFees);
		tvPaidAmount = view.findViewById(R.id.tvPaidAmount);
		tvPaidAmount = view.findViewById(R.id.tvPaidAmount);

		layoutNI = (LinearLayout) view.findViewById(R.id.layoutNI);
		tvNID = (TextView) view.findViewById(R.id.tvNID);
		tvNIA = (TextView) view.findViewById(R.id.tvNIA);

		tvMode = view.findViewById(R.id.tvMode);
		tvGST = view.findViewById(R.id.tvGST);

		cbSMS = (CheckBox) view.findViewById(R.id.cbSMS);
		cbEMail = (CheckBox) view.findViewById(R.id.cbEMail);

		tvCourse = view.findViewById(R.id.tvCourse);
		layoutCourse = view.findViewById(R.id.layoutCourse);

		cbStudentNotif = view.findViewById(R.id.cbStudentNotif);

		layoutPaymentDetail = view.findViewById(R.id.layoutPaymentDetail);
		layoutPaymentMode = view.findViewById(R.id.layoutPaymentMode);

		etRemark = view.findViewById(R.id.etRemark);

		// While the remark field has focus, the parent is asked not to steal touches, so the field
		// can scroll its own text instead of the page.
		etRemark.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Tell the parent scrollview not to intercept the
				// touch events if the EditText is touched
				if (etRemark.hasFocus()) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// Masking with ACTION_MASK strips any pointer index, so the comparison sees
					// only the action.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false; // Pass event on to kid listener
			}
		});

		// The course row stays hidden until setFormData runs for a Fees payment.
		layoutCourse.setVisibility(View.GONE);


		// One listener type serves all three boxes and tells them apart by view id, so each toggle
		// updates the fee command at once.
		cbSMS.setOnCheckedChangeListener(new CustomCheckedChangeListener());
		cbEMail.setOnCheckedChangeListener(new CustomCheckedChangeListener());
		cbStudentNotif.setOnCheckedChangeListener(new CustomCheckedChangeListener());

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Every hide or show of this fragment re-runs onResume.
		onResume();
	}

	@Override
	public boolean onNextButtonHandler() {
		//Do something when the Next button is press and return true to go-on or false to not
		boolean isValid = false;

		// The checkbox states are written again here, so the command matches the screen even if a
		// listener call was missed.
		boolean isSMS = cbSMS.isChecked();
		boolean isEmail = cbEMail.isChecked();
		boolean isStudentNotify = cbStudentNotif.isChecked();

		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setSendSms(isSMS);
		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setSendMail(isEmail);
		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setNotif_feesPayment_student(isStudentNotify);

		String remark = etRemark.getText().toString();

		courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setPaymentRemark(remark);
		// The remark is stored before validation runs, so an invalid remark still ends up in the
		// command while the step refuses to advance.
		isValid = isValidConfirmFragmentFormData();
		return isValid;
	}

	/**
	 * Fills the summary from the fee command; cs is only read for a Fees payment, to show its
	 * course name.
	 */
	public void setFormData(Coursesubscription cs) {
		tvStudName.setText(courseWisePaymentActivity.profileBasicDetails.getName());
		// intValue drops the fraction, so a committed fee of 1500.75 is shown as 1500.
		tvCommittedAmount.setText(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getCommittedFee().intValue()+"");
		tvRemFees.setText(courseWisePaymentActivity.courseRemaining.intValue()+"");
		tvPaidAmount.setText(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount().intValue()+"");

		if (StringUtility.isNotEmpty(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getNextIntallDate())) {
			tvNID.setText(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getNextIntallDate());
		} else {
			tvNID.setText("N/A");
		}

		if (courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getNextIntallAmt() != null) {
			tvNIA.setText(context.getResources().getString(R.string.Rs) + " " + courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getNextIntallAmt().intValue());
		} else {
			tvNIA.setText("N/A");
		}

		// The section is hidden only when both values are null; an empty date string with a null
		// amount keeps it visible, showing N/A twice.
		if (courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getNextIntallDate() == null && courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getNextIntallAmt() == null) {
			layoutNI.setVisibility(View.GONE);
		} else {
			layoutNI.setVisibility(View.VISIBLE);
		}
		tvMode.setText(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getPaymentMode());


		if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
			tvCourse.setText(cs.getCourse().getName());
			layoutCourse.setVisibility(View.VISIBLE);
		} else {
			layoutCourse.setVisibility(View.GONE);
		}

		// Takes the fragment at position 1 in the fragment manager and assumes it is the
		// company-detail step; any other order breaks the cast.
		CourseWiseCompanyDetailFragment companyDetailFragment = (CourseWiseCompanyDetailFragment) getFragmentManager().getFragments().get(1);
		if (companyDetailFragment.selectedTax != null) {
			String taxName = companyDetailFragment.selectedTax.getName();
			// At most two decimals and the locale's grouping, so a tax of 1234.567 is shown as
			// 1,234.57.
			DecimalFormat f = new DecimalFormat();
			f.setMaximumFractionDigits(2);
			tvGST.setText("Included " + companyDetailFragment.selectedTax.getDisplayName() + " " + context.getResources().getString(R.string.Rs) +"  "  + f.format(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getTotalTaxAmount()));
			tvGST.setVisibility(View.VISIBLE);
		} else {
			tvGST.setVisibility(View.GONE);
		}

		// setChecked fires the listeners, which write the same values back into the command.
		cbSMS.setChecked(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getSendSms());
		cbEMail.setChecked(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getSendMail());
		cbStudentNotif.setChecked(courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().getNotif_feesPayment_student());

	}

	/**
	 * Returns true only when ValidationUtil finds no special symbol in the remark, and clears any
	 * earlier error on success.
	 */
	public boolean isValidConfirmFragmentFormData() {
		boolean isValid = false;

		String remark = etRemark.getText().toString();

		boolean isFormValid = true;
		if (ValidationUtil.isSpecialSymbolIn(remark)) {
			etRemark.setError("Special symbol/character not allowed");
			isFormValid = false;
		} else {
			etRemark.setError(null);
		}

		if (isFormValid) {
			isValid = true;
		}

		return isValid;
	}


	/**
	 * @param paymentType
	 * Final Mode of Payment
	 */
	public void onPaymentTypeChanged(PaymentType paymentType){
		// Fees shows payment detail, next installment and mode; Penalty hides all three;
		// Additional shows only the mode. A null or any other type leaves visibility as it was.
		courseWisePaymentActivity.selectedPaymentType = paymentType;
		if (courseWisePaymentActivity.selectedPaymentType != null) {
			if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
				layoutPaymentDetail.setVisibility(View.VISIBLE);
				layoutNI.setVisibility(View.VISIBLE);
				layoutPaymentMode.setVisibility(View.VISIBLE);
			}

			//if Penalty
			else if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Penalty)) {
				layoutPaymentDetail.setVisibility(View.GONE);
				layoutNI.setVisibility(View.GONE);
				layoutPaymentMode.setVisibility(View.GONE);
			} else if (courseWisePaymentActivity.selectedPaymentType.equals(PaymentType.Additional)) {//Additional
				layoutPaymentDetail.setVisibility(View.GONE);
				layoutNI.setVisibility(View.GONE);
				layoutPaymentMode.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each checkbox maps to one flag on the fee command: cbEMail to send mail, cbSMS to send SMS,
	 * cbStudentNotif to the student fee-payment notification.
	 */
	class CustomCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.cbEMail:
					boolean isEmail = cbEMail.isChecked();
					courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setSendMail(isEmail);
					break;
				case R.id.cbSMS:
					boolean isSMS = cbSMS.isChecked();
					courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setSendSms(isSMS);
					break;
				case R.id.cbStudentNotif:
					boolean isStudentNotify = cbStudentNotif.isChecked();
					courseWisePaymentActivity.paymentCommand.getFeePaymentCommand().setNotif_feesPayment_student(isStudentNotify);
					break;
			}
		}
	}

	/**
	 * Called by the stepper when the payment type changes; it shows a toast, stores the type and
	 * re-applies the section visibility.
	 */
	class FragmentRefreshListener implements PaymentProgressMobileStepper.FragmentRefreshListener {
		@Override
		public void onRefresh(PaymentType selectedPaymentType) {
			Toast.makeText(context, "Amount", Toast.LENGTH_LONG).show();
			courseWisePaymentActivity.selectedPaymentType = selectedPaymentType;
			onPaymentTypeChanged(selectedPaymentType);
		}
	}
}
