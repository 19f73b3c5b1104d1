/*
 * Shows one employee's profile on a collapsing-toolbar screen. onCreate sets up the toolbar and an
 * app-bar offset listener and binds the views in initComponent. getEmployeeFullview then starts
 * GetEmployeeFullviewAsycnTask with the optional userId intent extra. The task fetches JSON under
 * a loading dialog; on success it stores the parsed RestEmployeeFullviewDto in
 * employeeFullviewDto, and prepareEmployeeFullview fills the views from it. Any failure shows a
 * dialog whose dismissal finishes the activity.
 */
package net.selsavan.eisdigital.hrm;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsavan.emp.dto.RestEmployeeFullviewDto;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class EmployeeFullviewActivity extends AppCompatActivity {
    
    Context context;
    PermissionUtility permissionUtility;
    
    CustomDialogWithMsg customDialogWithMsg;
    
    Toolbar mToolbar;
    Menu menu;
    CollapsingToolbarLayout toolbar_layout;
    
    TextView tvEmpCode, tvContactNo, tvEmail, tvGender, tvDob, tvAddress, tvEmergencyContact, tvContactNoType;
    
    ImageView ivPhoto, imgEditImage, fab, userImgSmall;
    Button btnChangePwd;
    
    /**
     * Stays null when the intent carries no userId extra; the request then goes out without
     * parameters.
     */
    Integer userId;
    
    /**
     * Set only by the task's onPostExecute; prepareEmployeeFullview and the click listener read
     * it, so they depend on a successful load.
     */
    RestEmployeeFullviewDto employeeFullviewDto;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_fullview);
        context = this;
        permissionUtility = new PermissionUtility(this);
        
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Removes the gap between the navigation icon and the title.
        mToolbar.setContentInsetStartWithNavigation(0);
        
        toolbar_layout.setTitleEnabled(true);
        
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // show the small user image only while the toolbar is fully collapsed
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total range is read once, on the first callback, and then reused.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is 0 when expanded and reaches minus the scroll range when fully
                // collapsed: a range of 420 and an offset of -420 sum to 0 and show the small
                // image. Any other offset hides it, but only once after it was shown, as tracked
                // by isShow.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    showOption();
                    userImgSmall.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    isShow = false;
                    hideOption();
                    userImgSmall.setVisibility(View.GONE);
                }
            }
        });
        
        initComponent();
        getEmployeeFullview();
        
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Starts hidden because the toolbar begins expanded; no menu items are inflated.
        userImgSmall.setVisibility(View.GONE);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        //What to do on back clicked
        if (id == android.R.id.home) {
            // There is no return here, so the up item also goes on to the superclass handler.
            onBackPressed();
        }
        
        
        return super.onOptionsItemSelected(item);
    }
    
    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        
        // The extra must be stored as an Integer; the cast fails for any other type.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("userId") != null)
            userId = (Integer) getIntent().getExtras().get("userId");
        
        userImgSmall = (ImageView) findViewById(R.id.userImgSmall);
        
        fab = (ImageView) findViewById(R.id.fabEdit);
        fab.setVisibility(View.GONE);
        
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvContactNo = (TextView) findViewById(R.id.tvContactNo);
        tvContactNoType = (TextView) findViewById(R.id.tvContactNoType);
        tvDob = (TextView) findViewById(R.id.tvDob);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvEmergencyContact = (TextView) findViewById(R.id.tvEmergencyContact);
        tvEmpCode = (TextView) findViewById(R.id.tvEmpCode);
        // Class-app builds replace the code label with the configured employee label plus " Code".
        if (PrefHelper.isClassApps(context)) {
            TextView tvEmpCodeLabel = (TextView) findViewById(R.id.tvEmpCodeSideHeading);
            tvEmpCodeLabel.setText(getResources().getString(R.string.capp_emp_label) + " Code");
        }
        tvGender = (TextView) findViewById(R.id.tvGender);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        imgEditImage = (ImageView) findViewById(R.id.imgEditImage);
        btnChangePwd = (Button) findViewById(R.id.btnChangePwd);
    }
    
    private void getEmployeeFullview() {
        // userId may be null; doInBackground checks the value and then sends no parameters.
        Map params = new HashMap(0);
        params.put("userId", userId);
        
        GetEmployeeFullviewAsycnTask getEmployeeFullviewAsycnTask = new GetEmployeeFullviewAsycnTask();
        getEmployeeFullviewAsycnTask.execute(params);
    }
    
    /**
     * Closes the screen once the user dismisses the failure dialog; the listener is set on the
     * dialog after it is shown.
     */
    private void showErrorMessage(String message) {
        customDialogWithMsg.showFailMessage(message, false);
        customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }
    
    
    /**
     * Needs employeeFullviewDto to be set and initComponent to have run. Email and date of birth
     * fall back to "N/A" when empty.
     */
    public void prepareEmployeeFullview() {
        
        // Name "A" and role "Admin" give the title "A (Admin)".
        toolbar_layout.setTitle(employeeFullviewDto.getEmpName() + " (" + employeeFullviewDto.getRole() + ")");
        tvEmpCode.setText(employeeFullviewDto.getEmpCode());
        tvContactNo.setText(employeeFullviewDto.getContactNo());
        tvEmail.setText(StringUtility.isNotEmpty(employeeFullviewDto.getEmail()) ? employeeFullviewDto.getEmail() : "N/A");
        tvGender.setText(employeeFullviewDto.getGender());
        tvDob.setText(StringUtility.isNotEmpty(employeeFullviewDto.getDob()) ? employeeFullviewDto.getDob() : "N/A");
        
        String addr = employeeFullviewDto.getAddress();
        // Address "12 Main St" and city text "Pune, India" give "12 Main St, Pune, India"; with an
        // empty address only "Pune, India" is kept.
        addr = (StringUtility.isNotEmpty(addr) ? addr + ", " : "") + (StringUtility.isNotEmpty(employeeFullviewDto.getCityCountryState()) ? employeeFullviewDto.getCityCountryState() : "");
        // If getCityCountryState is empty while the address is empty, "N/A" is shown.
        tvAddress.setText(StringUtility.isNotEmpty(addr) ? addr : "N/A");
        
        // The emergency contact is written only when relation, name and number are all present, as
        // "relation - name, number"; otherwise the layout's text stays.
        if (StringUtility.isNotEmpty(employeeFullviewDto.getRelationWith())
                && StringUtility.isNotEmpty(employeeFullviewDto.getContactPersonName())
                && StringUtility.isNotEmpty(employeeFullviewDto.getContactPersonNo()))
            tvEmergencyContact.setText(employeeFullviewDto.getRelationWith() + " - " + employeeFullviewDto.getContactPersonName() + ", "
                    + employeeFullviewDto.getContactPersonNo());
        
        // The same URL, upload root plus image path, is loaded into both the large photo and the
        // small toolbar image; without a path both keep their default content.
        if (StringUtility.isNotEmpty(employeeFullviewDto.getImagePath())) {
            
            UtilityService.setPictureToImageViewByURL(context, ivPhoto, UrlHelper.getUploadAccessRoot(context) + employeeFullviewDto.getImagePath(), UtilityService.DefImageType.USER);
            UtilityService.setPictureToImageViewByURL(context, userImgSmall, UrlHelper.getUploadAccessRoot(context) + employeeFullviewDto.getImagePath(), UtilityService.DefImageType.USER);
        }
        
        //if current user is not main branch then don't show option to change pwd
        if (!PrefHelper.get(context).getMainBranch())
            btnChangePwd.setVisibility(View.GONE);
        else {
            // The handler opens the change-password screen through MyOnclickListener.
            btnChangePwd.setOnClickListener(new MyOnclickListener());
        }
        
    }
    
    private void showOption() {
        
    }
    
    private void hideOption() {
        
    }
    
    
    class GetEmployeeFullviewAsycnTask extends AsyncTask<Map, Void, String> {
        
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute dismisses it after a successful
            // load.
            customDialogWithMsg.showLoading("Getting Employee details.\nPlease wait...");
        }
        
        @Override
        protected String doInBackground(Map... params) {
            
            String response = null;
            
            String urlGetSearch = UrlHelper.getEisRestUrlWithRole(context) + "/getEmpFullview";
            
            // With a userId the map is sent as request parameters; otherwise the request carries
            // none.
            if (params[0].get("userId") != null) {
                response = HttpUtil.send(context, urlGetSearch, "GET", params[0], PrefHelper.get(context).getAccessToken());
            } else {
                response = HttpUtil.send(context, urlGetSearch, "GET", null, PrefHelper.get(context).getAccessToken());
            }
            
            return response;
            
        }
        
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            
            // A response flagged as an error, flagged as failed, or empty goes straight to the
            // error dialog without parsing.
            if (HttpUtil.hasError(response) || HttpUtil.isFailed(response) || StringUtility.isEmpty(response)) {
                showErrorMessage("Failed to get employee fullview");
                return;
            }
            
            try {
                // Parsing and filling the views share one try, so an exception in either shows the
                // same failure dialog and is logged.
                employeeFullviewDto = JsonUtil.jsonToObject(response, RestEmployeeFullviewDto.class);
                prepareEmployeeFullview();
                
            } catch (Exception exception) {
                showErrorMessage("Failed to get employee fullview");
                Log.e("getEmpFullview()-->", exception.toString());
                return;
            }
            
            // Runs only when the employee details were filled in.
            customDialogWithMsg.dismiss();
        }
    }
    
    
    class MyOnclickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View view) {
            // Picks the action by the clicked view's id, so one instance can serve several views.
            switch (view.getId()) {
               
                
                case R.id.btnChangePwd:
                    AppNavigator.openChangePwdActivity(context);
                    break;
                case R.id.imgWhatsApp:
                    // Passes the employee's contact number and name from the loaded profile.
                    UtilityService.openWhatsApp(context, employeeFullviewDto.getContactNo(), employeeFullviewDto.getEmpName());
                    break;
            }
        }
    }
}
