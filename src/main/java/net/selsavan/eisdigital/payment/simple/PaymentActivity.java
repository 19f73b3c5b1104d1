/*
 * Runs a three-page payment stepper that collects a fee payment, then either posts it as a
 * standalone payment or folds it into a pending student registration. init reads the profile,
 * installments, payment command and optional registration command from the launching intent and
 * returns the page classes to the parent stepper. Completing the stepper validates the confirm
 * page and asks for confirmation; makePayment then fills in the date, payment type and remaining
 * fee. With no registration command it sends the fee command to savePayment; otherwise it copies
 * the payment fields into the registration and sends both, with any installments, to
 * restRegisterStudent. The isAlreadyPaymentProcess flag blocks a second submission while one is in
 * flight.
 */
package net.selsavan.eisdigital.payment.simple;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.base.hib.Installment;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.FeePaymentCommand;
import com.selsavan.stud.command.PaymentCommand;
import com.selsavan.stud.command.RestStudentRegistrationCommand;
import com.selsavan.stud.command.StudentRegCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.StudentRegResponseCommand;
import com.xabber.android.data.Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.payment.simple.fragment.CompanyDetailFragment;
import net.selsavan.eisdigital.payment.simple.fragment.PaymentAmountFragment;
import net.selsavan.eisdigital.payment.simple.fragment.PaymentConfirmFragment;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationActivity;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

public class PaymentActivity extends PaymentProgressMobileStepper {
    List<Class> stepperFragmentList = new ArrayList<>(); // fragment classes of the stepper pages
    /**
     * Written into the fee payment command by makePayment as it stands, so it stays 0 unless
     * something assigns it before the user confirms.
     */
    public Double remainingFee = 0d;
    public PaymentType selectedPaymentType;
    AlertDialog paymentConfrmDialog;
    /**
     * Set true when Confirm is tapped and reset to false after a failed savePayment or after any
     * registration reply; while true, onStepperCompleted shows a toast instead of opening another
     * confirmation dialog.
     */
    private boolean isAlreadyPaymentProcess = false;
    Context context;
    public PaymentCommand paymentCommand;
    /**
     * Defaults to false and is replaced only when the launching intent carries an isGoForPayOTP
     * extra.
     */
    public boolean isGoForPayOTP = false;
    /**
     * Shared by both tasks and created lazily, so whichever task creates it first decides how it
     * looks; a dialog built by the payment task is reused as is by the registration task.
     */
    ProgressDialog progressDialog;
    LinearLayout layoutError;
    RelativeLayout layoutContent;
    Integer instituteId;
    private InstFormConfigDao instFormConfigDao;

    public StudentProfileBasicDetails profileBasicDetails;
    public RestStudentRegistrationCommand restStudentRegistrationCommand;

    /**
     * Replaced in init by the list parsed from the intent; registerStudent sends it only when it
     * is non-null and non-empty.
     */
    public List<Installment> installments = new ArrayList<>(0);

    @Override
    public List<Class> init() {
        // Copies the parent stepper's static layouts into instance fields.
        layoutContent = PaymentProgressMobileStepper.layoutContent;
        layoutError = PaymentProgressMobileStepper.layoutError;
        context = getThisContext();

        // The extras bundle must exist and must carry paymentCommand, since paymentCommand is
        // dereferenced below before any page is built.
        Bundle extras = getIntent().getExtras();
        profileBasicDetails = (StudentProfileBasicDetails) extras.get("profileBasicDetails");
        String installmentsJson = (String) extras.get("installmentsJson");
        installments = JsonUtil.jsonToList(installmentsJson, Installment.class);
        paymentCommand = (PaymentCommand) extras.get("paymentCommand");
        // The extra is optional, so it is checked before unboxing; when the key is missing the
        // field keeps false instead of failing on a null Boolean.
        if(extras.get("isGoForPayOTP") != null) {
            isGoForPayOTP = (Boolean) extras.get("isGoForPayOTP");
        }
        restStudentRegistrationCommand = (RestStudentRegistrationCommand) extras.get("restStudentRegistrationCommand");

        paymentTypes = paymentCommand.getPaymentTypes();

        // stepper pages in display order
        stepperFragmentList.add(PaymentAmountFragment.class);
        stepperFragmentList.add(CompanyDetailFragment.class);
        stepperFragmentList.add(PaymentConfirmFragment.class);

        // Copies the value the parent class holds at init time; makePayment reads this field, so
        // later changes to the static field reach it only if this field is also reassigned.
        selectedPaymentType = PaymentProgressMobileStepper.selectedPaymentType;

        return stepperFragmentList;
    }

