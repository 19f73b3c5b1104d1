/*
 * Completes a password reset once an OTP has been sent. The request map arrives as the "mapData"
 * extra, its "sendTo" value chooses which masked contact the message shows, and a 5-minute
 * countdown starts. resetPasswordAction validates the OTP and the new password, merges them with
 * the map and posts the reset. Resending posts the same map again, hides the resend button and
 * restarts the countdown. The timer is shared state: each start cancels the previous one, and
 * onDestroy cancels it.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class ForgotPasswordOTPActivity extends AppCompatActivity {
    CustomDialogWithMsg customDialogWithMsg;
    Context context;

    /**
     * Request data from the previous screen. Resending posts it unchanged, and the reset request
     * is built on top of it.
     */
    HashMap<String, Object> mapData;
    Button btnResendOtp;
    EditText etOTP;
    EditText etNewPassword;
    EditText etConfirmPassword;
    /**
     * At most one countdown runs at a time, because every start cancels the timer held here.
     */
    CountDownTimer countDouwnTimer;
    TextView tvTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_otp);
        context = this;
        initComponents();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks and onFinish stop running after the screen is
        // destroyed.
        if (countDouwnTimer != null) {
            countDouwnTimer.cancel();
        }
        super.onDestroy();
    }

    private void initComponents() {
        this.customDialogWithMsg = new CustomDialogWithMsg(context, true);
        mapData = (HashMap<String, Object>) getIntent().getSerializableExtra("mapData");

        tvTimer = findViewById(R.id.tvTimer);
        btnResendOtp = findViewById(R.id.btnResendOtp);
        etOTP = findViewById(R.id.etOTP);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        String sendTo = (String) mapData.get("sendTo");
        String msg;
        // Matches ignoring case. Any other "sendTo" value, including "", falls through to the
        // email message.
        if (sendTo.equalsIgnoreCase("Mobile")) {
            Object maskedMobileNo = mapData.get("maskedMobileNo");
            msg = "We just sent you an OTP to " + sendTo + " " + maskedMobileNo;
        } else {
            Object maskedEmailId = mapData.get("maskedEmailId");
            msg = "We just sent you an OTP to " + sendTo + " " + maskedEmailId;
        }

        TextView tvOtpMsg = findViewById(R.id.otpMsg);
        tvOtpMsg.setText(msg);
        // 5.0 minutes gives 0 extra seconds, so the countdown is 300000 ms.
        startTimerForMinute(5.0);
    }

    /**
     * Checks run in order and stop at the first failure: the OTP, then the new password, then the
     * confirmation. Only the OTP's length is checked here, so "12345" fails and "123456" passes.
     */
    public void resetPasswordAction(View view) {
        etOTP.setError(null);
        etNewPassword.setError(null);
        etConfirmPassword.setError(null);

        String otp = etOTP.getText().toString();
        String password,confirmPassword;
        if (StringUtility.isEmpty(otp)) {
            etOTP.setError(getString(R.string.error_field_required));
        } else if (otp.length() != 6) {
            etOTP.setError("Required 6 digits");
        } else {
            password = etNewPassword.getText().toString();
            if(StringUtility.isEmpty(password)){
                etNewPassword.setError(getString(R.string.error_field_required));
            }else if(!ValidationUtil.isValidPassword(password)){
                etNewPassword.setError("Password must contain at least 8 characters, including special-character and numbers");
            }else {
                confirmPassword = etConfirmPassword.getText().toString();
                if(StringUtility.isEmpty(confirmPassword)){
                    etConfirmPassword.setError(getString(R.string.error_field_required));
                } else if(!password.equals(confirmPassword)){
                    etConfirmPassword.setError("Confirm password not matched");
                }else {
                    HashMap<String,Object> mapRequestParam = new HashMap<>();
                    mapRequestParam.put("otp", otp);
                    mapRequestParam.put("password", confirmPassword);
                    // putAll runs after otp and password are added, so a mapData entry under
                    // either key would replace them.
                    mapRequestParam.putAll(mapData);
                    new ResetPasswordActionAsyncTask(mapRequestParam).execute();
                }
            }

        }
    }

    public void close(View view) {
        finish();
    }

    public void resendOTP(View view) {
        new ResendOTPAsyncTask().execute();
    }

    /**
     * Posts the reset request. The success dialog closes the screen when it is dismissed.
     */
    private class ResetPasswordActionAsyncTask extends AsyncTask<Void, Void, String> {

        HashMap<String, Object> param;

        public ResetPasswordActionAsyncTask(HashMap<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Sending OTP...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisUrl(context) + "/rest_resetPasswordAction";
            return HttpUtil.send(context, url, "post", param, null);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (response.startsWith("SUCCESS")) {
                    customDialogWithMsg.showSuccessMessage("Password reset successfully. Please login.", false);
                    // The dismiss listener goes on the same dialog that showSuccessMessage just
                    // displayed, so the screen closes only after the user dismisses the success
                    // message.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });


                } else {
                    customDialogWithMsg.showFailMessage(response, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to process, please try again", false);
            }
        }
    }

    /**
     * Sends the same map, including "sendTo", to the same endpoint as the first send, so the OTP
     * goes to the same channel.
     */
    private class ResendOTPAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Sending OTP...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisUrl(context) + "/rest_sendOTPforResetPassword";
            return HttpUtil.send(context, url, "post", mapData, null);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (response.startsWith("SUCCESS")) {
                    // Hiding the button changes what onFinish does when this new countdown ends:
                    // the screen closes instead of showing "OTP expired".
                    btnResendOtp.setVisibility(View.GONE);
                    customDialogWithMsg.dismiss();
                    Toast.makeText(context,"OTP resent",Toast.LENGTH_SHORT).show();
                    startTimerForMinute(5.0);
                } else {
                    customDialogWithMsg.showFailMessage(response, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to resend OTP, please try again", false);
            }
        }
    }

    // the first two digits after the decimal point are taken as seconds
    private void startTimerForMinute(Double minute) {
        Double totalMilliSeconds = 0D;
        int minutes = (int) (double) minute;
        double restMinute = minute - minutes;
        int seconds = 0;
        if (restMinute > 0) {
            String[] split = ("" + restMinute).split("\\.");
            String secondsAdded = split[1];
            secondsAdded = secondsAdded.length() > 2 ? secondsAdded.substring(0, 2) : secondsAdded;
            seconds = new Integer(secondsAdded);
        }
        totalMilliSeconds = (seconds * 1000) + (minutes * 60 * 1000) + 0D;
        startTimerForMilliSec(totalMilliSeconds.longValue());
    }

    /**
     * Cancelling first keeps a resend from leaving two timers running.
     */
    private void startTimerForMilliSec(Long milliseconds) {
        if (countDouwnTimer != null) {
            countDouwnTimer.cancel();
        }
        countDouwnTimer = new MyCountDownTimer(milliseconds, 1000);
        countDouwnTimer.start();
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            if (btnResendOtp.getVisibility() == View.GONE) {
                finish();
            } else {
                Toast.makeText(context, "OTP expired", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into zero-padded minutes and seconds. For example, 299500
            // ms gives 299 s, which becomes 4 min 59 s and shows as "04:59".
            Long sec = millisUntilFinished / 1000;
            Long mn = sec / 60;
            sec = sec % 60;
            mn = mn % 60;

            String strMn = "";
            String strSec = "";
            if (mn > 9) {
                strMn = mn + "";
            } else {
                strMn = "0" + mn;
            }
            if (sec > 9) {
                strSec = sec + "";
            } else {
                strSec = "0" + sec;
            }

            tvTimer.setText(strMn + ":" + strSec);
        }
    }
}
