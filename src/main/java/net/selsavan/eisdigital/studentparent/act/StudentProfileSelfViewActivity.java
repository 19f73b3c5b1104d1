/*
 * Fetches the signed-in student's own profile and lists it as icon, label and value rows. onCreate
 * sets a fixed title and starts a background task at once. The task reads the stored preferences,
 * posts the institute id and code when present with the stored access token, and hands the reply
 * to getProfileSuccessHandler on the UI thread. The handler parses the profile and rebuilds the
 * rows with showProfile, or shows a failure message. The screen has no fee payment row, and its
 * title is not taken from the student's name.
 */
package net.selsavan.eisdigital.studentparent.act;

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
import net.selsavan.eisdigital.base.pojo.AppPreferenceDto;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * The logged-in student's own profile (drawer "profile", after the terms popup), read from the
 * server for the session's user and shown as labelled rows.
 */
public class StudentProfileSelfViewActivity extends AppCompatActivity {

    Context context;
    LinearLayout layoutProfile;
    CustomDialogWithMsg customDialogWithMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_detail);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The title stays fixed and is not replaced by the student's name.
        setTitle("My Profile");
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        layoutProfile = findViewById(R.id.layout_enq_detail);
        // The request starts on every onCreate, with no intent extras involved.
        new GetSelfProfileAsyncTask().execute();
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
        // Clearing first keeps repeated calls from appending a second set of rows.
        layoutProfile.removeAllViews();
        addProfileItem(R.drawable.ic_user_circle_blue_24, "Name", details.getName());
        addProfileItem(R.drawable.ic_date_range_blue_16dp, "Reg. Date", details.getRegDate());
        addProfileItem(R.drawable.ic_gender_blue_24, "Gender", details.getGender());
        // The contact type becomes the label, for example "Home"; an empty type falls back to
        // "Mobile".
        String contactLabel = StringUtility.isNotEmpty(details.getContactNoType()) ? details.getContactNoType() : "Mobile";
        addProfileItem(R.drawable.ic_phone_blue_24dp, contactLabel, details.getContactNo());
        addProfileItem(R.drawable.ic_email_blue_24, "Email", details.getEmail());
        addProfileItem(R.drawable.ic_date_range_blue_16dp, "DOB", details.getDob());
        // The relation text becomes the guardian label; when it is empty the label is "Guardian".
        String guardianLabel = StringUtility.isNotEmpty(details.getRetationWith()) ? details.getRetationWith() : "Guardian";
        addProfileItem(R.drawable.ic_user_circle_blue_24, guardianLabel, details.getGuardianName());
        addProfileItem(R.drawable.ic_call_blue_24dp, "Guardian Contact", details.getGuardianNo());
        addProfileItem(R.drawable.ic_address_blue_24, "Address", details.getLocAddress());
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
        // Every value passes through UtilityService.defaultText before display.
        text.setText(UtilityService.defaultText(value));
        ImageView imgWhatsApp = item.findViewById(R.id.imgWhatsApp);
        imgWhatsApp.setVisibility(View.GONE);
        layoutProfile.addView(item);
    }

    void getProfileSuccessHandler(String response) {
        if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
            // An error reply is shown as its own text, while a failed reply shows the fixed
            // message.
            customDialogWithMsg.showFailMessage(HttpUtil.hasError(response) ? response : "Failed to get profile", true);
            return;
        }
        // A reply that does not parse yields null and shows the same fixed message.
        StudentProfileBasicDetails details = JsonUtil.jsonToObject(response, StudentProfileBasicDetails.class);
        if (details != null) {
            customDialogWithMsg.dismiss();
            showProfile(details);
        } else {
            customDialogWithMsg.showFailMessage("Failed to get profile", true);
        }
    }

    class GetSelfProfileAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Fetching Profile...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The preferences and request parameters are read here, on the background thread,
            // rather than passed in from onCreate.
            AppPreferenceDto pref = PrefHelper.get(context);
            Map<String, Object> param = new HashMap<>(0);
            if (pref.getInstId() != null) {
                param.put("instituteId", pref.getInstId());
            }
            if (StringUtility.isNotEmpty(pref.getInstCode())) {
                param.put("instituteCode", pref.getInstCode());
            }
            // The request carries no student identifier of its own, only the optional institute
            // fields and the stored access token.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/studentSelfProfile", "post", param, pref.getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            getProfileSuccessHandler(response);
        }
    }
}
