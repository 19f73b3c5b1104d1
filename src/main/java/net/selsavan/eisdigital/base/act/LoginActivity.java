package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selsavan.mobile.dto.RestLoginResponseDto;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Login with institute code, login id and password. A user who is already logged in goes straight
 * to the dashboard of the role. Started with isAdmissionSwitch and the switch* extras (from the
 * admission switch), it logs in with those credentials at once.
 */
public class LoginActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_LoginActivity";

    /**
     * The last created login screen; LogoutActivity builds the Google sign-out client with it.
     */
    public static Context loginActivityContext;

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    LoginService loginService;
    EditText etICode, etLoginId, etPassword;
    Spinner spinnerICode;
    Button btnLogin;
    TextView tvForgotPassword;

    Boolean isAcceptedTermsAndCondition;
    Boolean isAdmissionSwitch;
    String switchIcode, switchLoginId, switchPassword;
    String fcmToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loginActivityContext = this;
        loginService = new LoginService();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isAcceptedTermsAndCondition = (Boolean) extras.get("isAcceptedTermsAndCondition");
            isAdmissionSwitch = (Boolean) extras.get("isAdmissionSwitch");
            switchIcode = extras.getString("switchIcode");
            switchLoginId = extras.getString("switchLoginId");
            switchPassword = extras.getString("switchPassword");
        }

        boolean switchLogin = Boolean.TRUE.equals(isAdmissionSwitch);
        // An already logged-in user (splash, back from other screens) is routed to the dashboard,
        // unless this start is the admission switch, which logs in again as the chosen admission.
        if (!switchLogin && PrefHelper.isUserLoggedIn(context)) {
            loginService.loadDashboard(context, false);
            // loadDashboard finishes this screen once the dashboard is started
            if (isFinishing()) {
                return;
            }
        }

        setContentView(R.layout.activity_login);
        initComponent();
        loadFcmToken();

        if (switchLogin) {
            etICode.setText(switchIcode);
            etLoginId.setText(switchLoginId);
            etPassword.setText(switchPassword);
            attemptLogin();
        }
    }

    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        etICode = findViewById(R.id.etICode);
        etLoginId = findViewById(R.id.etLoginId);
        etPassword = findViewById(R.id.etPassword);
        spinnerICode = findViewById(R.id.spinnerICode);
        btnLogin = findViewById(R.id.btnLogin);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);

        // Same choice of institute-code input as ForgotPasswordActivity: no codes configured = text
        // field, several = spinner, one = both hidden and that code is used.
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
        if (iCodeCSS != null && iCodeCSS.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, iCodeCSS);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerICode.setAdapter(adapter);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.forgotPassword(context);
            }
        });
    }

    /**
     * The token the server keeps for push messages to this device; the last stored one is used
     * until Firebase answers (Firebase is not available in every build, then none is sent).
     */
    private void loadFcmToken() {
        fcmToken = PrefHelper.get(context).getAppFcmToken();
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful() && StringUtility.isNotEmpty(task.getResult())) {
                        fcmToken = task.getResult();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "FCM token not available: " + e.getMessage());
        }
    }

    private String getICode() {
        String iCode = etICode.getText().toString();
        // The typed code wins; else the spinner's selection (null without codes).
        if (StringUtility.isEmpty(iCode)) {
            iCode = (String) spinnerICode.getSelectedItem();
        }
        return iCode != null ? iCode.trim() : null;
    }

    /**
     * Checks stop at the first failure, so one field shows an error at a time.
     */
    private boolean validateForm(String iCode, String loginId, String password) {
        etICode.setError(null);
        etLoginId.setError(null);
        etPassword.setError(null);

        if (StringUtility.isEmpty(iCode)) {
            etICode.setError(getString(R.string.error_field_required));
            etICode.requestFocus();
            return false;
        } else if (!loginService.isValidIdentifier(iCode)) {
            etICode.setError(getString(R.string.error_invalid_icode));
            etICode.requestFocus();
            return false;
        } else if (StringUtility.isEmpty(loginId)) {
            etLoginId.setError(getString(R.string.error_field_required));
            etLoginId.requestFocus();
            return false;
        } else if (!loginService.isValidIdentifier(loginId)) {
            etLoginId.setError("Invalid login id, spaces are not allowed");
            etLoginId.requestFocus();
            return false;
        } else if (StringUtility.isEmpty(password)) {
            etPassword.setError(getString(R.string.error_field_required));
            etPassword.requestFocus();
            return false;
        } else if (!loginService.isPasswordValid(password)) {
            etPassword.setError("Password must have at least 6 characters");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    public void attemptLogin() {
        String iCode = getICode();
        String loginId = etLoginId.getText().toString().trim();
        String password = etPassword.getText().toString();

        if (!validateForm(iCode, loginId, password)) {
            return;
        }

        // Terms turned down on the terms screen: login waits until they are accepted there.
        if (Boolean.FALSE.equals(isAcceptedTermsAndCondition)) {
            Toast.makeText(context, "Please accept the Terms & Conditions to login", Toast.LENGTH_LONG).show();
            AppNavigatorLib.termsAndConditionsEIS(context, false, true, false);
            finish();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("instCode", iCode);
        params.put("loginId", loginId);
        params.put("password", password);
        // HttpUtil cannot send a null value
        params.put("fcmToken", fcmToken != null ? fcmToken : "");
        new LoginAsyncTask(params).execute();
    }

    /**
     * Posts the credentials to the login endpoint; the answer is a RestLoginResponseDto, or a text
     * starting with "ERROR".
     */
    class LoginAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> params;

        LoginAsyncTask(Map<String, Object> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Logging in...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisUrl(context) + "/rest_login";
            return HttpUtil.send(context, url, "POST", params, null);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, false);
                    return;
                }
                RestLoginResponseDto dto = JsonUtil.jsonToObject(response, RestLoginResponseDto.class);
                if (dto == null || StringUtility.isEmpty(dto.getJwtToken())) {
                    String msg = dto != null && StringUtility.isNotEmpty(dto.getErrorMsg())
                            ? dto.getErrorMsg() : "Failed to login, please try again";
                    customDialogWithMsg.showFailMessage(msg, false);
                } else if (StringUtility.isNotEmpty(dto.getErrorMsg())) {
                    customDialogWithMsg.showFailMessage(dto.getErrorMsg(), false);
                } else {
                    customDialogWithMsg.dismiss();
                    String token = StringUtility.isNotEmpty(fcmToken) ? fcmToken : null;
                    // After an admission switch the readmission list is not offered again.
                    loginService.loginSuccessHandler(context, dto, token, Boolean.TRUE.equals(isAdmissionSwitch));
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to login, please try again", false);
            }
        }
    }
}
