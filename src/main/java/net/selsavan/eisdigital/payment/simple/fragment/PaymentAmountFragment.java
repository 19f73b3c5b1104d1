/*
 * Collects the amount for one step of a payment wizard and, when Next is pressed, writes it and
 * the next-installment fields (etNIA, etNID) into the host PaymentActivity's fee payment command.
 * onCreate reads two institute config flags and any installments the activity already holds, and
 * onCreateView binds the views and listeners that keep the remaining-fee label in step with the
 * typed amount. Tapping tvEMI loads the installment list, either from memory or through
 * GetDefinedEMIAsyncTask, and shows it in a dialog whose rows call onClickPay to prefill the
 * fields. onPaymentTypeChanged switches the visible sections and field locks between Fees, Penalty
 * and Additional. onCreate must run before onCreateView, which reads paymentActivity and
 * allow_course_EMI.
 */
package net.selsavan.eisdigital.payment.simple.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.base.hib.Installment;
import com.xabber.android.data.Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.payment.simple.PaymentActivity;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.wizard.StepperFragment;

@SuppressWarnings("deprecation")
public class PaymentAmountFragment extends StepperFragment {

    Context context;

    CustomDialogWithMsg customDialogWithMsg;
    EditText etAmount;
    EditText etNID;
    EditText etNIA;
    TextView tvPaymentType;
    TextView tvStudName;
    TextView tvCommFees;
    TextView tvRemFees;
    LinearLayout layoutPaymentDetail;
    LinearLayout layoutNI;

    TextView tvEMI;

    AlertDialog emiDialog;

    /**
     * Starts empty. onCreate replaces it with the activity's list when that list is non-empty, and
     * getEMISuccessHandler replaces it with the server's list; the adapter and onClickPay read
     * whatever list this field holds at that moment.
     */
    List<Installment> installments = new ArrayList<>(0);
    PaymentActivity paymentActivity;

    InstFormConfigDao instFormConfigDao;
    /**
     * When true and profile details exist, the amount and next-installment fields are locked, so
     * their values come only from prefills or from picking an EMI row.
     */
    Boolean allow_course_EMI;

    /**
     * Set to true only in onClickPay and never reset in this class, so once a row is picked, every
     * later Next press compares the typed amount with selectedInstallment.
     */
    boolean isPayFromEMI = false;

