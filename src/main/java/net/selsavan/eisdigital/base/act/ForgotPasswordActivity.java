/*
 * Runs the first half of a password reset as two panels on one screen. validateUser checks the
 * institute code and at least one of email, mobile or login id, then ValidateUserEmailAsyncTask
 * posts them to the verification endpoint. The reply fills the mobile and email radio buttons and
 * the photo, and switches to the second panel. onClickYesContinue asks for confirmation, and
 * SendOTPAsyncTask posts the chosen channel; on success it hands requestParams to the OTP screen.
 * requestParams builds up across both requests, so validateUser must succeed before an OTP can be
 * sent.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.ValidationUtil;

public class ForgotPasswordActivity extends AppCompatActivity {

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    EditText etEmailId;
    EditText etLoginId;
    EditText etMobileNo;
    EditText etICode;
    RadioGroup rgMobileEmail;
    RadioButton rbMobile,rbEmail;
    ImageView ivUserPhoto;

    View layoutStep1, layoutStep2;
    Spinner spinnerICode;
    /**
     * Shared request body for both network calls. Keys written by an earlier attempt stay until
     * they are overwritten or removed.
     */
    HashMap<String, Object> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        context = this;
        initComponent();
    }

    private void initComponent() {
        layoutStep1 = findViewById(R.id.layoutStep1);
        layoutStep1.setVisibility(View.VISIBLE);
        layoutStep2 = findViewById(R.id.layoutStep2);
        layoutStep2.setVisibility(View.GONE);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        etEmailId = findViewById(R.id.etEmailId);
        etLoginId = findViewById(R.id.etLoginId);
        etMobileNo = findViewById(R.id.etMobileNo);
        rgMobileEmail = findViewById(R.id.rgMobileEmail);
        rbMobile = findViewById(R.id.rbMobile);
        rbEmail = findViewById(R.id.rbEmail);
        ivUserPhoto = findViewById(R.id.ivUserPhoto);

        // The available institute codes come from one comma-separated string resource, and their
        // count picks the input. With none, the text field is shown. With several, the spinner is
        // shown. With exactly one, e.g. "ABC", both are hidden, but the spinner below still gets a
        // one-item adapter. validateUser then falls back to that single value because the text
        // field stays empty.
        String iCodeCSScomma = getResources().getString(R.string._eis_login_icodes_comma_sep);
        String[] iCodeCSS = null;
        if (StringUtility.isNotEmpty(iCodeCSScomma)) {
            iCodeCSS = iCodeCSScomma.split(",");
        }
        if (iCodeCSS == null || iCodeCSS.length == 0) {
            findViewById(R.id.layoutIcodeTextInput).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutIcodeSpinner).setVisibility(View.GONE);
        } else if (iCodeCSS.length > 1) {
            findViewById(R.id.layoutIcodeTextInput).setVisibility(View.GONE);
            findViewById(R.id.layoutIcodeSpinner).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutIcodeTextInput).setVisibility(View.GONE);
            findViewById(R.id.layoutIcodeSpinner).setVisibility(View.GONE);
        }
        etICode = findViewById(R.id.etICode);

        spinnerICode = findViewById(R.id.spinnerICode);
        if (iCodeCSS != null && iCodeCSS.length > 0) {
            ArrayAdapter<String> dataAdapterHostType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, iCodeCSS);
            dataAdapterHostType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerICode.setAdapter(dataAdapterHostType);
        }
    }

    /**
     * Confirms the channel before sending. The message combines the radio button's tag with its
     * label, which ValidateUserEmailAsyncTask set to the masked number or address. If nothing is
     * checked, it only shows a toast.
     */
    public void onClickYesContinue(View view) {
        int optionId = rgMobileEmail.getCheckedRadioButtonId();
        if (optionId != -1) {
            RadioButton radioButton = findViewById(optionId);
            String label = radioButton.getText().toString();
            String msg = "OTP will be sent to " + radioButton.getTag() + " " + label;
            customDialogWithMsg.showConfirmationDialog(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    new SendOTPAsyncTask().execute();
                }
            });
        } else {
            Toast.makeText(context, "Select mobile or email", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back to the first panel. requestParams keeps its current values, so a new validateUser call
     * overwrites them.
     */
    public void showStep1(View view) {
        layoutStep1.setVisibility(View.VISIBLE);
        layoutStep2.setVisibility(View.GONE);
    }

    public void showStep2() {
        layoutStep1.setVisibility(View.GONE);
        layoutStep2.setVisibility(View.VISIBLE);
    }

    public void close(View view) {
        finish();
    }

    /**
     * Clears every old error first, so only the error from this attempt shows. The checks run in a
     * fixed order and stop at the first failure, so at most one field is flagged. The email and
     * mobile formats are checked only when those fields are non-empty. At least one of the three
     * identifiers must be present.
     */
    private boolean validateForm(String iCode, String emailId, String loginId, String mobileNo) {

        etICode.setError(null);
        etEmailId.setError(null);
        etMobileNo.setError(null);
        etLoginId.setError(null);

        if (StringUtility.isEmpty(iCode)) {
            etICode.setError(getString(R.string.error_field_required));
            return false;
        } else if (ValidationUtil.isSpecialSymbolIn(iCode)) {
            etICode.setError(getString(R.string.error_invalid_icode));
            return false;
        } else if (StringUtility.isEmpty(emailId) && StringUtility.isEmpty(mobileNo) && StringUtility.isEmpty(loginId)) {
            Toast.makeText(context, "Enter Email-id or Mobile No or Login-id", Toast.LENGTH_LONG).show();
            return false;
        } else if (ValidationUtil.isSpecialSymbolIn(emailId)) {
            etEmailId.setError(getString(R.string.error_special_symbol));
            return false;
        } else if (StringUtility.isNotEmpty(emailId) && !ValidationUtil.email(emailId)) {
            etEmailId.setError("Invalid Email");
            return false;
        } else if (ValidationUtil.isSpecialSymbolIn(mobileNo)) {
            etMobileNo.setError(getString(R.string.error_special_symbol));
            return false;
        } else if (StringUtility.isNotEmpty(mobileNo) && !ValidationUtil.mobile(mobileNo)) {
            etMobileNo.setError("Invalid Mobile No");
            return false;
        } else if (ValidationUtil.isSpecialSymbolIn(loginId)) {
            etLoginId.setError(getString(R.string.error_special_symbol));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The typed code takes priority. Only when the text field is empty is the spinner's selection
     * used. This is how the single-code configuration supplies its hidden value.
     */
    public void validateUser(View view) {
        String iCode = etICode.getText().toString();
        if (StringUtility.isEmpty(iCode)) {
            iCode = (String) spinnerICode.getSelectedItem();
        }
        if (iCode != null) {
            iCode = iCode.trim();
        }
        String emailId = etEmailId.getText().toString();
        String mobileNo = etMobileNo.getText().toString();
        String loginId = etLoginId.getText().toString();

        // Each accepted submit overwrites the same five keys, so running it again after going back
        // to step 1 replaces the earlier identifiers.
        if (validateForm(iCode, emailId, loginId, mobileNo)) {
            requestParams.put("icode", iCode.trim());
            requestParams.put("emailId", emailId);
            requestParams.put("mobileNo", mobileNo);
            requestParams.put("loginId", loginId);
            requestParams.put("projectType", getResources().getString(R.string._eis_project_type));

            new ValidateUserEmailAsyncTask().execute();
        }
    }

    /**
     * Returns the checked button's tag, which is the value sent as "sendTo". The OTP screen later
     * compares it with "Mobile" to pick its message. Returns "" when nothing is checked.
     */
    private String getSendTo() {
        int optionId = rgMobileEmail.getCheckedRadioButtonId();
        if (optionId != -1) {
            RadioButton radioButton = findViewById(optionId);
            return (String) radioButton.getTag();
        }
        return "";
    }

    private class ValidateUserEmailAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Validating...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Posts the whole shared map. At this point it holds icode, emailId, mobileNo, loginId
            // and projectType.
            String url = UrlHelper.getEisUrl(context) + "/rest_forgotPasswordVerification";
            return HttpUtil.send(context, url, "post", requestParams, null);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A transport-level error is shown as is. Otherwise the body is parsed as a JSON
                // object, and a non-empty "errorMsg" in it is also treated as a failure.
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, false);
                } else {
                    HashMap<String, String> mapData = (HashMap<String, String>) JsonUtil.jsonToObject(response, HashMap.class);
                    if (StringUtility.isNotEmpty(mapData.get("errorMsg"))) {
                        customDialogWithMsg.showFailMessage(mapData.get("errorMsg"), false);
                    } else {
                        // Each channel's button appears only if the server returned a masked value
                        // for it. The value is also stored so the OTP screen can show it. When the
                        // value is missing, it is removed, so a value from an earlier lookup
                        // cannot reach the next screen.
                        if (StringUtility.isNotEmpty(mapData.get("mobileNo"))) {
                            rbMobile.setText(mapData.get("mobileNo"));
                            rbMobile.setVisibility(View.VISIBLE);
                            rbMobile.setChecked(true);
                            requestParams.put("maskedMobileNo", mapData.get("mobileNo"));
                        } else {
                            rbMobile.setVisibility(View.GONE);
                            requestParams.remove("maskedMobileNo");
                        }

                        if (StringUtility.isNotEmpty(mapData.get("emailId"))) {
                            rbEmail.setText(mapData.get("emailId"));
                            rbEmail.setVisibility(View.VISIBLE);
                            // Checked after the mobile button, so when both channels come back,
                            // email is the one selected by default.
                            rbEmail.setChecked(true);
                            requestParams.put("maskedEmailId", mapData.get("emailId"));
                        } else {
                            rbEmail.setVisibility(View.GONE);
                            requestParams.remove("maskedEmailId");
                        }

                        try {
                            String photo = mapData.get("photo");
                            // The photo URL is the upload base, then the institute code, then the
                            // returned file name, e.g. base + "/ABC/" + photo.
                            String url = UrlHelper.getUploadAccessUrl(context) + "/" + requestParams.get("icode") + "/" + photo;
                            UtilityService.setPictureToImageViewByURL(context, ivUserPhoto, url, UtilityService.DefImageType.USER);
                        } catch (Exception e) {
                            // the user photo is optional; failures are ignored
                        }

                        // Only reached after a clean reply, so the second panel never opens on an
                        // error.
                        showStep2();
                        customDialogWithMsg.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to process, please try again", false);
            }
        }
    }

    /**
     * Sends the OTP through the chosen channel, then hands off to the OTP screen.
     */
    private class SendOTPAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Sending OTP...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Adds the chosen channel to the shared map just before posting. The OTP screen's
            // resend reuses that map with this key.
            requestParams.put("sendTo", getSendTo());
            String url = UrlHelper.getEisUrl(context) + "/rest_sendOTPforResetPassword";
            return HttpUtil.send(context, url, "post", requestParams, null);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Success is recognised only by a reply that starts with "SUCCESS". Any other
                // reply text is shown to the user as the failure message.
                if (response.startsWith("SUCCESS")) {
                    customDialogWithMsg.dismiss();
                    Toast.makeText(context,"OTP SENT",Toast.LENGTH_SHORT).show();
                    // Closes this screen and opens the OTP screen with requestParams, so going
                    // back from there does not return here.
                    finish();
                    AppNavigator.forgotPasswordOTP(context, requestParams);
                } else {
                    customDialogWithMsg.showFailMessage(response, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to process, please try again", false);
            }
        }
    }
}
