/*
 * Runs a three-step course fee payment: init reads the student profile and payment command from
 * the launching intent and returns the amount, company detail and confirmation fragments, in that
 * order, as the steps. When the last step completes, the confirmation fragment is validated and a
 * confirm dialog is shown. Confirming calls makePayment, which writes the date, type and
 * post-payment balance into the shared command, serialises it to JSON and hands it to
 * MakePaymentAsyncTask. The task posts the JSON to the savePayment endpoint off the main thread,
 * then either finishes the activity or leaves it open after a failure toast.
 */
package net.selsavan.eisdigital.payment.coursewise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.PaymentCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.payment.coursewise.fragment.CourseWiseCompanyDetailFragment;
import net.selsavan.eisdigital.payment.coursewise.fragment.CourseWisePaymentAmountFragment;
import net.selsavan.eisdigital.payment.coursewise.fragment.CourseWisePaymentConfirmFragment;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.TimeUtility;

public class CourseWisePaymentActivity extends CourseWiseProgressMobileStepper {

    /**
     * Fragment classes in step order; the position of each entry decides which step shows it.
     */
    List<Class> stepperFragmentList = new ArrayList<>();
    public Float courseRemaining=0f;
    public StudentProfileBasicDetails profileBasicDetails;
    public PaymentCommand paymentCommand;
    public PaymentType selectedPaymentType;
    LinearLayout layoutError;
    RelativeLayout layoutContent;
    public CustomDialogWithMsg customDialogWithMsg;
    Context context;
    ProgressDialog progressDialog;
    AlertDialog paymentConfrmDialog;


    @Override
    public void etPaymentDatePickerEventReg(final Context ctx, final EditText etDatePicker) {
        etDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String registrationDate = paymentCommand.getFeePaymentCommand().getRegistrationDate();

                Date date = DateUtility.stringToDate(registrationDate);

                TimeUtility.openDatePicker(etDatePicker, ctx, date.getTime(), new Date().getTime());
            }
        });
    }

    @Override
    public void onStepperCompleted() {

        // Assumes the fragment at position 2 in the fragment manager is the confirmation step,
        // matching the third class added in init.
        Fragment confirmFragment = getSupportFragmentManager().getFragments().get(2);
        CourseWisePaymentConfirmFragment paymentConfirmFragment = (CourseWisePaymentConfirmFragment) confirmFragment;

        if (paymentConfirmFragment.isValidConfirmFragmentFormData()) {
            showCompletedDialog();
        } else {
            // On a failed check the dialog is not shown and no payment is sent; the user stays on
            // the last step.
            Toast.makeText(context, "Invalid Remark", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public List<Class> init() {
        // Copies the stepper's static layouts into instance fields so this class can refer to them
        // directly.
        layoutContent = CourseWiseProgressMobileStepper.layoutContent;
        layoutError = CourseWiseProgressMobileStepper.layoutError;

        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Both extras must be present; a missing paymentCommand leaves the field null, and the
        // next line then fails.
        profileBasicDetails = (StudentProfileBasicDetails) extras.get("profileBasicDetails");
        paymentCommand = (PaymentCommand) extras.get("paymentCommand");
        paymentTypes = paymentCommand.getPaymentTypes();

        stepperFragmentList.add(CourseWisePaymentAmountFragment.class);
        stepperFragmentList.add(CourseWiseCompanyDetailFragment.class);
        stepperFragmentList.add(CourseWisePaymentConfirmFragment.class);

        // Copies the stepper's static value once, at init time; makePayment reads this field, not
        // the static one.
        selectedPaymentType = CourseWiseProgressMobileStepper.selectedPaymentType;

        // Does the same as etPaymentDatePickerEventReg, but for etPaymentDate and with this
        // activity as the context.
        etPaymentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String registrationDate = paymentCommand.getFeePaymentCommand().getRegistrationDate();
                Date date = DateUtility.stringToDate(registrationDate);
                TimeUtility.openDatePicker(etPaymentDate, context, date.getTime(), new Date().getTime());
            }
        });

        return stepperFragmentList;

    }

    /**
     * Asks for confirmation before anything is sent. Only the Confirm button calls makePayment;
     * Cancel Payment has no listener, so it just closes the dialog.
     */
    protected void showCompletedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Payment");
        builder.setMessage("Are you sure to make Payment")
                .setCancelable(true)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        makePayment();
                    }
                })
                .setNegativeButton("Cancel Payment", null);


        paymentConfrmDialog = builder.create();
        // The buttons are coloured in the show listener because getButton returns null until the
        // dialog has been created.
        paymentConfrmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                paymentConfrmDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                paymentConfrmDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });

        paymentConfrmDialog.show();
    }

    /**
     * Runs only after the user presses Confirm. It writes the date and type into the shared
     * command, so those values stay changed even if the request fails. The stored balance is
     * restored once the request body is built.
     */
    public void makePayment() {

        // The field's text is stored as-is, in whatever format the date picker wrote it.
        String paymentDate = etPaymentDate.getText().toString();
        paymentCommand.getFeePaymentCommand().setPaymentDate(paymentDate);
        // selectedPaymentType must be non-null here, or this call throws before any request is
        // built.
        paymentCommand.getFeePaymentCommand().setPaymentType(selectedPaymentType.getName());

        Double remainingFee = paymentCommand.getFeePaymentCommand().getRemainingFee();
        Double paidAmount = paymentCommand.getFeePaymentCommand().getPaidAmount();

        // Subtracts this payment from the stored balance before sending, so the server receives
        // the post-payment balance. Example: remaining 5000.0 and paid 1500.0 send 3500.0. The
        // stored balance is put back afterwards, so a retry subtracts from the original value.
        Double balanceAfterPayment = remainingFee - paidAmount;

        paymentCommand.getFeePaymentCommand().setRemainingFee(balanceAfterPayment);

        // The request carries a single parameter, the fee command as a JSON string; the initial
        // capacity of 0 only affects sizing.
        Map<String, Object> params = new HashMap<>(0);
        params.put("jsonPaymentCommand", JsonUtil.objectToJson(paymentCommand.getFeePaymentCommand()));
        paymentCommand.getFeePaymentCommand().setRemainingFee(remainingFee);

        MakePaymentAsyncTask makePaymentAsyncTask = new MakePaymentAsyncTask(params);
        makePaymentAsyncTask.execute();

    }

    /**
     * Sends one payment request. onPreExecute and onPostExecute run on the main thread, and
     * doInBackground runs on a worker thread.
     */
    class MakePaymentAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public MakePaymentAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A single progress dialog is created lazily and reused for later attempts in the same
            // activity.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(CourseWisePaymentActivity.this);
            }
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Builds the role-specific REST base URL, appends /savePayment, and sends the params
            // by POST with the stored access token.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/savePayment";
            return HttpUtil.send(context, url, "POST", param
                    , PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseJSon) {
            super.onPostExecute(responseJSon);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // An error or a failed status both count as failure. The activity stays open, so the
            // user can confirm again, and the stored balance was already restored, so a retry
            // starts from the original value.
            if (HttpUtil.hasError(responseJSon) || HttpUtil.isFailed(responseJSon)) {
                Toast
                        .makeText(context,
                                "Failed to make payment.",
                                Toast.LENGTH_LONG)
                        .show();
            } else {

                // finish only closes the activity; the toast still appears, because it is raised
                // through the activity context right after.
                finish();

                Toast.makeText(context, "Payment saved successfully.", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

}
