/*
 * Shows one enquiry, passed in through the launching intent, as a vertical list of labelled rows,
 * and offers actions on it from the options menu. onCreate reads the intent extras and builds the
 * rows through showEnquiryDetail and addProfileItem. It then creates the services and the progress
 * dialog that the later actions use. Whether enquiry.getStatus() is null decides the mode: with a
 * null status the enquiry can be edited, deleted or synced, and with a status set those items give
 * way to registration and dynamic-field editing. Syncing posts the enquiry to the server in an
 * AsyncTask, deletes the accepted records locally and reopens the list the user came from.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.SyncStatus;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.dto.FollowupDto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.db.DatabaseTask;
import net.selsavan.eisdigital.enquiry.service.EnquiryService;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnquiryDetailActivity extends AppCompatActivity implements DatabaseTask {

    /**
     * Enquiry received as a serializable extra. Every row, menu decision and action reads from it,
     * so it must be set by the end of onCreate.
     */
    EnquiryDetailDTO enquiry;
    Calendar myCalendar;
    /**
     * Container that showEnquiryDetail and addProfileItem append rows and the action button to, in
     * display order.
     */
    LinearLayout linearLayout;
    /**
     * Institute id taken from the intent and forwarded unchanged when reopening enquiry lists or
     * the follow-up screen. It is null if the extra is absent.
     */
    Integer instituteId;
    /**
     * Name of the screen that launched this one. It is normalised to empty in onCreate, so the
     * equalsIgnoreCase call in handlePostSyncTask never sees null.
     */
    String lastActivity = "";

    Context context;

    MasterService masterService;
    EnquiryService enquiryService;

    /**
     * Modal dialog shown while EnquirySyncTask runs. It is built once in onCreate and toggled only
     * through showProgress.
     */
    ProgressDialog progress;

    private final String LOG_TAG = "EISDIG_EnqDetailAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_detail);
        context = EnquiryDetailActivity.this;
        myCalendar = Calendar.getInstance();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        linearLayout = findViewById(R.id.layout_enq_detail);


        Intent intent = getIntent();
        // The casts throw ClassCastException if the extras hold other types. An absent extra
        // simply yields null.
        enquiry = (EnquiryDetailDTO) intent.getSerializableExtra("enquiry");
        instituteId = (Integer) intent.getSerializableExtra("instituteId");
        lastActivity = (String) intent.getSerializableExtra("lastActivity");

        if (lastActivity == null) {
            lastActivity = "";
        }

        // Rows are built before initServices runs. This works because the services are used only
        // inside click listeners, which fire after onCreate returns.
        showEnquiryDetail();
        initServices();
        prepareProgressDialog();
    }

    /**
     * A single dialog instance is reused for every sync, with a fixed title and message.
     */
    void prepareProgressDialog() {
        progress = new ProgressDialog(this);
        progress.setTitle("Please wait");
        progress.setMessage("Server is processing your request...");
    }

    /**
     * Checks connectivity before asking anything. Without a connection only a toast appears and no
     * task starts; with one, "Yes" starts a new EnquirySyncTask and "Cancel" just closes the
     * dialog.
     */
    private void syncOnCloud() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (HttpUtil.hasConnection(connMgr)) {
            final AlertDialog dialog = new AlertDialog.Builder(EnquiryDetailActivity.this)
                    .setTitle("Sync on enquiries Cloud, Confirm?")
                    .setMessage("This action will sync current enquiry to cloud")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new EnquirySyncTask().execute();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create();
            // Button colours are applied in the show listener, at which point the dialog's buttons
            // exist for getButton to return.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();
        } else {
            Toast.makeText(EnquiryDetailActivity.this, "Check internet connection then try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the upload off the UI thread. The progress dialog is shown before the work and hidden
     * after the result is handled or the task is cancelled.
     */
    public class EnquirySyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The endpoint takes a list, so the single enquiry is wrapped in a one-element list
            // and serialised to a JSON array under the "enquiryList" form parameter.
            List<EnquiryRest> enquiryRestList = new ArrayList<>();
            EnquiryRest enquiryRest = UtilityService.convertEnquiryDetailDtoToEnquiryRest(enquiry);
            enquiryRestList.add(enquiryRest);
            String jsonStr = JsonUtil.objectToJson(enquiryRestList);

            Map postParams = new HashMap<>();
            postParams.put("enquiryList", jsonStr);
            // The URL is the role-specific base URL plus "/enquiry/bulkSave". The stored access
            // token goes with the POST.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/enquiry/bulkSave";
            return HttpUtil.send(context, url, "post", postParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(final String result) {
            // The result is handled before the dialog is hidden, and the handler may already have
            // finished the activity.
            successTaskHandler(result);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }


    /**
     * Expects either a response that HttpUtil.hasError recognises, which is shown verbatim as a
     * toast, or a JSON array of objects with "id", "status" and "message". For example,
     * [{"id":"12","status":true,"message":"ok"}] yields one SyncStatus. A body that is not an
     * array, or a missing key, lands in the catch, so nothing is deleted locally.
     */
    private void successTaskHandler(String result) {
        try {
            if (HttpUtil.hasError(result)) {
                Toast.makeText(EnquiryDetailActivity.this, result, Toast.LENGTH_LONG).show();
            } else {
                JSONArray jsonArray = new JSONArray(result);
                List<SyncStatus> syncStatusList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    SyncStatus syncStatus = new SyncStatus(jsonObj.getString("id"), jsonObj.getBoolean("status"), jsonObj.getString("message"));
                    syncStatusList.add(syncStatus);
                }
                handlePostSyncTask(syncStatusList);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(EnquiryDetailActivity.this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the ids the server accepted with commas. For example, statuses (12,true), (13,false),
     * (14,true) build "12,14," and trimming gives "12,14". If nothing was accepted, the string
     * stays empty.
     */
    void handlePostSyncTask(List<SyncStatus> syncStatusList) {
        StringBuilder deleteIds = new StringBuilder();

        for (SyncStatus syncStatus : syncStatusList) {
            if (syncStatus.getStatus()) {
                deleteIds.append(syncStatus.getId()).append(",");
            }
        }
        // Guards the trim, since deleteCharAt on an empty builder would throw
        // StringIndexOutOfBoundsException.
        if (deleteIds.length() > 0) {
            deleteIds.deleteCharAt(deleteIds.length() - 1);
        } else {
            Toast.makeText(EnquiryDetailActivity.this, "Unable to sync enquiry, try again.", Toast.LENGTH_LONG).show();
            return;
        }

        // remove the successfully synced enquiries from local storage
        masterService.deleteEnquiryBulk(deleteIds.toString());

        Toast.makeText(EnquiryDetailActivity.this, "Enquiry moved on Cloud successfully", Toast.LENGTH_SHORT).show();
        // Finishing before navigating removes this detail screen from the back stack, so the list
        // opened next takes its place.
        finish();
        // The case-insensitive "Todays" reopens today's enquiries for the current date. Any other
        // value, including the empty default, opens the general list with a null first argument.
        if (lastActivity.equalsIgnoreCase("Todays")) {
            AppNavigator.todaysEnquiries(context, new Date(), instituteId);
        } else {
            AppNavigator.enquiryList(context, null, instituteId);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.enquiry_option_menu, menu);
        // With a status set, delete, edit and sync are hidden and register is shown. With a null
        // status, those items keep the visibility from the menu resource.
        if (enquiry.getStatus() != null) {
            menu.findItem(R.id.action_enq_delete).setVisible(false);
            menu.findItem(R.id.action_enq_edit).setVisible(false);
            menu.findItem(R.id.action_enq_sync).setVisible(false);
            menu.findItem(R.id.action_register_enq).setVisible(true);
        }
        menu.findItem(R.id.action_add_followup).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_register_enq:
                AppNavigator appNavigator = new AppNavigator(context);
                // Registration is opened by enquiry number through an AppNavigator instance rather
                // than a static call.
                appNavigator.openRegFormByEnqId(context, enquiry.getEnquiryNo());
                return true;
            case R.id.action_enq_edit:
                AppNavigator.enquiryForm(context, enquiry);
                return true;
            case R.id.action_add_followup:
                checkEnqSyncAndOpenFollowupPopup();
                // Unlike the other cases this breaks instead of returning, so the method returns
                // the result of super.onOptionsItemSelected.
                break;
            case R.id.action_enq_delete:
                deleteEnquiry();
                return true;
            case R.id.action_enq_sync:
                syncEnquiry();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared entry point for the sync menu item and the not-synced dialog. Both go through the
     * same connectivity check and confirmation.
     */
    private void syncEnquiry() {
        syncOnCloud();
    }


    /**
     * Posts to the UI thread, so callers on any thread can toggle the dialog.
     */
    private void showProgress(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    progress.show();
                } else {
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Asks for confirmation, naming the enquiry. "Yes" deletes the local record by enquiry number
     * and closes the screen. On any exception the screen stays open and an error toast appears.
     * The menu item for this is hidden once the enquiry has a status.
     */
    private void deleteEnquiry() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Confirm Delete?")
                .setMessage("Do you want to delete enquiry : " + enquiry.getName() + " ?\nCannot undo once deleted.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            masterService.deleteEnquiry(enquiry.getEnquiryNo());
                            Toast.makeText(EnquiryDetailActivity.this, "Success Enquiry Deleted", Toast.LENGTH_SHORT).show();
                            finish();
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "" + e);
                            Toast.makeText(EnquiryDetailActivity.this, "ERROR: Unable to Delete Enquiry", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        dialog.show();
    }

    /**
     * Adds rows in a fixed order. An exception partway stops further rows and shows a toast, but
     * rows already added stay visible.
     */
    private void showEnquiryDetail() {
        try {

            addProfileItem(R.drawable.ic_user_circle_blue_24, "Name", enquiry.getName(), false, false);
            addProfileItem(R.drawable.ic_phone_blue_24dp, "Mobile", enquiry.getContact(), true, false);

            // Courses are numbered one per line. For example, ["Java","Python"] becomes "1.
            // Java\n2. Python" after the trailing newline is removed, and an empty array gives an
            // empty string.
            String courseName[] = enquiry.getCourseNameArray();
            StringBuilder course = new StringBuilder();
            int i = 0;
            for (String cn : courseName) {
                course.append(++i).append(". ").append(cn).append("\n");
            }
            if (course.length() > 0) {
                course.deleteCharAt(course.length() - 1);
            }

            addProfileItem(R.drawable.ic_tag_blue_24, "Courses", course.toString(), false, false);
            addProfileItem(R.drawable.ic_rupee_blue_24dp, "Committed Fees", enquiry.getCommitedFee(), false, false);
            addProfileItem(R.drawable.ic_user_circle_blue_24, "Guardian Name", UtilityService.defaultText(enquiry.getContactPerson()), false, false);
            addProfileItem(R.drawable.ic_call_blue_24dp, "Guardian Contact", UtilityService.defaultText(enquiry.getContactPersonNo()), true, false);
            addProfileItem(R.drawable.ic_mic_blue_24, "Medium", enquiry.getMedium(), false, false);

            College college = enquiry.getCollege();

            // The free-text college name wins when present. Otherwise the College object is shown
            // as "shortName - name", and when both are null the default text is used.
            String collegeStr;
            if (college == null && enquiry.getCollegeName() == null) {
                collegeStr = UtilityService.defaultText(null);
            } else if (enquiry.getCollegeName() != null) {
                collegeStr = enquiry.getCollegeName();
            } else {
                collegeStr = college.getShortName() + " - " + college.getName();
            }
            addProfileItem(R.drawable.ic_college_blue_24, "School/College", collegeStr, false, false);

            // Falls back to the reference and then to an empty string. The empty string shows as
            // blank, not "N/A", because addProfileItem substitutes only for null.
            String enquirySource = "";
            if (enquiry.getEnquirySource() != null) {
                enquirySource = enquiry.getEnquirySource();
            } else if (enquiry.getReference() != null) {
                enquirySource = enquiry.getReference();
            }
            addProfileItem(R.drawable.ic_account_tree_blue_24, "Enquiry Source", enquirySource, false, false);

            addProfileItem(R.drawable.ic_gender_blue_24, "Gender", enquiry.getGender(), false, false);
            addProfileItem(R.drawable.ic_date_range_blue_16dp, "NCD", enquiry.getNextCallDate(), false, false);
            addProfileItem(R.drawable.ic_email_blue_24, "Email", UtilityService.defaultText(enquiry.getEmailId()), false, true);
            addProfileItem(R.drawable.ic_address_blue_24, "Address", UtilityService.defaultText(enquiry.getAddress()), false, false);
            addProfileItem(R.drawable.ic_remark_blue_24, "Remark", UtilityService.defaultText(enquiry.getRemark()), false, false);

            // A set status shows any dynamic fields plus a button for the dynamic fields form. A
            // null status gets a sync button instead.
            if (enquiry.getStatus() != null) {
                boolean dynamicFields = enquiry.getDynamicFieldsStatus();
                List<String> dynamicFieldsValues = enquiry.getDynamicFieldsValues();

                if ((dynamicFields) && dynamicFieldsValues != null && !dynamicFieldsValues.isEmpty()) {
                    // each value is "label###value"
                    for (String dynvalue : dynamicFieldsValues) {
                        String c[] = dynvalue.split("###");
                        // Entries that do not split into exactly two parts are skipped, whether
                        // the separator is missing or repeated. For example, "Batch###Morning"
                        // becomes label "Batch" and value "Morning".
                        if (c.length == 2) {
                            // Dynamic values get both phone and email linking. Their labels never
                            // match "Mobile" or "Guardian Contact", so the WhatsApp icon is
                            // hidden.
                            addProfileItem(R.drawable.ic_arrow_angle_right_blue_24, c[0], c[1], true, true);
                        }
                    }
                }
                Button button = new Button(context);
                button.setText("Add More Details");
                button.setGravity(Gravity.CENTER);
                button.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_gray));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.dynamicFieldsForm(context, null, enquiry.getEnquiryNo());
                    }
                });

                linearLayout.addView(button);

            } else {
                // Converts the enquiry to its REST form and leaves the sync to
                // enquiryService.syncAndAddMoreData, without the confirmation dialog used by the
                // menu sync.
                Button button = new Button(context);
                button.setText("Sync & Add More Details");
                button.setGravity(Gravity.CENTER);
                button.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_gray));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //force sync
                        EnquiryRest enquiryRest = UtilityService.convertEnquiryDetailDtoToEnquiryRest(enquiry);
                        enquiryService.syncAndAddMoreData(enquiryRest);
                    }
                });
                linearLayout.addView(button);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Inflates one row, sets its icon, label and value, and appends it to linearLayout. The value
     * is "N/A" for null and toString() otherwise. Both flags may be true, in which case phone and
     * email links are both added.
     */
    private void addProfileItem(Integer iconId, String label, Object value, Boolean phoneClickable, Boolean emailClickable) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; the row is attached only by the addView at the end.
        LinearLayout item = (LinearLayout) inflater.inflate(R.layout.enq_item_layout, null, false);

        ImageView icon = item.findViewById(R.id.item_icon);
        icon.setImageResource(iconId);

        TextView itemLabel = item.findViewById(R.id.label);
        itemLabel.setGravity(Gravity.LEFT);
        itemLabel.setText(label);

        TextView text = item.findViewById(R.id.value);
        ImageView imgWhatsApp = item.findViewById(R.id.imgWhatsApp);

        // Only null becomes "N/A". Empty strings pass through and show blank.
        text.setText(value == null ? "N/A" : value.toString());

        if (phoneClickable) {

            // WhatsApp behaviour is chosen by the label text, so renaming a label in
            // showEnquiryDetail changes whether the icon appears.
            if (label.equalsIgnoreCase("Mobile")) {
                imgWhatsApp.setVisibility(View.VISIBLE);
                imgWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilityService.openWhatsApp(context, enquiry.getContact(), enquiry.getName());
                    }
                });
            } else if (label.equalsIgnoreCase("Guardian Contact")) {

                // The guardian icon needs a non-empty number of at most 10 characters that is not
                // "N/A". A 10-character number shows it, while a 13-character number with a
                // country prefix hides it. The click listener is attached either way.
                if (!StringUtility.isEmpty(enquiry.getContactPersonNo()) && enquiry.getContactPersonNo().length() <= 10 && !enquiry.getContactPersonNo().equalsIgnoreCase("N/A")) {
                    imgWhatsApp.setVisibility(View.VISIBLE);
                } else {
                    imgWhatsApp.setVisibility(View.GONE);
                }

                imgWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilityService.openWhatsApp(context, enquiry.getContactPersonNo(), enquiry.getContactPerson());
                    }
                });
            } else {
                imgWhatsApp.setVisibility(View.GONE);
                imgWhatsApp.setOnClickListener(null);
            }
            item.findViewById(R.id.tvLabelWhatsApp).setVisibility(imgWhatsApp.getVisibility());

            // Linkify failures are swallowed, so the row still shows its value as plain text.
            try {
                Linkify.addLinks(text, Linkify.PHONE_NUMBERS);
                text.setLinksClickable(true);
            } catch (Throwable throwable) {
                //ignore
            }
        }
        if (emailClickable) {
            try {
                Linkify.addLinks(text, Linkify.EMAIL_ADDRESSES);
                text.setLinksClickable(true);
            } catch (Throwable throwable) {
                // ignore
            }
        }
        linearLayout.addView(item);
    }

    /**
     * Part of DatabaseTask. MasterService gets the activity and EnquiryService gets the stored
     * context; onCreate calls this after building the rows.
     */
    @Override
    public void initServices() {
        this.masterService = new MasterService(this);
        this.enquiryService = new EnquiryService(context);
    }

    @Override
    public void onResume() {
        // Reopens masterService on every resume. initServices has already run in onCreate, so the
        // field is set here.
        masterService.open();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Follow-ups are opened only for enquiries with a status. Otherwise the user is offered a sync
     * first.
     */
    public void checkEnqSyncAndOpenFollowupPopup() {
        if (enquiry.getStatus() == null) {
            enquiryNotSycDialog();
        } else {
            openFollowupPopup();
        }
    }

    /**
     * "Sync" runs the same flow as the menu item, so a second confirmation and the connectivity
     * check still follow. "Cancel" only dismisses.
     */
    public void enquiryNotSycDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("Enquiry is not synced, first sync Enquiry to add followup.")
                .setTitle("Sync Enquiry");
        alertDialogBuilder.setPositiveButton("Sync", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                syncEnquiry();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        alertDialog.show();

    }

    /**
     * Builds a FollowupDto from the enquiry and opens the follow-up screen with the institute id.
     * Any failure during conversion or launch shows a toast and is logged.
     */
    public void openFollowupPopup() {
        try {
            FollowupDto jenquiry = convertEnquiryToFollowup(enquiry);
            AppNavigator.addEnqFollowupActivity(context, jenquiry, this.instituteId);
        } catch (Exception e) {
            Toast.makeText(context, "Unable to open followup pop-up.", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Reads everything from its argument rather than the field. It copies the identity, contact,
     * status, next call date, follow-up count and batch into a new FollowupDto.
     */
    public FollowupDto convertEnquiryToFollowup(EnquiryDetailDTO enquiry) {
        FollowupDto followup = new FollowupDto();
        followup.setName(enquiry.getName());
        followup.setMobileNo(enquiry.getContact());
        followup.setCourse(TextUtils.join(", ", enquiry.getCourseNameArray()));
        followup.setEnquiryNo(enquiry.getEnquiryNo());
        followup.setStatus(enquiry.getStatus());
        followup.setInterestedIn(enquiry.getInterestedIn());
        followup.setNextCallDate(enquiry.getNextCallDate());
        followup.setTotalFollowups(enquiry.getFollowUpTimes());
        followup.setBatch(enquiry.getBatch());
        return followup;
    }
}
