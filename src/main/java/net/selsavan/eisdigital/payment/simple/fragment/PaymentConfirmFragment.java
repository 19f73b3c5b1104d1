/*
 * Shows the final summary of the fee payment and keeps the notification checkboxes and the remark
 * in step with PaymentActivity's FeePaymentCommand. The host activity is cast in onCreate, and the
 * views are bound in onCreateView. setFormData fills the summary from the command, from the
 * activity's remaining fee and from the tax on the company step. It then applies the visibility
 * for the current payment type. Each checkbox toggle writes all three flags into the command at
 * once. Next also stores the remark and validates it.
 */
package net.selsavan.eisdigital.payment.simple.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.stud.command.FeePaymentCommand;

import java.text.DecimalFormat;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.payment.simple.PaymentActivity;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;
import net.selsavan.eisdigital.wizard.StepperFragment;

/**
 * Last step of the fee payment: a summary of the payment, the notification choices (SMS, e-mail,
 * student notification) and the remark, written into PaymentActivity's fee command. It uses the
 * layout of the course-wise confirm step; its course row stays hidden.
 */
public class PaymentConfirmFragment extends StepperFragment {
    Context context;
    /**
     * Cast without a check: hosting this fragment in any other activity throws ClassCastException
     * in onCreate.
     */
    PaymentActivity paymentActivity;

    /**
     * Null until onCreateView runs; onPaymentTypeChanged uses this to tell whether the views exist
     * yet.
     */
    View view;
    TextView tvStudName, tvMode, tvCommittedAmount, tvRemFees, tvPaidAmount, tvGST, tvNIA, tvNID;
    EditText etRemark;
    CheckBox cbSMS, cbEMail, cbStudentNotif;
    LinearLayout layoutCourse, layoutPaymentDetail, layoutPaymentMode, layoutNI;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentActivity = (PaymentActivity) getActivity();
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
        layoutNI = view.findViewById(R.id.layoutNI);
        tvNID = view.findViewById(R.id.tvNID);
        tvNIA = view.findViewById(R.id.tvNIA);
        tvMode = view.findViewById(R.id.tvMode);
        tvGST = view.findViewById(R.id.tvGST);
        cbSMS = view.findViewById(R.id.cbSMS);
        cbEMail = view.findViewById(R.id.cbEMail);
        cbStudentNotif = view.findViewById(R.id.cbStudentNotif);
        layoutCourse = view.findViewById(R.id.layoutCourse);
        layoutPaymentDetail = view.findViewById(R.id.layoutPaymentDetail);
        layoutPaymentMode = view.findViewById(R.id.layoutPaymentMode);
        etRemark = view.findViewById(R.id.etRemark);

        layoutCourse.setVisibility(View.GONE);