    Installment selectedInstallment;
    Installment nextInstallment;
    /**
     * Read once in onCreate; onCreateView hides layoutPaymentDetail when it is true.
     */
    boolean isHideCompleteIncome = false;

    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);

        context = getContext();
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        paymentActivity = (PaymentActivity) getActivity();

        instFormConfigDao = new InstFormConfigDao(context);
        allow_course_EMI = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_course_predefine_emi, ConfigFormName.institute_common_setting, PrefHelper.get(Application.getInstance()).getInstId());
        // An empty or null list on the activity keeps this fragment's own empty list, so the first
        // tap on tvEMI queries the server.
        if (paymentActivity.installments != null && paymentActivity.installments.size() != 0) {
            installments = paymentActivity.installments;
        }

        isHideCompleteIncome = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_complete_income, ConfigFormName.institute_common_setting, PrefHelper.get(Application.getInstance()).getInstId());

    }


    @Override
    public boolean onNextButtonHandler() {
        boolean result = true;

        // A lone "." is treated like empty input, because Double.parseDouble(".") would throw
        // NumberFormatException.
        if (StringUtility.isNotEmpty(etAmount.getText().toString()) && !etAmount.getText().toString().equals(".")) {
            paymentActivity.paymentCommand.getFeePaymentCommand().setPaidAmount(Double.parseDouble(etAmount.getText().toString()));
            // Is false only under Fees when the paid amount exceeds the command's remaining fee.
            // For example, with a remaining fee of 5000, paying 6000 fails as Fees but passes as
            // Penalty.
            result = (!paymentActivity.selectedPaymentType.equals(PaymentType.Fees) || paymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount() > paymentActivity.paymentCommand.getFeePaymentCommand().getRemainingFee() == false);
            // Checked after the line above and overrides it, so any amount below 1 fails even when
            // positive: 0.5 is rejected.
            if (paymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount() < 1) {
                etAmount.setError("Amount must be greater than 0");
                result = false;
            }
        } else {
            etAmount.setError("Required");
            result = false;
        }

        // One config lookup governs the required checks for both etNIA and etNID; a null result
        // counts as not required.
        Boolean nidCompulsory = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_nid_nia_compulsory, ConfigFormName.demo_payment_setting, PrefHelper.get(Application.getInstance()).getInstId());
        // A non-empty etNIA is stored on the command even when an earlier check has already set
        // result to false.
        if (StringUtility.isNotEmpty(etNIA.getText().toString())) {
            paymentActivity.paymentCommand.getFeePaymentCommand().setNextIntallAmt(Double.parseDouble(etNIA.getText().toString()));
        } else if (nidCompulsory != null && nidCompulsory) {
            etNIA.setError("Required");
            result = false;
        }

        if (StringUtility.isNotEmpty(etNID.getText().toString())) {
            paymentActivity.paymentCommand.getFeePaymentCommand().setNextIntallDate(etNID.getText().toString());
        } else if (nidCompulsory != null && nidCompulsory) {
            etNID.setError("Required");
            result = false;
        }

        // Runs only after a row was picked in the EMI dialog, and only when the amount text can be
        // parsed.
        if (isPayFromEMI && StringUtility.isNotEmpty(etAmount.getText().toString()) && !etAmount.getText().toString().equals(".")) {
            // Compares whole parts only, since both sides are truncated to int. A typed "1500.75"
            // against an installment of 1500 counts as unchanged, while "1400" marks the amount as
            // changed and drops the installment list from the command.
            if (Float.valueOf(Float.parseFloat(etAmount.getText().toString())).intValue() != selectedInstallment.getAmount().intValue()) {
                paymentActivity.paymentCommand.getFeePaymentCommand().setIsPaidAmountChanged("Yes");
                paymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(null);
            } else {
                if (paymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
                    paymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(installments);
                    changeInstallmentStatus();
                }
                paymentActivity.paymentCommand.getFeePaymentCommand().setIsPaidAmountChanged("No");
            }
            if (selectedInstallment != null) {
                paymentActivity.paymentCommand.getFeePaymentCommand().setInstallmentId(selectedInstallment.getInstalmentId());
            }
            // Runs in both branches. Under Fees, the selected row in the local list is therefore
            // marked Completed even when the amount was changed; in the unchanged branch it has
            // already been marked, and marking it again sets the same status.
            if (selectedInstallment != null && installments != null && paymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
                changeInstallmentStatus();
            }
        }

        // validateNIA can only turn a true result into false, so earlier failures are kept.
        boolean isValidNiA = validateNIA(result);
        // Takes the second fragment held by the fragment manager as the CompanyDetailFragment; its
        // form data is filled only when this step validates.
        CompanyDetailFragment fragment = (CompanyDetailFragment) getFragmentManager().getFragments().get(1);
        if (isValidNiA) {
            fragment.setFormData();
        }

        return isValidNiA;
    }


    @Override
    public View onCreateView(android.view.LayoutInflater inflater,
                             android.view.ViewGroup container,
                             android.os.Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.payment_amount_fragment, container, false);

        tvEMI = (TextView) layout.findViewById(R.id.tvEMI);
        tvStudName = (TextView) layout.findViewById(R.id.tvStudName);
        tvCommFees = (TextView) layout.findViewById(R.id.tvCommFees);
        tvRemFees = (TextView) layout.findViewById(R.id.tvRemFees);
        etAmount = (EditText) layout.findViewById(R.id.etAmount);
        etNID = (EditText) layout.findViewById(R.id.etNID);
        etNIA = (EditText) layout.findViewById(R.id.etNIA);
        layoutPaymentDetail = (LinearLayout) layout.findViewById(R.id.layoutPaymentDetail);
        layoutNI = (LinearLayout) layout.findViewById(R.id.layoutNI);

        // Without profile details, the labels stay unset and tvEMI gets no listener, so tapping it
        // does nothing.
        if (paymentActivity.profileBasicDetails != null) {
            tvStudName.setText(paymentActivity.profileBasicDetails.getName());
            // intValue truncates, so a committed fee of 2500.9 is shown as 2500.
            tvCommFees.setText("" + paymentActivity.paymentCommand.getFeePaymentCommand().getCommittedFee().intValue());
            tvRemFees.setText("" + paymentActivity.paymentCommand.getFeePaymentCommand().getRemainingFee().intValue());
            tvEMI.setOnClickListener(new MyOnClickListener());
        }
        if (allow_course_EMI) {
            if (paymentActivity.profileBasicDetails != null) {
                if (paymentActivity.profileBasicDetails.getIsPaymentEmi() == false) {
                    // The TextWatcher is added further down, so this prefill does not pass through
                    // it and tvRemFees keeps the full remaining fee. A remaining fee of 5000 gives
                    // an amount of "5000" with the label still at "5000".
                    etAmount.setText(tvRemFees.getText());
                }
                etAmount.setEnabled(false);
                etNID.setEnabled(false);
                etNIA.setEnabled(false);
            }
        }
        etNID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The date picker opens at the current time and writes the chosen date back into
                // etNID.
                TimeUtility.openDatePicker(etNID, context, new Date().getTime(), null);
            }
        });
        // Checks etNIA on focus loss unless the command's isNotRestrictNIA is true. It compares
        // against the label, which already has the typed amount subtracted: with a remaining fee
        // of 5000 and an amount of 3000 the label reads 2000, so an NIA of 2500 is flagged.
        etNIA.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etNIA.setError(null);

                if (!hasFocus && !paymentActivity.paymentCommand.isNotRestrictNIA()) {
                    if (StringUtility.isNotEmpty(tvRemFees.getText().toString()) && StringUtility.isNotEmpty(etNIA.getText().toString())) {
                        Double NIA = Double.parseDouble(etNIA.getText().toString());
                        Double remFees = Double.parseDouble(tvRemFees.getText().toString());
                        if (NIA > remFees) {
                            etNIA.setError("NIA can not be greater tha Remaining Amount");
                            Toast.makeText(context, "NIA can not be greater tha Remaining Amount", Toast.LENGTH_LONG).show();
                        } else {
                            etNIA.setError(null);
                        }
                    }
                }
            }
        });

        // Acts only under Fees, and recomputes on every keystroke the label and
        // paymentActivity.remainingFee as the command's remaining fee minus the typed amount. With
        // 5000 remaining, typing "1", "12", "120" shows 4999, 4988, 4880.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (paymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {
                    // Empty or "." text counts as 0, which restores the full remaining fee on the
                    // label.
                    Double txtPaidFee = 0D;

                    if (StringUtility.isNotEmpty(charSequence.toString()) && !charSequence.toString().equalsIgnoreCase(".")) {
                        txtPaidFee = Double.parseDouble(charSequence.toString());
                    } else if (charSequence.toString().equalsIgnoreCase(".")) {
                        etAmount.setError("Amount must be greater than 0");
                    }

                    // setText("") re-enters this listener with empty text, which resets the label
                    // to the full remaining fee. The error is set after that call returns, so it
                    // stays on the field.
                    if (txtPaidFee > paymentActivity.paymentCommand.getFeePaymentCommand().getRemainingFee()) {
                        etAmount.setText("");
                        etAmount.setError("Amount can not be greater than Remaining Amount");
                    } else {
                        Double remFees = (paymentActivity.paymentCommand.getFeePaymentCommand().getRemainingFee() - txtPaidFee);
                        paymentActivity.remainingFee = remFees;
                        tvRemFees.setText("" + remFees.intValue());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (isHideCompleteIncome) {
            layoutPaymentDetail.setVisibility(View.GONE);
        }

        return layout;
    }

    /**
     * Takes one of three paths: the isGoForPayOTP flag only shows a message, a list already held
     * opens the dialog at once, and otherwise the list is requested with the enquiry number and,
     * when present, the course subscription id.
     */
    public void getDefinedEMIs() {

        if (paymentActivity.isGoForPayOTP) {
            customDialogWithMsg.showDialogMessage("EMI not found", "EMI not defined", false);
            return;
        }

        if (installments.size() > 0) {
            openEMIPopup();
            return;
        }

        Map<String, Object> param = new HashMap<>(0);
        param.put("enquiryId", paymentActivity.paymentCommand.getFeePaymentCommand().getEnquiryNo());
        if (paymentActivity.paymentCommand.getFeePaymentCommand().getInstallmentsCourseSubscriptionId() != null) {
            param.put("installmentsCourseSubscriptionId", paymentActivity.paymentCommand.getFeePaymentCommand().getInstallmentsCourseSubscriptionId());
        }
        new GetDefinedEMIAsyncTask(param).execute();
    }

    /**
     * Called on the main thread from onPostExecute. An error or failed response shows a failure
     * dialog and toasts the raw response text, leaving the held list unchanged.
     */
    public void getEMISuccessHandler(String response) {
        if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
            customDialogWithMsg.showFailMessage("Failed to load EMI details", true);
            Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            return;
        }

        // Once this list is non-empty, later taps on tvEMI reuse it through getDefinedEMIs without
        // another request.
        installments = JsonUtil.jsonToList(response, Installment.class);
        if (installments != null && installments.size() > 0) {
            customDialogWithMsg.dismiss();

            openEMIPopup();
        } else {
            customDialogWithMsg.showDialogMessage("EMI not found", "EMI not defined", false);
        }
    }

    /**
     * Builds a new dialog and adapter on each call; emiDialog keeps the latest one, so the cancel
     * button and onClickPay dismiss the dialog that is showing.
     */
    public void openEMIPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        RelativeLayout layoutEMI = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_emi_popup, null, false);
        builder.setView(layoutEMI);

        prepareEMIView(layoutEMI);

        emiDialog = builder.create();
        emiDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                emiDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                emiDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        emiDialog.show();

        // Applied after show, so a touch outside the dialog also closes it without picking a row.
        emiDialog.setCanceledOnTouchOutside(true);
    }

    public void prepareEMIView(RelativeLayout layoutEMI) {

        LinearLayoutManager llm = new LinearLayoutManager(context);
        RecyclerView rvEMI = (RecyclerView) layoutEMI.findViewById(R.id.rvEMI);
        rvEMI.setLayoutManager(llm);
        rvEMI.setAdapter(new EMIAdapter());

        TextView btnCancel = (TextView) layoutEMI.findViewById(R.id.btnCancel);
        // Shares MyOnClickListener with tvEMI; that listener tells them apart by view id.
        btnCancel.setOnClickListener(new MyOnClickListener());
    }

    public void dismissEMIDialog() {
        if (emiDialog != null) {
            emiDialog.dismiss();
        }
    }

    /**
     * Reads the fragment's installments field directly, so the row count and contents follow that
     * field at bind time.
     */
    class EMIAdapter extends RecyclerView.Adapter<EMIAdapter.EMIViewHolder> {

        public EMIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutEMIRow = getLayoutInflater().inflate(R.layout.layout_emi_row, null, false);
            layoutEMIRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            return new EMIViewHolder(layoutEMIRow);
        }

        public void onBindViewHolder(EMIViewHolder holder, int position) {
            Installment installment = installments.get(position);

            // The 1-based row number is also the index of the following installment: the row at
            // position 0 has srNo 1, and installments.get(1) is the next one.
            final int srNo = position + 1;
            holder.tvDate.setText(installment.getDate());
            holder.tvAmount.setText("" + installment.getAmount());
            holder.tvSrNo.setText("" + (srNo));
            holder.btnPay.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);

            // The Pay button and the whole row both call onClickPay with the same positions.
            holder.btnPay.setOnClickListener(new EMIDialogClickListener(srNo, position));
            holder.itemView.setOnClickListener(new EMIDialogClickListener(srNo, position));
        }

        public int getItemCount() {
            return installments.size();
        }

        /**
         * Holds the positions captured when the row was bound, so each click refers to that row's
         * index.
         */
        class EMIDialogClickListener implements View.OnClickListener {

            int nextElementPos;
            int position;

            public EMIDialogClickListener(int nextElementPos, int position) {
                this.nextElementPos = nextElementPos;
                this.position = position;
            }


            @Override
            public void onClick(View v) {
                onClickPay(v, nextElementPos, position);
            }
        }

        class EMIViewHolder extends RecyclerView.ViewHolder {
            public TextView tvSrNo;
            public TextView tvDate;
            public TextView tvAmount;
            public TextView btnPay;


            public EMIViewHolder(View itemView) {
                super(itemView);

                tvSrNo = (TextView) itemView.findViewById(R.id.tvSrNo);
                tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
                btnPay = (TextView) itemView.findViewById(R.id.btnPay);
            }
        }
    }


    /**
     * Records the pick and prefills the fields from the chosen row and the row after it. It stores
     * the installment id on the command and closes the dialog, so the user returns to the locked
     * fields already filled.
     */
    public void onClickPay(View v, int nextElementPos, int position) {
        isPayFromEMI = true;

        etAmount.setError(null);
        // The last row has no next installment, so NIA and NID are emptied below.
        nextInstallment = null;
        // With three installments, tapping position 1 passes 2 and takes the third installment as
        // the next one; tapping position 2 passes 3, which is not below the size.
        if (nextElementPos < installments.size()) {
            nextInstallment = installments.get(nextElementPos);
        }
        selectedInstallment = installments.get(position);
        // Only the whole part is written, which keeps the truncated comparison in
        // onNextButtonHandler equal. This setText also fires the TextWatcher: under Fees, with
        // 5000 remaining and an installment of 1500.4, the amount reads "1500" and the label 3500.
        etAmount.setText("" + selectedInstallment.getAmount().intValue());
        if (nextInstallment != null) {
            // Filled after the amount, so validateNIA compares it with the already reduced label.
            etNIA.setText("" + nextInstallment.getAmount().intValue());
            etNID.setText("" + nextInstallment.getDate());
        } else {
            etNIA.setText("");
            etNID.setText("");
        }

        paymentActivity.paymentCommand.getFeePaymentCommand().setInstallmentId(selectedInstallment.getInstalmentId());

        emiDialog.dismiss();
    }


    /**
     * Stores the type on the activity first, so the TextWatcher fired by the setText calls below
     * already sees the new type. A null type leaves the view unchanged.
     */
    public void onPaymentTypeChanged(PaymentType selectedPaymentType) {
        paymentActivity.selectedPaymentType = selectedPaymentType;

        if (paymentActivity.selectedPaymentType != null) {
            if (paymentActivity.selectedPaymentType.equals(PaymentType.Fees)) {

                // Making layoutPaymentDetail visible here overrides the hide applied in
                // onCreateView when isHideCompleteIncome is set.
                layoutPaymentDetail.setVisibility(View.VISIBLE);
                tvEMI.setVisibility(View.VISIBLE);
                layoutNI.setVisibility(View.VISIBLE);
                paymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(installments);

                if (allow_course_EMI) {
                    if (paymentActivity.profileBasicDetails != null) {
                        if (paymentActivity.profileBasicDetails.getIsPaymentEmi() == false) {
                            // Fills the remaining fee from the command, as onCreateView does;
                            // validatePaidAmount below then clears it if it exceeds the remaining
                            // fee.
                            etAmount.setText("" + paymentActivity.paymentCommand.getFeePaymentCommand().getRemainingFee().intValue());
                        } else {
                            // For a profile that pays by EMI, the fields are emptied while staying
                            // disabled, so an amount can only come from picking a row in the EMI
                            // dialog. Clearing the amount also resets the label through the
                            // TextWatcher.
                            etAmount.setText("");
                            etNID.setText("");
                            etNIA.setText("");
                        }
                        etAmount.setEnabled(false);
                        etNID.setEnabled(false);
                        etNIA.setEnabled(false);
                    }
                }

                // Applies the same checks as the TextWatcher to the prefilled amount and clears
                // the amount if it exceeds the remaining fee.
                validatePaidAmount();

            } else if (paymentActivity.selectedPaymentType.equals(PaymentType.Penalty)) {

                // Penalty and Additional are handled the same way: the fee sections are hidden,
                // the installment list is removed from the command, and only the amount is
                // editable.
                layoutPaymentDetail.setVisibility(View.GONE);
                tvEMI.setVisibility(View.GONE);
                layoutNI.setVisibility(View.GONE);
                paymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(null);

                if (allow_course_EMI) {
                    if (paymentActivity.profileBasicDetails != null) {
                        if (paymentActivity.profileBasicDetails.getIsPaymentEmi() == false) {
                            // The type is already Penalty here, so the TextWatcher ignores this
                            // change and tvRemFees keeps its last value.
                            etAmount.setText("");
                        }
                        etAmount.setEnabled(true);
                        etNID.setEnabled(false);
                        etNIA.setEnabled(false);

                    }
                }

            } else if (paymentActivity.selectedPaymentType.equals(PaymentType.Additional)) {

                layoutPaymentDetail.setVisibility(View.GONE);
                tvEMI.setVisibility(View.GONE);
                layoutNI.setVisibility(View.GONE);
                paymentActivity.paymentCommand.getFeePaymentCommand().setEmiInstallments(null);

                if (allow_course_EMI) {
                    if (paymentActivity.profileBasicDetails != null) {
                        if (paymentActivity.profileBasicDetails.getIsPaymentEmi() == false) {
                            etAmount.setText("");
                        }
                        etAmount.setEnabled(true);
                        etNID.setEnabled(false);
                        etNIA.setEnabled(false);

                    }
                }

            }
        }

    }


    /**
     * Shows a loading dialog, sends the request off the main thread, then hands the response
     * string to getEMISuccessHandler on the main thread.
     */
    class GetDefinedEMIAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public GetDefinedEMIAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading EMI details...");
        }

        protected String doInBackground(Void... arg) {
            // Sends a GET to the role-based REST base URL plus the getDefinedEMIs path, with the
            // stored access token and the parameter map built in getDefinedEMIs.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getDefinedEMIs", "get", param, PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            getEMISuccessHandler(response);
        }
    }


    /**
     * Shared by tvEMI and the dialog's btnCancel; clicks from any other view id are ignored.
     */
    class MyOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    dismissEMIDialog();
                    break;
                case R.id.tvEMI:
                    getDefinedEMIs();
                    break;
            }
        }
    }

    /**
     * Matches each entry against selectedInstallment with equals. onClickPay takes
     * selectedInstallment from this same list, so the picked entry itself is marked Completed.
     */
    public void changeInstallmentStatus() {
        for (Installment installment : installments) {
            if (selectedInstallment.equals(installment)) {
                installment.setStatus("Completed");
            }
        }
    }

    public void validatePaidAmount() {

        // Both negations together mean an empty amount returns at once, leaving the label as it
        // is.
        if (!StringUtility.isNotEmpty(etAmount.getText().toString())) {
            return;
        }

        Double txtPaidFee = 0D;

        if (StringUtility.isNotEmpty(etAmount.getText().toString()) && !etAmount.getText().toString().equalsIgnoreCase(".")) {
            txtPaidFee = Double.parseDouble(etAmount.getText().toString());
        } else if (etAmount.getText().toString().equalsIgnoreCase(".")) {
            etAmount.setText("");
            etAmount.setError("Amount must be greater 0");
        }

        if (txtPaidFee > paymentActivity.paymentCommand.getFeePaymentCommand().getRemainingFee()) {
            etAmount.setText("");
            etAmount.setError("Amount can not be greater than Remaining Amount");
        } else {
            Double remFees = (paymentActivity.paymentCommand.getFeePaymentCommand().getRemainingFee() - txtPaidFee);
            paymentActivity.remainingFee = remFees;
            tvRemFees.setText("" + remFees.intValue());
        }
    }

    /**
     * The parameter carries the earlier result, so it can only become false. The check is skipped
     * entirely when the command's isNotRestrictNIA is true or either text is empty.
     */
    private boolean validateNIA(boolean validateNIA) {
        if (!paymentActivity.paymentCommand.isNotRestrictNIA()) {
            if (StringUtility.isNotEmpty(tvRemFees.getText().toString()) && StringUtility.isNotEmpty(etNIA.getText().toString())) {
                Double NIA = Double.parseDouble(etNIA.getText().toString());
                Double remFees = Double.parseDouble(tvRemFees.getText().toString());
                if (NIA > remFees) {
                    validateNIA = false;
                    etNIA.setError("NIA can not be greater tha Remaining Amount");
                    Toast.makeText(context, "NIA can not be greater tha Remaining Amount", Toast.LENGTH_LONG).show();
                } else {
                    etNIA.setError(null);
                }
            }
        }
        return validateNIA;
    }
}
