/*
 * Shows one student's profile as a column of icon, label and value rows. onCreate uses a ready
 * profile from the launching intent when there is one. Otherwise, given an enquiry number, it
 * posts that number to the server in a background task, adding the institute id and code when
 * present; the response handler parses the reply and calls showProfile. With neither value it
 * shows a failure message. showProfile clears the container and rebuilds every row, so it can be
 * called again with fresh data.
 */
package net.selsavan.eisdigital.studentbo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.StudentProfileBasicDetails;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Full profile of one student as labelled rows. Opened with the extras "enquiryNo",
 * "instituteId", "instCode" and, when the caller already has it, "profileBasicDetails"; otherwise
 * the profile is read from studentProfileData by the enquiry number.
 */
public class StudentProfileViewActivity extends AppCompatActivity {

    Context context;
    LinearLayout layoutProfile;
    CustomDialogWithMsg customDialogWithMsg;
    Long enquiryNo;
    Integer instituteId;
    String instCode;
    /**
     * Set from the intent extras, or by showProfile once server data arrives.
     */
    StudentProfileBasicDetails profileBasicDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_detail);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        layoutProfile = findViewById(R.id.layout_enq_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null. A value of another type would make these casts throw.
            enquiryNo = (Long) extras.get("enquiryNo");
            instituteId = (Integer) extras.get("instituteId");
            instCode = (String) extras.get("instCode");
            profileBasicDetails = (StudentProfileBasicDetails) extras.get("profileBasicDetails");
        }

        // A profile passed in the intent takes priority over the enquiry number, so no request is
        // made in that case.
        if (profileBasicDetails != null) {
            showProfile(profileBasicDetails);
        } else if (enquiryNo != null) {
            Map<String, Object> param = new HashMap<>(0);
            // The extra "enquiryNo" is sent under the key "enquiryId".
            param.put("enquiryId", enquiryNo);
            if (instituteId != null) {
                param.put("instituteId", instituteId);
            }
            // An empty institute code is left out of the request rather than sent blank.
            if (StringUtility.isNotEmpty(instCode)) {
                param.put("instituteCode", instCode);
            }
            new GetProfileAsyncTask(param).execute();
        } else {
            customDialogWithMsg.showFailMessage("Student not found", true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showProfile(StudentProfileBasicDetails details) {
        // Stores the shown profile, so the field always holds what is on screen.
        profileBasicDetails = details;
        // Clearing first keeps repeated calls from appending a second set of rows.
        layoutProfile.removeAllViews();
        setTitle(details.getName());
        addProfileItem(R.drawable.ic_user_circle_blue_24, "Name", details.getName());
        addProfileItem(R.drawable.ic_date_range_blue_16dp, "Reg. Date", details.getRegDate());
        addProfileItem(R.drawable.ic_gender_blue_24, "Gender", details.getGender());
        // The contact type becomes the label, for example "Home"; an empty type falls back to
        // "Mobile".
        String contactLabel = StringUtility.isNotEmpty(details.getContactNoType()) ? details.getContactNoType() : "Mobile";
        addProfileItem(R.drawable.ic_phone_blue_24dp, contactLabel, details.getContactNo());
        addProfileItem(R.drawable.ic_email_blue_24, "Email", details.getEmail());
        addProfileItem(R.drawable.ic_date_range_blue_16dp, "DOB", details.getDob());
        // The relation text becomes the guardian label, for example "Father"; when it is empty the
        // label is "Guardian".
        String guardianLabel = StringUtility.isNotEmpty(details.getRetationWith()) ? details.getRetationWith() : "Guardian";
        addProfileItem(R.drawable.ic_user_circle_blue_24, guardianLabel, details.getGuardianName());
        addProfileItem(R.drawable.ic_call_blue_24dp, "Guardian Contact", details.getGuardianNo());
        addProfileItem(R.drawable.ic_address_blue_24, "Address", details.getLocAddress());
        // A three-way value: null stays null, true gives "EMI", false gives "Full".
        String payment = details.getIsPaymentEmi() == null ? null : (details.getIsPaymentEmi() ? "EMI" : "Full");
        addProfileItem(R.drawable.ic_rupee_blue_24dp, "Fee Payment", payment);
    }

    private void addProfileItem(int iconId, String label, String value) {
        // The row is inflated without a parent, so addView gives it the container's default layout
        // parameters.
        LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.enq_item_layout, null, false);
        ImageView icon = item.findViewById(R.id.item_icon);
        icon.setImageResource(iconId);
        TextView itemLabel = item.findViewById(R.id.label);
        itemLabel.setGravity(Gravity.LEFT);
        itemLabel.setText(label);
        TextView text = item.findViewById(R.id.value);
        // Every value, including a null one, passes through UtilityService.defaultText before
        // display.
        text.setText(UtilityService.defaultText(value));
        ImageView imgWhatsApp = item.findViewById(R.id.imgWhatsApp);
        // The WhatsApp icon of the shared row layout is hidden on every profile row.
        imgWhatsApp.setVisibility(View.GONE);
        layoutProfile.addView(item);
    }

    void getProfileSuccessHandler(String response) {
        // Both an error and a failed response show the same fixed message; the response text
        // itself is not shown.
        if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
            customDialogWithMsg.showFailMessage("Failed to get student data", true);
            return;
        }
        // A reply that does not parse yields null and takes the same failure path.
        StudentProfileBasicDetails details = JsonUtil.jsonToObject(response, StudentProfileBasicDetails.class);
        if (details != null) {
            // Closes the loading dialog opened in onPreExecute before the rows are built.
            customDialogWithMsg.dismiss();
            showProfile(details);
        } else {
            customDialogWithMsg.showFailMessage("Failed to get student data", true);
        }
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread. doInBackground posts the request off
     * that thread, and onPostExecute returns the reply to the UI thread for
     * getProfileSuccessHandler.
     */
    class GetProfileAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        GetProfileAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Fetching Student Data...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The URL is the role-based base URL plus "/studentProfileData", and the stored access
            // token goes with the request.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/studentProfileData", "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            getProfileSuccessHandler(response);
        }
    }
}
