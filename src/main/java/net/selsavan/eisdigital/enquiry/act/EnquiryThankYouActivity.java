/*
 * Shows the confirmation screen after an enquiry or lead is saved, using the id, name and lead
 * flag passed in the launching intent. Setup reads a per-institute setting and the lead flag to
 * choose the button labels and which buttons are visible, and a lead is synced as soon as the
 * screen opens. Each button handler then reloads the saved record through MasterService and either
 * syncs it through EnquiryService or hands it to AppNavigator. The handlers that navigate away
 * call finish() so this screen does not stay on the back stack.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.stud.dto.EnquiryDetailDTO;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enquiry.service.EnquiryService;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;

public class EnquiryThankYouActivity extends AppCompatActivity {

    MasterService masterService;
    EnquiryService enquiryService;

    Long savedEnquiryId;
    Context context;

    CustomDialogWithMsg customDialogWithMsg;

    LinearLayout layoutBtnEnqList;
    LinearLayout layoutBtnMyEnqList;



    final String LOG_TAG = "EnqThankyouAct";
    Boolean isLead;
    private InstFormConfigDao instFormConfigDao;
    private boolean app_enq_willbe_lead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enquiry_thank_you);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // initComponent() must run before the permission checks below, because that is where the
        // two layout fields are assigned.
        initComponent();

        if (!MenuManager.isPermitted(RestActionEnum.enquiryList, context)){
            layoutBtnEnqList.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.myEnquiry, context)){
            layoutBtnMyEnqList.setVisibility(View.GONE);
        }
    }

    private void initComponent() {
        instFormConfigDao = new InstFormConfigDao(this.context);
        instFormConfigDao.open();
        // The setting is looked up for the current institute, so the same app can behave
        // differently per institute.
        app_enq_willbe_lead = instFormConfigDao.getConfigBoolean(
                "app_enq_willbe_lead",
                "lead_setting",
                PrefHelper.get(context).getInstId()
        );
        isLead = getIntent().getBooleanExtra("isLead", false);
        // When either the setting or the intent flag is true, the button reads "Sync Now". For a
        // lead it is hidden altogether, because syncLead() below already syncs the lead.
        if (app_enq_willbe_lead || isLead) {
            TextView tvAddMoreDetails = (TextView) findViewById(R.id.tvBtnSyncAddMoreDetails);
            tvAddMoreDetails.setText("Sync Now");
            if (isLead) {
                tvAddMoreDetails.setVisibility(View.GONE);
            }
        }

        // When the extra is missing this is 0L, and that value is what the later lookups by id
        // receive.
        savedEnquiryId = getIntent().getLongExtra("savedEnquiryId", 0L);
        TextView tvCurrEnquiryName = (TextView) findViewById(R.id.tvCurrEnquiryName);
        String currEnquiryName = getIntent().getStringExtra("currEnquiryName");
        if (StringUtility.isNotEmpty(currEnquiryName)) tvCurrEnquiryName.setText(currEnquiryName);
        else tvCurrEnquiryName.setVisibility(View.GONE);

        masterService = new MasterService(context);
        enquiryService = new EnquiryService(context);

        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        layoutBtnEnqList  = (LinearLayout) findViewById(R.id.layoutBtnEnqList);
        layoutBtnMyEnqList  = (LinearLayout) findViewById(R.id.layoutBtnMyEnqList);

        // A lead gets an immediate sync, hides both list buttons whatever the permissions, and
        // relabels the edit and add buttons for leads.
        if (isLead) {
            syncLead();
            layoutBtnEnqList.setVisibility(View.GONE);
            layoutBtnMyEnqList.setVisibility(View.GONE);
            TextView tvView = (TextView) findViewById(R.id.editEnquiryLabel);
            tvView.setText("Edit Lead");

            tvView = (TextView) findViewById(R.id.addEnquiryLabel);
            tvView.setText("Add New Lead");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens masterService each time the screen comes to the front.
        masterService.open();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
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


    /**
     * Button handler that loads the saved enquiry by id and passes it to the same EnquiryService
     * sync call that syncLead() uses.
     */
    public void syncAndAddMoreData(View v) {
        EnquiryRest enq = masterService.findEnquiryById(savedEnquiryId);
        enquiryService.syncAndAddMoreData(enq);
    }

    public void syncLead() {
        EnquiryRest enq = masterService.findEnquiryById(savedEnquiryId);
        enquiryService.syncAndAddMoreData(enq);
    }

    public void onAddMoreEnquiry(View view) {
        if (isLead){
            AppNavigator.leadForm(this, null);
        } else {
            AppNavigator.enquiryForm(this, null);
        }

        finish();
    }

    /**
     * Rebuilds the comma-separated interested-in field as an array of display names before opening
     * the form for editing.
     */
    public void editEnquiry(View view) {
        EnquiryDetailDTO enq = masterService.findEnquiryDetailDTOById(savedEnquiryId);
        String[] interestedIn = enq.getInterestedIn().split(",");
        String[] interestedInName = new String[interestedIn.length];
        StringBuilder sbName = new StringBuilder();
        int i=0;
        for (String courseId : interestedIn){
            // With a status set, the entries are treated as names and only "<br/>" is stripped.
            // Without one, each entry is a course id: " 7" trims to 7 and is looked up. An entry
            // that does not parse as an integer throws NumberFormatException.
            if (enq.getStatus() != null){
                interestedInName[i++] = courseId.replace("<br/>","");
            } else {
                interestedInName[i++] = masterService.findCourseById(new Integer(courseId.trim())).getName();
            }
            sbName.append(interestedInName[i-1] + ", ");
        }
        // For the names "A" and "B" the builder holds "A, B, ", and removing the last two
        // characters leaves "A, B".
        if (sbName.length() != 0){
            sbName.deleteCharAt(sbName.length()-1).deleteCharAt(sbName.length()-1);
        }
        enq.setCourseNameArray(interestedInName);

        if (isLead){
            AppNavigator.leadForm(this, enq);
        } else {
            AppNavigator.enquiryForm(this, enq);
        }
        finish();
    }

    public void gotoEnquiryList(View view) {
        AppNavigator.enquiryList(context, null, PrefHelper.get(context).getInstId());
        finish();
    }

    public void gotoMyEnquiryList(View view) {
        AppNavigator.myEnquiryList(context);
        finish();
    }

}
