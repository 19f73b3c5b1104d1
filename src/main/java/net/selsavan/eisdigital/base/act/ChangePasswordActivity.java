/*
 * Walks the signed-in user through a two-step password change: the current password is first
 * checked by the server, and only a "true" reply switches the form to the new-password step, whose
 * submit posts the new password. All clicks go through one listener that dispatches on view id to
 * validateUser, changePassword or showHidePwd. Each step runs an AsyncTask that copies the field
 * text in onPreExecute, posts it with the stored user id and access token, then hides the progress
 * bar and passes the reply string to a handler. initComponent must run before any click, since
 * every view field is bound there.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class ChangePasswordActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_ChangePWDActivity";
    private Context context;
    private TextView tvUserName, tvVerif, tvPwdMsg, tvLoginId;
    private EditText etCurrentPwd, etNewPwd;
    private Button btnChange, btnNext;
    private ProgressBar progressBar;
    private LinearLayout layoutNewPassword, layoutPassword;
    private ImageView imgPwd,imgNewPwd;
    /**
     * Icons swapped by showHidePwd: the plain eye while text is visible, the crossed eye while it
     * is masked.
     */
    Drawable drawableViewPwd,drawableViewPwdCross;
    /**
     * Used only after a successful change, to open the dashboard.
     */
    LoginService loginService;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Runs after setContentView because findViewById needs the inflated layout.
        initComponent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id is the up arrow enabled in onCreate; it acts as back and consumes the event.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    //init
    public void initComponent() {
        context = this;
        loginService=new LoginService();
        layoutNewPassword = findViewById(R.id.layoutNewPassword);
        layoutPassword = findViewById(R.id.layoutPassword);
        etCurrentPwd = findViewById(R.id.etCurrentPwd);
        etNewPwd = findViewById(R.id.etNewPwd);
        imgPwd = findViewById(R.id.imgPwd);
        imgNewPwd = findViewById(R.id.imgNewPwd);
        btnChange = findViewById(R.id.btnChange);
        btnNext = findViewById(R.id.btnNext);
        progressBar = findViewById(R.id.progressBar);
        tvVerif = findViewById(R.id.tvVerif);
        tvUserName = findViewById(R.id.tvUserName);
        tvLoginId = findViewById(R.id.tvLoginId);
        // One stateless listener class serves both buttons and both eye icons, so each view gets
        // its own instance of it.
        btnChange.setOnClickListener(new BtnOnClickListener());
        btnNext.setOnClickListener(new BtnOnClickListener());
        tvUserName.setText(PrefHelper.get(context).getUserName());

        tvPwdMsg=findViewById(R.id.tvPwdMsg);
        // Loaded once here so each show/hide toggle reuses the same two drawables.
        drawableViewPwd=ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_eye_24);
        drawableViewPwdCross=ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_eye_cross_24);
        imgNewPwd.setOnClickListener(new BtnOnClickListener());
        imgPwd.setOnClickListener(new BtnOnClickListener());
    }

    // check for current valid user or not
    public void validateUser(){
        // An empty current password gets an inline error and no request is sent.
        if(StringUtility.isEmpty(etCurrentPwd.getText().toString())){
            etCurrentPwd.setError("Enter current password.");
            return;
        }

        new VerifUser().execute();

    }
    public void showHidePwd(View view , EditText editText){

        ImageView imageView=(ImageView)view;
        // A null transformation means the text is shown in clear, so this tap masks it and shows
        // the crossed eye. Otherwise the mask is removed and the plain eye shown.
        if(editText.getTransformationMethod()==null){
            editText.setTransformationMethod(new PasswordTransformationMethod());
            // Moves the cursor to the end after the transformation is swapped.
            setCursorAtEnd(editText);
            imageView.setImageDrawable(drawableViewPwdCross);
        }else{
            editText.setTransformationMethod(null);
            setCursorAtEnd(editText);
            imageView.setImageDrawable(drawableViewPwd);
        }




    }

    //set cursor at end of text when password show hide operation done.
    private void setCursorAtEnd(EditText target) {
        // A selection at index length puts the cursor after the last character, e.g. at 8 for an
        // 8-character password.
        target.setSelection(target.getText().length());
    }

    // prepare view for new user password
    public void verifUserSuccessHanlder(String result){

        // Error text from HttpUtil is shown as it stands. A reply that is neither an error, "true"
        // nor "false" produces no feedback.
        if (HttpUtil.hasError(result)) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        } else if (result.equalsIgnoreCase("true")) {
            prepareViewForNewPwd();

        } else if (result.equalsIgnoreCase("false")) {
            Toast.makeText(context, "Please enter correct password", Toast.LENGTH_SHORT).show();

        }

    }

    public void prepareViewForNewPwd(){
        // Hides the current-password row and Next button, then reveals the new-password layout and
        // Change button, so the Change step opens only after verification.
        layoutPassword.setVisibility(View.GONE);
        etNewPwd.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        tvVerif.setText("Choose new Password");
        layoutNewPassword.setVisibility(View.VISIBLE);
        etNewPwd.setVisibility(View.VISIBLE);
        etNewPwd.requestFocus();
        btnChange.setVisibility(View.VISIBLE);

    }

    // change password
    public void changePassword(){
        // Cleared first so a rule message from an earlier attempt does not linger after a retry.
        tvPwdMsg.setVisibility(View.GONE);

        String password=etNewPwd.getText().toString();
        if(StringUtility.isEmpty(password)){
            etNewPwd.setError("Password required");
            return;
        }

        // A failed rule check is shown in tvPwdMsg instead of as a field error, and nothing is
        // sent.
        if(!ValidationUtil.isValidPassword(password)){
            tvPwdMsg.setText("Your password must be at least 8 characters long and contain at least one number, one character and one special character.");
            tvPwdMsg.setVisibility(View.VISIBLE);
            return;
        }

        new ChangePasswordAsyncTask().execute();

    }

    public void changePwdSuccessHandler(String result){

        if (HttpUtil.hasError(result)) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        } else if (result.equalsIgnoreCase("true")) {
            Toast.makeText(context, "Password changed successfully", Toast.LENGTH_SHORT).show();
            // Success leaves this screen through LoginService; failure and error replies keep the
            // user on the form.
            loginService.loadDashboard(context,false);

        } else if (result.equalsIgnoreCase("false")) {
            Toast.makeText(context, "Failed to change password", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Copies etNewPwd on the UI thread before the background work starts.
     */
    class ChangePasswordAsyncTask extends AsyncTask<Void, Void, String> {

        private String newPassword;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            newPassword = etNewPwd.getText().toString();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, Object> param = new HashMap<>(0);

            // The login id comes from the stored preferences, not from the screen. The request
            // goes to the role REST URL plus "/changePassword" with the stored access token.
            param.put("loginId", PrefHelper.get(ChangePasswordActivity.this.context).getUserId());
            param.put("newPassword", newPassword);


            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/changePassword",
                    "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // The progress bar is hidden before the handler runs, so it goes away whatever the
            // reply.
            changePwdSuccessHandler(result);
        }
    }



    public class VerifUser extends AsyncTask<Void, Void, String> {
        private String currentPassword;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read in onPreExecute, which runs on the UI thread, so doInBackground never touches
            // the EditText.
            currentPassword = etCurrentPwd.getText().toString();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap<>(0);

            param.put("loginId", PrefHelper.get(context).getUserId());
            param.put("password",currentPassword);



            // Same call shape as ChangePasswordAsyncTask, but it posts to "/verifUser" with the
            // current password under "password".
            return HttpUtil.send(
                    ChangePasswordActivity.this.context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/verifUser", "post",
                    param,
                    PrefHelper.get(context).getAccessToken()
            );
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            verifUserSuccessHanlder(result);
        }
    }
    class  BtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Ids not listed here fall through with no action.
            switch (v.getId()) {

                case R.id.btnChange:
                    changePassword();
                    break;
                case R.id.btnNext:

                    validateUser();
                    break;

                case R.id.imgNewPwd:
                    showHidePwd(v,etNewPwd);
                    break;

                case R.id.imgPwd:
                    showHidePwd(v,etCurrentPwd);
                    break;
            }
        }
    }
}
