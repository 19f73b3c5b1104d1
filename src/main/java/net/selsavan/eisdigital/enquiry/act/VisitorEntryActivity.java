/*
 * Collects a visitor's details from a form and posts them to the server's saveVisitorDetail
 * endpoint. The validation runs field by field and stops at the first failure, leaving an error on
 * that field only. Fields that pass and are non-empty go into a parameter map, and the map is
 * handed to an AsyncTask. The task shows a loading dialog, sends the request off the main thread,
 * then shows a success or failure dialog. After a successful save, dismissing the dialog closes
 * this screen and opens the visitor list if the user has permission to see it, or a fresh visitor
 * form otherwise.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.base.enums.RestActionEnum;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class VisitorEntryActivity extends AppCompatActivity {

    /**
     * The five form inputs, bound in initComponents() and read only in validateAndSave().
     */
    EditText etVisitorName, etOrgName, etContact, etPurposeToVisit, etAddress;

    CustomDialogWithMsg customDialogWithMsg;

    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visitor_entry);

        context = this;

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        //keeps keyboard from sliding up when activity load
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initComponents();
    }

    private void initComponents() {
        etVisitorName = (EditText) findViewById(R.id.etVisitorName);
        etOrgName = (EditText) findViewById(R.id.etOrgName);
        etContact = (EditText) findViewById(R.id.etContact);
        etPurposeToVisit = (EditText) findViewById(R.id.etPurposeToVisit);
        etAddress = (EditText) findViewById(R.id.etAddress);

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickCancel(View view) {
        finish();
    }

    public void validateAndSave(View view) {
        // Only fields that pass their checks and are non-empty are added, so empty optional fields
        // are left out of the request entirely.
        Map<String, Object> param = new HashMap<>();
        String value = etVisitorName.getText().toString();
        // The visitor name is the only required field.
        if (StringUtility.isEmpty(value)){
            etVisitorName.setError("Required");
            return;
        }
        if (ValidationUtil.isSpecialSymbolIn(value)){
            etVisitorName.setError("Special Symbol not allowed");
            return;
        }
        etVisitorName.setError(null);
        param.put("visitorName", value);

        value = etContact.getText().toString();
        // The contact number is optional, but a non-empty value must pass the mobile-number check;
        // the error text says 10 digits.
        if(StringUtility.isNotEmpty(value) && !ValidationUtil.mobile(value)){
            etContact.setError("Invalid mobile number, Only 10 digits "
                    + "allowed");
            return;
        }
        if (ValidationUtil.isSpecialSymbolIn(value)){
            etContact.setError("Special Symbol not allowed");
            return;
        }
        etContact.setError(null);
        // The contact number is added only when it is non-empty, like the optional fields that
        // follow.
        if (StringUtility.isNotEmpty(value)) {
            param.put("contactNo", value);
        }

        value = etOrgName.getText().toString();
        if (ValidationUtil.isSpecialSymbolIn(value)){
            etOrgName.setError("Special Symbol not allowed");
            return;
        }
        if (StringUtility.isNotEmpty(value)) {
            etOrgName.setError(null);
            param.put("organization", value);
        }

        value = etPurposeToVisit.getText().toString();
        if (ValidationUtil.isSpecialSymbolIn(value)){
            etPurposeToVisit.setError("Special Symbol not allowed");
            return;
        }
        if (StringUtility.isNotEmpty(value)) {
            etPurposeToVisit.setError(null);
            param.put("purposeOfVisit", value);
        }

        value = etAddress.getText().toString();
        if (ValidationUtil.isSpecialSymbolIn(value)){
            etAddress.setError("Special Symbol not allowed");
            return;
        }
        if (StringUtility.isNotEmpty(value)) {
            etAddress.setError(null);
            param.put("address", value);
        }

        new SaveVisitorAsyncTask(param).execute();
    }

    /**
     * Non-static inner class, so it uses the activity's context and dialog directly.
     */
    public class SaveVisitorAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public SaveVisitorAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts.
            customDialogWithMsg.showLoading("Saving...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // The base URL includes the user's role, and the saved access token is sent with the
            // request.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/saveVisitorDetail";
            return HttpUtil.send(context, url, "post", param,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            // The raw response string is passed to both dialogs, so the server's own message is
            // what the user sees.
            if(HttpUtil.hasError(res)){
                customDialogWithMsg.showFailMessage(res, false);
            }else{
                customDialogWithMsg.showSuccessMessage(res, true);
                // The listener is attached after the success dialog is shown, so navigation
                // happens only once the user dismisses that dialog.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The permission is read before finish(), and the list or form is then
                        // opened with the same context.
                        boolean isPermitted = MenuManager.isPermitted(
                                RestActionEnum.visitorList, context);
                        finish();
                        if (isPermitted) AppNavigator.visitorList(context);
                        else AppNavigator.visitorForm(context); //if not permitted to view list
                    }
                });
            }
        }
    }

}