    @Override
    public void onBackPressed() {
        // On the first page the activity closes as usual; on any later page it steps back one page
        // instead. BackButtonConfig runs before and after the page change, so it sees both the old
        // and the new CURRENT_PAGE, and updateUI then refreshes the view.
        if (mBaseStepper.CURRENT_PAGE == 0) {
            super.onBackPressed();
        } else {
            BackButtonConfig();
            mBaseStepper.onBackButtonClicked();
            BackButtonConfig();
            updateUI();
        }
    }

    @Override
    public void etPaymentDatePickerEventReg(Context ctx, EditText etDatePicker) {
        // The config is read afresh each time a date field is registered, using the institute id
        // currently stored in preferences.
        instFormConfigDao = new InstFormConfigDao(context);
        instituteId = PrefHelper.get(Application.getInstance()).getInstId();

        Boolean allowOnlyCurrentDate = instFormConfigDao.getConfigBoolean(
            ConfigPropName.allow_only_current_date_paymemt,
            ConfigFormName.demo_payment_setting,
            instituteId
        );

        // A null result means no setting was found and is treated as false, so the date picker is
        // used.
        if (allowOnlyCurrentDate != null && allowOnlyCurrentDate) {
            // The field gets today's date and no click listener is attached, so this method gives
            // the user no way to pick another date.
            Date today = new Date();
            String date = DateUtility.dateToString(today);
            etDatePicker.setText(date);
        } else {
            etDatePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker is limited to the span from the fee command's registration date
                    // up to now; for a registration 10 days ago, any of the last 10 days through
                    // today can be chosen.
                    Date startDate = DateUtility.stringToDate(paymentCommand.getFeePaymentCommand().getRegistrationDate());
                    Date maxDate = new Date();
                    TimeUtility.openDatePicker(etDatePicker, ctx, startDate.getTime(), maxDate.getTime());
                }
            });
        }
    }

    @Override
    public void onStepperCompleted() {
        // Assumes the confirm page is the third fragment in the fragment manager, matching the
        // order the pages are added in init.
        PaymentConfirmFragment paymentConfirmFragment = (PaymentConfirmFragment) (getSupportFragmentManager().getFragments().get(2));
        // Validation runs even while a payment is in flight, but its result is used only when none
        // is.
        boolean isValidConfrmFragmentData = paymentConfirmFragment.isValidConfirmFragmentFormData();

        // payment call
        if(isAlreadyPaymentProcess) {
            Toast.makeText(context, "Payment already in progress", Toast.LENGTH_SHORT).show();
        } else if(isValidConfrmFragmentData) {
            showCompletedDialog();
        } else {
            Toast.makeText(context, "Invalid Remark", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancel Payment has no listener and only dismisses the dialog; the in-progress flag stays
     * false, so completing the stepper again reopens the dialog.
     */
    protected void showCompletedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);

        builder.setTitle("Payment");
        builder.setMessage("Are you sure to make Payment").setCancelable(true)
            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    isAlreadyPaymentProcess = true;
                    makePayment();
                }
            })
            .setNegativeButton("Cancel Payment", null);

        paymentConfrmDialog = builder.create();
        // The button colours are set in onShow because the dialog's buttons exist only once it is
        // being shown.
        paymentConfrmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                paymentConfrmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                paymentConfrmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        paymentConfrmDialog.show();
    }

    public void makePayment() {
        // The date text is sent exactly as it appears in the field, with no parsing here.
        String paymentDate = etPaymentDate.getText().toString();
        paymentCommand.getFeePaymentCommand().setPaymentDate(paymentDate);
        paymentCommand.getFeePaymentCommand().setPaymentType(selectedPaymentType.getName());
        paymentCommand.getFeePaymentCommand().setRemainingFee(remainingFee);

        Map<String, Object> paramMap = new HashMap<>(0);
        // Serialised after the three setters so the JSON includes them; this string is used only
        // in the standalone payment branch.
        String jsonParam = JsonUtil.objectToJson(paymentCommand.getFeePaymentCommand());

        if (restStudentRegistrationCommand == null) {
            paramMap.put("jsonPaymentCommand", jsonParam);
            MakePaymentAsyncTask makePaymentAsyncTask = new MakePaymentAsyncTask(paramMap);
            makePaymentAsyncTask.execute();
        } else {
            // Moves each payment field into the registration command so the server gets the
            // payment inside the registration request; payment type is not among the copied
            // fields, but it still travels in the whole paymentCommand that registerStudent
            // serialises.
            FeePaymentCommand fComm = paymentCommand.getFeePaymentCommand();
            StudentRegCommand studRegCmd = restStudentRegistrationCommand.getStudentRegCommand();
            studRegCmd.setPaidAmount(fComm.getPaidAmount());
            studRegCmd.setCommittedFeePerc(fComm.getCommittedFee());
            studRegCmd.setRemainingFee(fComm.getRemainingFee());
            studRegCmd.setPaymentDate(fComm.getPaymentDate());
            studRegCmd.setPaymentMode(fComm.getPaymentMode());
            studRegCmd.setReceiptNo(fComm.getReceiptNo());
            studRegCmd.setTaxInvoiceNo(fComm.getTaxInvoiceNo());
            studRegCmd.setRefundFees(fComm.getRefundFees());
            studRegCmd.setNextIntallAmt(fComm.getNextIntallAmt());
            studRegCmd.setNextIntallDate(fComm.getNextIntallDate());
            studRegCmd.setChequeDDDetailNo(fComm.getChequeDDDetailNo());
            studRegCmd.setChequeDDDated(fComm.getChequeDDDated());
            studRegCmd.setChequeDDBankName(fComm.getChequeDDBankName());
            studRegCmd.setChequeDDBranch(fComm.getChequeDDBranch());
            studRegCmd.setChequeDDCity(fComm.getChequeDDCity());
            studRegCmd.setPaymentRemark(fComm.getPaymentRemark());
            studRegCmd.setRemindMe(fComm.getRemindMe());
            studRegCmd.setSendSms(fComm.getSendSms());
            studRegCmd.setSendMail(fComm.getSendMail());
            studRegCmd.setNotif_feesPayment_student(fComm.getNotif_feesPayment_student());

            restStudentRegistrationCommand.setStudentRegCommand(studRegCmd);

            // register directly if payment process in Registration
            registerStudent();
        }
    }

    public void registerStudent() {
        Map<String, Object> paramMap = new HashMap<>(0);
        // Sends up to three form parameters: jsonRegCommand and jsonPaymentCommand always,
        // installmentsJson only when installments exist.
        String regJson = JsonUtil.objectToJson(restStudentRegistrationCommand);
        paramMap.put("jsonRegCommand", regJson);

        String paymentJson = JsonUtil.objectToJson(paymentCommand);
        paramMap.put("jsonPaymentCommand", paymentJson);

        if(installments != null && installments.size() != 0) {
            String installmentsJson = JsonUtil.objectToJson(installments);
            paramMap.put("installmentsJson", installmentsJson);
        }

        RegisterStudentAsyncTask regStudentAsyncTask = new RegisterStudentAsyncTask(paramMap);
        regStudentAsyncTask.execute();
    }

    public void registerStudentSuccessHandler(String result) {
        // Checks run in order: a failed or error response is shown raw in a toast; a non-empty
        // body is parsed, and a parse that yields null gets a generic toast; a parsed response
        // carrying an error message gets a dialog; an empty body gets its own toast.
        if (HttpUtil.isFailed(result) || HttpUtil.hasError(result)) {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        } else if (StringUtility.isNotEmpty(result)) {
            StudentRegResponseCommand regResponseCommand = JsonUtil.jsonToObject(result, StudentRegResponseCommand.class);
            if (regResponseCommand != null) {
                if (StringUtility.isEmpty(regResponseCommand.getErrorMsg())) {
                    regSuccessHandler(regResponseCommand);
                } else {
                    showDialogMsg("Failed to Register", regResponseCommand.getErrorMsg());
                }
            } else {
                Toast.makeText(context, "Failed to register", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Failed to register student", Toast.LENGTH_LONG).show();
        }
    }

    public void regSuccessHandler(StudentRegResponseCommand studentRegCommand) {
        // The display name is first and last joined by a space when the last name is non-empty,
        // otherwise the first name alone; for example "Ana" with an empty last name gives "Ana".
        String firstName = restStudentRegistrationCommand.getStudentRegCommand().getFirstName();
        String fullName = restStudentRegistrationCommand.getStudentRegCommand().getLastName();

        if (StringUtility.isNotEmpty(fullName)) {
            fullName = firstName + " " + restStudentRegistrationCommand.getStudentRegCommand().getLastName();
        } else {
            fullName = firstName;
        }
        // The hub's re-admission fills its form from these details and the new student id (see
        // AppNavigator.GetStudentRegFormCommand).
        StudentRegCommand regCmd = restStudentRegistrationCommand.getStudentRegCommand();
        // Updates the shared profile in place with the new student id and registration data before
        // it is passed to the next screen.
        profileBasicDetails.setStudentId(studentRegCommand.getStudentId());
        profileBasicDetails.setName(fullName);
        profileBasicDetails.setRegDate(regCmd.getRegistrationDate());
        profileBasicDetails.setGender(regCmd.getGender());
        profileBasicDetails.setContactNoType(regCmd.getContactNoType());
        profileBasicDetails.setContactNo(regCmd.getMobileNo());
        profileBasicDetails.setEmail(regCmd.getEmail());
        profileBasicDetails.setRetationWith(regCmd.getRelationWith());
        profileBasicDetails.setGuardianName(regCmd.getContactPersonName());
        profileBasicDetails.setGuardianNo(regCmd.getContactPersonNo());
        profileBasicDetails.setLocAddress(regCmd.getAddress());
        profileBasicDetails.setDob(regCmd.getDob());

        // After launching the next screen, both the registration form and this stepper are closed
        // so back navigation skips the completed forms.
        openMultiActionActivity(studentRegCommand, restStudentRegistrationCommand.getCourseWiseEMI(), fullName, restStudentRegistrationCommand.getStudentRegCommand().getIsEmiPayment());
        StudentRegistrationActivity.getInstance().finish();
        finish();
    }

    protected void showDialogMsg(String title, String msg) {
        AlertDialog msgDialog = new AlertDialog.Builder(PaymentActivity.this).setTitle(title)
            .setMessage(msg).setCancelable(true).setPositiveButton("Ok", null).create();
        msgDialog.show();
    }

    public void openMultiActionActivity(StudentRegResponseCommand studentRegResponseCommand, Boolean courseWiseEMI, String fullName, Boolean isEMIPayment) {
        // A fresh, empty fees-schedule parameter is passed along with the updated profile and the
        // EMI flags.
        GetFeesScheduleParam pageParam = new GetFeesScheduleParam();
        StudentProfileBasicDetails bundle = profileBasicDetails;
        finish();
        AppNavigator.openStudentMultiActionActivity(this, studentRegResponseCommand, courseWiseEMI, fullName, pageParam, bundle, isEMIPayment);
    }

    /**
     * Posts the fee payment to savePayment. On success it closes the activity and toasts the
     * server's reply; on failure it clears the in-progress flag and shows the reply in a dialog so
     * the user can try again.
     */
    class MakePaymentAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public MakePaymentAsyncTask(Map<String, Object> paramMap) {
            this.param = paramMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PaymentActivity.this);
            }
            progressDialog.setMessage("Loading...");
            // Makes the dialog window ignore touches, so touches go to the window behind it;
            // onPostExecute clears the flag again when it dismisses the dialog.
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The endpoint is the role-specific REST base URL plus savePayment, and the access
            // token stored in preferences is handed to HttpUtil.send with the form parameters.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/" + "savePayment";
            String accessToken = PrefHelper.get(context).getAccessToken();
            return HttpUtil.send(context, url, "POST", param, accessToken);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            if (HttpUtil.hasError(result) || HttpUtil.isFailed(result)) {
                isAlreadyPaymentProcess = false;
                CustomDialogWithMsg dialog = new CustomDialogWithMsg(context, false);
                dialog.showDialogMessage("Failed to make payment", result, false);
            } else {
                finish();
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the registration together with its payment to restRegisterStudent and passes every
     * reply, success or not, to registerStudentSuccessHandler.
     */
    class RegisterStudentAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public RegisterStudentAsyncTask(Map<String, Object> paramMap) {
            this.param = paramMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                createLoadingDialog();
            }
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/" + "restRegisterStudent";
            String accessToken = PrefHelper.get(context).getAccessToken();
            return HttpUtil.send(context, url, "POST", param, accessToken);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Cleared on every reply, so after a failed registration the user can complete the
            // stepper and confirm again.
            isAlreadyPaymentProcess = false;
            registerStudentSuccessHandler(result);
        }
    }

    /**
     * Builds a spinner dialog that outside taps cannot dismiss and stores it in the shared field,
     * so any later task reuses this dialog.
     */
    public void createLoadingDialog() {
        // TODO: create loading dialog in utility(for all activities)
        progressDialog = new ProgressDialog(PaymentActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Register Student");
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
