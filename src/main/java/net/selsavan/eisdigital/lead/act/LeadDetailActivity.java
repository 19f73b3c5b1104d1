/*
 * Shows a lead passed in the starting intent as a vertical list of icon, label and value rows,
 * followed by a button for adding a follow-up. onCreate reads the lead and calls showLeadDetail,
 * which appends one row per field to the shared linearLayout through addProfileItem. The button
 * runs addFollowup, which either refuses with a dialog for a converted lead or starts a background
 * search for the lead's follow-ups. When the search returns, the newest matching follow-up is
 * picked and openFollowupForm copies the lead's fields, plus that follow-up's conversation, into a
 * new DTO for the follow-up screen. The lead, context, layout and dialog fields are set in
 * onCreate and read by every later step, including the task callback.
 */
package net.selsavan.eisdigital.lead.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.Lead.LeadDetailDTO;
import com.selsavan.Lead.command.LeadFollowupSearchCommand;
import com.selsavan.Lead.dto.LeadFollowupCountAndRecord;
import com.selsavan.Lead.dto.LeadFollowupDto;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Shows one lead (extra "leadDetailDto", from the lead list) as labelled rows, the same way
 * EnquiryDetailActivity shows an enquiry, with a button to record a follow-up on it.
 */
public class LeadDetailActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_LeadDetailAct";

    /**
     * These four fields are assigned once in onCreate, before any row, click listener or task can
     * use them.
     */
    Context context;
    LeadDetailDTO lead;
    LinearLayout linearLayout;
    CustomDialogWithMsg customDialogWithMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enquiry detail layout is reused; only its layout_enq_detail container is filled
        // here.
        setContentView(R.layout.activity_enquiry_detail);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        linearLayout = findViewById(R.id.layout_enq_detail);

        // A missing extra gives null, so the activity closes with a toast; the return after
        // finish() keeps showLeadDetail from reading a null lead.
        lead = (LeadDetailDTO) getIntent().getSerializableExtra("leadDetailDto");
        if (lead == null) {
            Toast.makeText(context, "Failed to open lead detail", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showLeadDetail();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate acts the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLeadDetail() {
        // An exception while building rows is logged and shown once as a toast; rows already added
        // stay on screen, and the button is not added because it comes last.
        try {
            addProfileItem(R.drawable.ic_user_circle_blue_24, "Name", lead.getName(), false, false);
            // Only this row passes phoneClickable with the label "Mobile", so it alone gets the
            // WhatsApp icon; Guardian Contact gets phone links but no icon.
            addProfileItem(R.drawable.ic_phone_blue_24dp, "Mobile", UtilityService.defaultText(lead.getMobile()), true, false);
            addProfileItem(R.drawable.ic_email_blue_24, "Email", UtilityService.defaultText(lead.getEmail()), false, true);
            addProfileItem(R.drawable.ic_gender_blue_24, "Gender", lead.getGender(), false, false);
            // Course names arrive separated by <br/>, so "A<br/>B" shows as the two lines "A" and
            // "B"; an empty value becomes null and shows as "N/A".
            String courses = StringUtility.isNotEmpty(lead.getInterestedIn()) ? lead.getInterestedIn().replace("<br/>", "\n") : null;
            addProfileItem(R.drawable.ic_tag_blue_24, "Courses", courses, false, false);
            addProfileItem(R.drawable.ic_arrow_angle_right_blue_24, "Lead Status", lead.getLeadStatus(), false, false);
            addProfileItem(R.drawable.ic_date_range_blue_16dp, "Lead Date", lead.getDate(), false, false);
            addProfileItem(R.drawable.ic_date_range_blue_16dp, "NCD", lead.getNextCallDate(), false, false);
            addProfileItem(R.drawable.ic_account_tree_blue_24, "Enquiry Source", lead.getReferedBy(), false, false);
            addProfileItem(R.drawable.ic_user_circle_blue_24, "Assigned To", lead.getAssignedTo(), false, false);
            // A null count shows as 0 rather than "N/A".
            addProfileItem(R.drawable.ic_arrow_angle_right_blue_24, "Followups", lead.getTotalFollowups() != null ? lead.getTotalFollowups() : 0, false, false);
            addProfileItem(R.drawable.ic_user_circle_blue_24, "Guardian Name", UtilityService.defaultText(lead.getGuardianName()), false, false);
            addProfileItem(R.drawable.ic_call_blue_24dp, "Guardian Contact", UtilityService.defaultText(lead.getGuardianContactNo()), true, false);
            addProfileItem(R.drawable.ic_address_blue_24, "Address", UtilityService.defaultText(lead.getAddress()), false, false);
            addProfileItem(R.drawable.ic_remark_blue_24, "Remark", UtilityService.defaultText(lead.getRemark()), false, false);

            Button button = new Button(context);
            button.setText("Add Followup");
            button.setGravity(Gravity.CENTER);
            button.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_gray));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFollowup();
                }
            });
            linearLayout.addView(button);
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A converted lead takes no more follow-ups (as in LeadFollowupListAdapter); otherwise the
     * lead's follow-ups are looked up by its name and mobile, and the follow-up screen opens in
     * "Add" mode with the newest of them, as the follow-up list opens it.
     */
    void addFollowup() {
        // A non-null converted id stops here with a dialog, and no request is sent.
        if (lead.getConvertedId() != null) {
            customDialogWithMsg.showDialogMessage("Lead is moved to enquiry.", "You can not add followup. Lead is moved to enquiry.", false);
            return;
        }
        LeadFollowupSearchCommand command = new LeadFollowupSearchCommand();
        // Only the first page of up to 25 rows is asked for, so the newest follow-up is chosen
        // from those rows alone.
        command.setStartPage(0);
        command.setNoOfRows(25);
        command.setInstituteId(lead.getInstituteId());
        command.setName(lead.getName());
        command.setMobile(lead.getMobile());
        Map<String, Object> param = new HashMap<>(0);
        // The search command travels as JSON under a single form key.
        param.put("leadSearchCommandJson", JsonUtil.objectToJson(command));
        new GetLastFollowupAsyncTask(param).execute();
    }

    /**
     * Sends the follow-up search off the main thread and hands the newest match for this lead to
     * openFollowupForm on the main thread.
     */
    class GetLastFollowupAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public GetLastFollowupAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected String doInBackground(Void... params) {
            String urlStr = UrlHelper.getEisRestUrlWithRole(context) + "/getLeadFollowupList";
            // The URL depends on the stored role, and the saved access token goes with the post;
            // the returned string is either the response or an error text that HttpUtil.hasError
            // recognises.
            return HttpUtil.send(context, urlStr, "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // On an error the message is shown and the follow-up form does not open.
            if (HttpUtil.hasError(msg)) {
                customDialogWithMsg.showDialogMessage("Unable to process", msg, true);
                return;
            }
            LeadFollowupDto last = null;
            // A null record or a null list leaves last as null, and the form still opens, filled
            // from the lead alone.
            LeadFollowupCountAndRecord record = JsonUtil.jsonToObject(msg, LeadFollowupCountAndRecord.class);
            if (record != null && record.getLeadFollowupDtos() != null) {
                for (LeadFollowupDto f : record.getLeadFollowupDtos()) {
                    // The search matches by name and mobile, so rows of other leads can come back;
                    // only rows with this lead's id are kept, and the highest follow-up id wins,
                    // e.g. ids 7, 12 and 9 give 12.
                    if (lead.getLeadId().equals(f.getLeadId()) && (last == null || f.getLeadFollowupId() > last.getLeadFollowupId())) {
                        last = f;
                    }
                }
            }
            openFollowupForm(last);
        }
    }

    void openFollowupForm(LeadFollowupDto last) {
        // The new DTO starts from the lead's own fields, so the form shows current lead data
        // whatever the last follow-up held.
        LeadFollowupDto dto = new LeadFollowupDto();
        dto.setLeadId(lead.getLeadId());
        dto.setName(lead.getName());
        dto.setMobile(lead.getMobile());
        dto.setInterestedIn(lead.getInterestedIn());
        dto.setLeadStatusId(lead.getLeadStatusId());
        dto.setColor(lead.getColor());
        dto.setNextCallDate(lead.getNextCallDate());
        dto.setTotalFollowups(lead.getTotalFollowups());
        dto.setInstituteId(lead.getInstituteId());
        // Conversation, date and user are filled in only when an earlier follow-up was found.
        if (last != null) {
            dto.setConversation(last.getConversation());
            dto.setDate(last.getDate());
            dto.setByUser(last.getByUser());
        }
        // The "Add" mode is the one the follow-up list also uses to open this screen.
        AppNavigator.addLeadFollowupActivity(context, dto, "Add");
    }

    /**
     * Inflates one row, fills it and appends it to linearLayout, so the order of calls in
     * showLeadDetail sets the order of rows; a null value is shown as "N/A", anything else through
     * toString.
     */
    private void addProfileItem(Integer iconId, String label, Object value, Boolean phoneClickable, Boolean emailClickable) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.enq_item_layout, null, false);
        ImageView icon = item.findViewById(R.id.item_icon);
        icon.setImageResource(iconId);
        TextView itemLabel = item.findViewById(R.id.label);
        itemLabel.setGravity(Gravity.LEFT);
        itemLabel.setText(label);
        TextView text = item.findViewById(R.id.value);
        ImageView imgWhatsApp = item.findViewById(R.id.imgWhatsApp);
        text.setText(value == null ? "N/A" : value.toString());

        // The icon needs both the flag and the "Mobile" label, and it opens WhatsApp with the
        // lead's raw mobile, not the displayed text.
        if (phoneClickable && label.equalsIgnoreCase("Mobile") && StringUtility.isNotEmpty(lead.getMobile())) {
            imgWhatsApp.setVisibility(View.VISIBLE);
            imgWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilityService.openWhatsApp(context, lead.getMobile(), lead.getName());
                }
            });
        } else {
            imgWhatsApp.setVisibility(View.GONE);
        }
        // The WhatsApp label is shown or hidden together with its icon.
        item.findViewById(R.id.tvLabelWhatsApp).setVisibility(imgWhatsApp.getVisibility());
        // Links are added after the text is set; a value such as "N/A" matches nothing and stays
        // plain.
        try {
            if (phoneClickable) {
                Linkify.addLinks(text, Linkify.PHONE_NUMBERS);
                text.setLinksClickable(true);
            }
            if (emailClickable) {
                Linkify.addLinks(text, Linkify.EMAIL_ADDRESSES);
                text.setLinksClickable(true);
            }
        } catch (Throwable throwable) {
            // the value stays plain text
        }
        // The row goes after every row added before it, above the button, which is appended last.
        linearLayout.addView(item);
    }
}