        // One shared listener rewrites all three flags on any toggle, so the command holds the
        // choices even when the user leaves the step without pressing Next.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                copyNotificationChoices();
            }
        };
        cbSMS.setOnCheckedChangeListener(checkedChangeListener);
        cbEMail.setOnCheckedChangeListener(checkedChangeListener);
        cbStudentNotif.setOnCheckedChangeListener(checkedChangeListener);
        return view;
    }

    /**
     * Copies the notification choices and the remark into the fee command, then checks the remark.
     */
    @Override
    public boolean onNextButtonHandler() {
        // Copied again here so the command matches the boxes even if none was toggled since they
        // were filled.
        copyNotificationChoices();
        // The remark goes into the command before it is checked, so a rejected remark is still
        // stored there when false is returned.
        paymentActivity.paymentCommand.getFeePaymentCommand().setPaymentRemark(etRemark.getText().toString());
        return isValidConfirmFragmentFormData();
    }

    private void copyNotificationChoices() {
        FeePaymentCommand feePaymentCommand = paymentActivity.paymentCommand.getFeePaymentCommand();
        feePaymentCommand.setSendSms(cbSMS.isChecked());
        feePaymentCommand.setSendMail(cbEMail.isChecked());
        feePaymentCommand.setNotif_feesPayment_student(cbStudentNotif.isChecked());
    }

    /**
     * Fills the summary from the fee command, the remaining fee left after this payment and the tax
     * chosen on the company step.
     */
    public void setFormData() {
        FeePaymentCommand feePaymentCommand = paymentActivity.paymentCommand.getFeePaymentCommand();
        tvStudName.setText(paymentActivity.profileBasicDetails != null ? paymentActivity.profileBasicDetails.getName() : "");
        // intValue drops any fraction, e.g. a committed fee of 1500.75 shows "1500"; a null fee
        // shows an empty text.
        tvCommittedAmount.setText(feePaymentCommand.getCommittedFee() != null ? feePaymentCommand.getCommittedFee().intValue() + "" : "");
        tvRemFees.setText(paymentActivity.remainingFee.intValue() + "");
        tvPaidAmount.setText(feePaymentCommand.getPaidAmount() != null ? feePaymentCommand.getPaidAmount().intValue() + "" : "");

        // A date that StringUtility.isNotEmpty rejects shows "N/A".
        if (StringUtility.isNotEmpty(feePaymentCommand.getNextIntallDate())) {
            tvNID.setText(feePaymentCommand.getNextIntallDate());
        } else {
            tvNID.setText("N/A");
        }
        if (feePaymentCommand.getNextIntallAmt() != null) {
            // The amount gets the R.string.Rs text and a space in front, and its fraction is
            // dropped.
            tvNIA.setText(context.getResources().getString(R.string.Rs) + " " + feePaymentCommand.getNextIntallAmt().intValue());
        } else {
            tvNIA.setText("N/A");
        }
        tvMode.setText(feePaymentCommand.getPaymentMode());

        // Takes the fragment at index 1 of the fragment manager's list and casts it. This requires
        // the company detail step to be the second fragment attached.
        CompanyDetailFragment companyDetailFragment = (CompanyDetailFragment) getFragmentManager().getFragments().get(1);
        if (companyDetailFragment.selectedTax != null && feePaymentCommand.getTotalTaxAmount() != null) {
            // At most two fraction digits, e.g. a tax of 18.456 is shown as "18.46"; the row shows
            // only when both a tax and a tax amount exist.
            DecimalFormat f = new DecimalFormat();
            f.setMaximumFractionDigits(2);
            tvGST.setText("Included " + companyDetailFragment.selectedTax.getDisplayName() + " " + context.getResources().getString(R.string.Rs) + "  " + f.format(feePaymentCommand.getTotalTaxAmount()));
            tvGST.setVisibility(View.VISIBLE);
        } else {
            tvGST.setVisibility(View.GONE);
        }

        // The boxes are filled from the command. The change listener copies them back, so this
        // round trip leaves the command's flags as they were.
        boolean sendSms = feePaymentCommand.getSendSms(), sendMail = feePaymentCommand.getSendMail(), studentNotif = feePaymentCommand.getNotif_feesPayment_student();
        cbSMS.setChecked(sendSms);
        cbEMail.setChecked(sendMail);
        cbStudentNotif.setChecked(studentNotif);

        // This has to come before the hide below. For Fees the type handler makes the next
        // instalment row visible again, and the check that follows then hides it when there is
        // neither a date nor an amount.
        onPaymentTypeChanged(paymentActivity.selectedPaymentType);
        if (feePaymentCommand.getNextIntallDate() == null && feePaymentCommand.getNextIntallAmt() == null) {
            layoutNI.setVisibility(View.GONE);
        }
    }

    /**
     * The remark may not hold special symbols.
     */
    public boolean isValidConfirmFragmentFormData() {
        String remark = etRemark.getText().toString();
        // On rejection the error shows on the remark field. A valid remark clears any earlier
        // error message.
        if (ValidationUtil.isSpecialSymbolIn(remark)) {
            etRemark.setError("Special symbol/character not allowed");
            return false;
        }
        etRemark.setError(null);
        return true;
    }

    /**
     * Fees shows the payment detail, next instalment and mode; Penalty hides them; Additional
     * shows only the mode.
     */
    public void onPaymentTypeChanged(PaymentType paymentType) {
        // Can be called by the stepper before the views exist, or with no type; both return
        // without any change. A type other than the three below also leaves the visibility as it
        // was.
        if (paymentType == null || view == null) {
            return;
        }
        if (paymentType.equals(PaymentType.Fees)) {
            layoutPaymentDetail.setVisibility(View.VISIBLE);
            layoutNI.setVisibility(View.VISIBLE);
            layoutPaymentMode.setVisibility(View.VISIBLE);
        } else if (paymentType.equals(PaymentType.Penalty)) {
            layoutPaymentDetail.setVisibility(View.GONE);
            layoutNI.setVisibility(View.GONE);
            layoutPaymentMode.setVisibility(View.GONE);
        } else if (paymentType.equals(PaymentType.Additional)) {
            layoutPaymentDetail.setVisibility(View.GONE);
            layoutNI.setVisibility(View.GONE);
            layoutPaymentMode.setVisibility(View.VISIBLE);
        }
    }
}
