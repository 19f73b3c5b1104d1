/*
 * Registers a public user for one course, passed in as "selectedCourse", and then hands off to a
 * payment screen. On create, a background GET asks the server for a prefilled registration command
 * and fills the name and mobile fields from it. The payAndReg click handler validates the form,
 * copies the fields into the shared regCommand and posts it as JSON. On success, the configured
 * gateway decides which payment activity is started for result with the payment request code. A result of 100 with
 * "paymentDone" true triggers openLmsReconfigure(true).
 */
package com.selsavan.openlms.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.lmsp.command.PublicUserRegistrationCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.openlms.R;
import com.selsavan.openlms.service.OpenLmsCommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class RegistrationFormActivity extends AppCompatActivity {
    final String LOG_TAG = "PublicLMS_Reg";

    Context context;
    InstFormConfigDao instFormConfigDao;
    Course selectedCourse;
    /**
     * Holds only the selected course id; it is sent in the command and joined into the "courseIds"
     * extra for the payment screen.
     */
    ArrayList<Integer> courseIds = new ArrayList<>(0);

    TextView tvCourseName, tvCourseAmount;
    EditText etName, etMobileNo, etRemark, etReferralCode;

    CustomDialogWithMsg customDialogWithMsg;
    OpenLmsCommonService openLmsCommonService;

    /**
     * Shared by both tasks. The GET task may replace it with the server's copy, and
     * validateAndSetFormData then overwrites only the form fields, so other fields from the server
     * are kept for the POST.
     */
    PublicUserRegistrationCommand regCommand = new PublicUserRegistrationCommand();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_form);
        context = this;
        instFormConfigDao = new InstFormConfigDao(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initComponents();
        // Runs after initComponents because its onPostExecute writes into etName and etMobileNo.
        new GetRegCommandAsyncTask().execute();
    }

    private void initComponents(){
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        openLmsCommonService = new OpenLmsCommonService(context , true);

        tvCourseName = findViewById(R.id.tvCourseName);
        tvCourseAmount = findViewById(R.id.tvCourseAmount);

        etName = findViewById(R.id.etName);
        etMobileNo = findViewById(R.id.etMobileNo);
        etRemark = findViewById(R.id.etRemark);
        etReferralCode = findViewById(R.id.etReferralCode);

        // The referral field is shown only when the instance config flag is true, and a missing
        // flag counts as off. Its text is still copied into the command when it is hidden.
        Boolean is_use_referral_code = instFormConfigDao.getConfigBoolean(ConfigPropName.coin_referral_setting_status, ConfigFormName.coin_referral_setting, PrefHelper.get(context).getInstId());
        if (is_use_referral_code != null && is_use_referral_code){
            etReferralCode.setVisibility(View.VISIBLE);
        }else {
            etReferralCode.setVisibility(View.GONE);
        }

        // The extras must carry a Course under "selectedCourse"; the id, name and fees are all
        // read from it.
        selectedCourse = (Course) getIntent().getExtras().getSerializable("selectedCourse");
        courseIds.add(selectedCourse.getCourseId());

        tvCourseName.setText(selectedCourse.getName());
        // Concatenating with an empty string turns the fee into text, so setText receives a
        // CharSequence.
        tvCourseAmount.setText(""+selectedCourse.getFees());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The public method with a single View parameter fits the signature of a layout onClick
     * handler. The POST runs only when the form passes validation.
     */
    public void payAndReg(View view) {
        if (validateAndSetFormData()) {
            new RegisterActionAsyncTask().execute();
        }
    }

    private boolean validateAndSetFormData() {
        // Old errors are cleared first, and each check returns at the first failure, so at most
        // one field shows an error.
        etName.setError(null);
        etMobileNo.setError(null);

        if (StringUtility.isEmpty(etName.getText().toString())){
            etName.setError("Required");
            return false;
        }
        if (StringUtility.isEmpty(etMobileNo.getText().toString())){
            etMobileNo.setError("Required");
            return false;
        }
        // The mobile number must be exactly 10 characters with no special symbols: a 10-digit
        // number passes, while a 9-digit one fails the length check.
        if (ValidationUtil.isSpecialSymbolIn(etMobileNo.getText().toString()) ||
                etMobileNo.getText().toString().length() != 10){
            etMobileNo.setError("Invalid mobile no.");
            return false;
        }

        // setting data
        regCommand.setUserName(etName.getText().toString());
        // Fields are copied only after every check passes, so a rejected form leaves regCommand
        // untouched.
        regCommand.setMobileNo(etMobileNo.getText().toString());
        regCommand.setCourseIds(courseIds);
        regCommand.setAmount(selectedCourse.getFees());
        regCommand.setRemark(etRemark.getText().toString());
        regCommand.setReferralCode(etReferralCode.getText().toString());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 100 with "paymentDone" true reconfigures. Any other
        // result leaves the user on this form.
        if (resultCode == 100 && data.getBooleanExtra("paymentDone", false)){
            openLmsCommonService.openLmsReconfigure(true);
        }
    }

    class GetRegCommandAsyncTask extends AsyncTask<Void, Void, String>{
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String strUrl = UrlHelper.getOpenLmsUrl(context)+"/open_lms/getPublicUserForRegistration";
            // The server answer comes back as a string, and failures are recognised later by an
            // "ERROR" prefix.
            return HttpUtil.send(context, strUrl, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                customDialogWithMsg.dismiss();
                // An error reply, an unparsable body or a null command keeps the default empty
                // command, and the user fills the form by hand.
                if (!result.startsWith("ERROR")){

                    PublicUserRegistrationCommand command = JsonUtil.jsonToObject(result, PublicUserRegistrationCommand.class);
                    if (command != null){
                        regCommand = command;
                        etMobileNo.setText(regCommand.getMobileNo());
                        etName.setText(regCommand.getUserName());
                    }
                }
            } catch (Exception e) {
                // Any exception here, including one from a null result, is only logged, and the
                // loading dialog was already dismissed.
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }

    class RegisterActionAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Registering");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            // The whole command travels as one JSON form parameter named "command", along with the
            // access token.
            String strCommand = JsonUtil.objectToJson(regCommand);
            params.put("command", strCommand);
            String strUrl = UrlHelper.getOpenLmsUrl(context) + "/open_lms/restRegisterPublicUser";
            return HttpUtil.send(context, strUrl, "POST", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                customDialogWithMsg.dismiss();
                if (!result.startsWith("ERROR")){
                    try {
                        InstFormConfigDao iDao = new InstFormConfigDao(context);
                        String paymentGateway = iDao.getConfigString(ConfigPropName.gateway_name
                                ,ConfigFormName.payment_gateway_setting
                                ,PrefHelper.get(context).getInstId());

                        // Builds a comma-separated id list by prefixing every id with a comma and
                        // deleting the first character: [12] becomes ",12" then "12", and [12, 15]
                        // becomes "12,15". deleteCharAt needs at least one id, which
                        // initComponents always adds.
                        StringBuilder cIds = new StringBuilder();
                        for (Integer courseId : courseIds) {
                            cIds.append(",").append(courseId);
                        }
                        cIds.deleteCharAt(0);

                        // The gateway name is compared ignoring case, and any value other than
                        // Paytm opens the Razorpay screen. Both classes are loaded by name, so a
                        // missing class ends in the catch below and no payment screen opens.
                        if (paymentGateway.equalsIgnoreCase("Paytm")){
                            Intent i = new Intent(context, Class.forName("net.selsavan.eisdigital.payment.gateway.PaytmImplActivity"));
                            i.putExtra("courseIds", cIds.toString());
                            ((Activity)context).startActivityForResult(i, RequestCode.PAYMENT_REQ_CODE);
                        }else {
                            Intent i = new Intent(context, Class.forName("net.selsavan.eisdigital.payment.gateway.RazorpayImplActivity"));
                            i.putExtra("courseIds", cIds.toString());
                            ((Activity)context).startActivityForResult(i, RequestCode.PAYMENT_REQ_CODE);
                        }
                    }catch (Exception e){
                        customDialogWithMsg.showFailMessage("Failed to open payment screen", false);
                        Log.e(LOG_TAG, e.getMessage());
                    }
                }else {
                    // On a failed registration the server's error text is shown to the user with
                    // the message.
                    customDialogWithMsg.showFailMessage("Failed to initialize payment: "+ result, false);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }
}
