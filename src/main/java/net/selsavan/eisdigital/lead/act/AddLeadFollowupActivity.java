/*
 * Lets a user add or edit a follow-up for one lead and post it to the server. onCreate calls
 * initComponent, which reads the lead DTO and the action from the intent and loads the lead
 * statuses held by MasterService. It then starts the follow-up reason fetch. If statuses were
 * found it builds the view at once; otherwise it fetches them from the server, stores them and
 * then builds the view. Reasons ticked in a dialog are kept in selectedFollowupReasons and shown
 * as text in etReason. Save puts the form into a parameter map, posts it in SaveFollowupData, and
 * closes the screen once the success message is dismissed.
 */
package net.selsavan.eisdigital.lead.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.Lead.dto.LeadFollowupDto;
import com.selsavan.Lead.hib.FollowupReason;
import com.selsavan.Lead.hib.Leadstatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

public class AddLeadFollowupActivity extends AppCompatActivity {
    /**
     * Views bound in initComponent; the screen's data is written into them by prepareFollowupView.
     */
    TextView tvNameSingle,tvName,tvMobile,tvByUser, tvCourse,tvBatch,lastFUDate,tvNCD,tvFU,totalFuSideHeading,tvLastConversation;
    TextView btnCancel, btnSave;
    EditText etFollowup,etNCD;
    Spinner spLeadStatus;
    /**
     * Set from the "action" intent extra; compared case-insensitively to "Edit", and any other
     * value is handled as a new follow-up.
     */
    String action;
    LeadFollowupDto leadFollowupDto;
    View layoutLastFollowupConversasion;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    MasterService masterService;
    Integer instituteId;
    EditText etReason;
    ListView listViewReason;
    AlertDialog reasonDialog;
    /**
     * Replaced by the server result in GetFollowupReasonTypesAsyncTask before the reason dialog
     * and its adapter are built over it.
     */
    List<FollowupReason> followupReasonList=new ArrayList<FollowupReason>(0);
    /**
     * The reasons currently ticked in the dialog, changed at once by each checkbox click, so
     * closing the dialog with Cancel does not undo a selection.
     */
    Vector<FollowupReason> selectedFollowupReasons = new Vector<FollowupReason>();
    /**
     * Comma-separated reason ids built by showSelectedReasonOnButton; it is cleared each time the
     * reason field is tapped.
     */
    String selectedReasonIds="";
    /**
     * Starts as the statuses stored for the institute and is replaced by the server list when a
     * sync runs.
     */
    List<Leadstatus> leadstatuses = new ArrayList<Leadstatus>(0);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup_add_activity_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any failure here, including a missing extras bundle, ends the screen. context is
        // assigned on the first line of initComponent, so the toast has a context.
        try {
            initComponent();
        } catch (Exception e) {
            Toast.makeText(context, "Failed to open lead detail", Toast.LENGTH_LONG).show();
            Log.e("AddLeadFU-init()->",e.toString());
            finish();
            return;
        }

        // The reason fetch runs on its own, in parallel with the status path below. Until it
        // succeeds, reasonDialog stays null and tapping the reason field only shows a toast.
        getFollowupReasonTypes();
        // With no stored statuses, the view is built only after GetLeadStatusAsyncTask has fetched
        // and saved them. If that sync fails, the form is never filled.
        if(leadstatuses.size()>0) {
            prepareFollowupView();
        } else {
            syncLeadStatus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void initComponent(){
        context=this;
        customDialogWithMsg=new CustomDialogWithMsg(context,true);
        masterService=new MasterService(context);
        leadstatuses = masterService.findAllLeadStatus(PrefHelper.get(context).getInstId());
        // The lead DTO extra is required. Its fields fill the header and, in edit mode, the form.
        leadFollowupDto=(LeadFollowupDto) getIntent().getExtras().get("leadFollowupDto");
        instituteId=leadFollowupDto.getInstituteId();
        // Falls back to the institute id from PrefHelper when the lead carries none. The value is
        // later sent with both the reason fetch and the save.
        if(instituteId==null){
            instituteId=PrefHelper.get(context).getInstId();
        }
        action=(String) getIntent().getSerializableExtra("action");
        tvNameSingle=(TextView) findViewById(R.id.tvNameSingle);
        tvName=(TextView) findViewById(R.id.tvName);
        tvMobile=(TextView) findViewById(R.id.tvMobile);
        tvByUser=(TextView) findViewById(R.id.tvByUser);
        tvCourse=(TextView) findViewById(R.id.tvCourse);
        tvBatch=(TextView) findViewById(R.id.tvBatch);
        tvNCD=(TextView) findViewById(R.id.tvNCD);
        totalFuSideHeading=(TextView) findViewById(R.id.totalFuSideHeading);
        tvFU=(TextView) findViewById(R.id.tvFU);
        layoutLastFollowupConversasion=findViewById(R.id.layoutLastFollowupConversasion);
        tvLastConversation=(TextView) findViewById(R.id.tvLastConversation);
        lastFUDate=(TextView) findViewById(R.id.lastFUDate);
        btnCancel=(TextView) findViewById(R.id.btnCancel);
        btnSave=(TextView) findViewById(R.id.btnSave);
        etFollowup=(EditText) findViewById(R.id.etFollowup);
        etNCD=(EditText) findViewById(R.id.etNCD);
        spLeadStatus=(Spinner) findViewById(R.id.spLeadStatus);
        etReason=(EditText) findViewById(R.id.tvReason);
        findViewById(R.id.layoutBatch).setVisibility(View.GONE);
        etReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showSelectedReasonOnButton appends ids to this string, so it is reset before
                // each dialog session so that the ids are collected afresh.
                selectedReasonIds="";
                if(reasonDialog!=null){
                    reasonDialog.show();
                } else {
                    Toast.makeText(context,"Reason not available, try again.",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public void prepareFollowupView(){
        tvName.setText(leadFollowupDto.getName());
        // Uses the first letter of the name as an avatar, so for example "priya" shows "P".
        tvNameSingle.setText(leadFollowupDto.getName().substring(0,1).toUpperCase());
        if(StringUtility.isNotEmpty(leadFollowupDto.getColor())) {
            Drawable background = context.getResources().getDrawable(R.drawable.status_default);
            // Tints the default status drawable with the lead's colour string using MULTIPLY. The
            // string must be in a form Color.parseColor accepts. On API levels below 16 the
            // background is left unchanged.
            background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(leadFollowupDto.getColor()), PorterDuff.Mode.MULTIPLY));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tvNameSingle.setBackground(background);
            }
        }

        // The last-conversation block is shown only when the lead has a previous conversation.
        if(StringUtility.isEmpty(leadFollowupDto.getConversation())){
            layoutLastFollowupConversasion.setVisibility(View.GONE);
        } else {
            layoutLastFollowupConversasion.setVisibility(View.VISIBLE);
        }
        lastFUDate.setText(leadFollowupDto.getDate());
        tvLastConversation.setText(StringUtility.isNotEmpty(leadFollowupDto.getConversation())?leadFollowupDto.getConversation():"N/A");
        tvByUser.setText(StringUtility.isNotEmpty(leadFollowupDto.getByUser())?leadFollowupDto.getByUser():"N/A");

        // A count that is null or 0 hides both the heading and the value.
        if(leadFollowupDto.getTotalFollowups()==null || leadFollowupDto.getTotalFollowups()==0){
            totalFuSideHeading.setVisibility(View.GONE);
            tvFU.setVisibility(View.GONE);
        } else {
            totalFuSideHeading.setVisibility(View.VISIBLE);
            tvFU.setVisibility(View.VISIBLE);
            tvFU.setText(""+leadFollowupDto.getTotalFollowups());
        }

        if(StringUtility.isNotEmpty(leadFollowupDto.getInterestedIn())){
            // Course names arrive separated by "<br/>" and are shown comma-separated, so
            // "Java<br/>Python" becomes "Java, Python".
            tvCourse.setText(leadFollowupDto.getInterestedIn().replace("<br/>",", "));
        } else {
            tvCourse.setText("N/A");
        }
        tvNCD.setText(StringUtility.isNotEmpty(leadFollowupDto.getNextCallDate())?leadFollowupDto.getNextCallDate():"N/A");
        tvMobile.setText(StringUtility.isNotEmpty(leadFollowupDto.getMobile())?leadFollowupDto.getMobile():"N/A");
        etNCD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openDatePicker(etNCD,context,new Date().getTime(),null);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveFollowup();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // keep touch scrolling inside the focused followup text field
        etFollowup.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event){
                // While the field has focus, parents are asked not to take the touch, so dragging
                // scrolls the text instead of the enclosing view. Lifting the finger gives
                // interception back.
                if(etFollowup.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // The mask strips the pointer-index bits so the action compares cleanly with
                    // ACTION_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still process the touch for cursor placement
                // and its own scrolling.
                return false;
            }
        });

        // Edit mode prefills the previous conversation and next call date. A new follow-up starts
        // with empty fields.
        if(action.equalsIgnoreCase("Edit")){
            etFollowup.setText(leadFollowupDto.getConversation());
            etNCD.setText(leadFollowupDto.getNextCallDate());
        }
        // Resource 0 is passed because getView and getDropDownView inflate their own row layout.
        CustomArrayAdapter adapter=new CustomArrayAdapter(context,0,leadstatuses);
        spLeadStatus.setAdapter(adapter);
        // Preselects the lead's current status by matching its id in getItemPosition.
        if(leadFollowupDto.getLeadStatusId()!=null){
            spLeadStatus.setSelection(getItemPosition(leadFollowupDto.getLeadStatusId(),leadstatuses));
        }
    }
    /**
     * Draws both the closed spinner and its drop-down rows as the status name on that status's
     * colour. Each call inflates a new row without reusing convertView.
     */
    class CustomArrayAdapter extends ArrayAdapter<Leadstatus> {
        Context context;
        List<Leadstatus> leadstatuses;
        public CustomArrayAdapter(Context context, int resource, List<Leadstatus> leadstatuses) {
            super(context, resource,leadstatuses);
            this.context=context;
            this.leadstatuses=leadstatuses;
        }
        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position,parent);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position,parent);
        }

        public View getCustomView(int position,  ViewGroup parent) {
            Leadstatus leadstatus=leadstatuses.get(position);
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView=inflater.inflate(R.layout.layout_item_row,parent,false);
            TextView textView=(TextView) rowView.findViewById(R.id.itemName);
            textView.setText(leadstatus.getName());
            // Throws if the status colour string is not accepted by Color.parseColor.
            textView.setBackgroundColor(Color.parseColor(leadstatus.getColor()));
            return rowView;
        }
    }
    public void getFollowupReasonTypes() {
        Map<String, Object> param = new HashMap<String, Object>(0);
        // With no institute id the map stays empty, and the request is sent with a null body
        // instead.
        if (instituteId != null) {
            param.put("instituteId", instituteId);
        }
        new GetFollowupReasonTypesAsyncTask(param).execute();
    }
    class GetFollowupReasonTypesAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;
        public GetFollowupReasonTypesAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (param.size() > 0) {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getFollowupReasonTypesLead", "post", param, PrefHelper.get(context).getAccessToken());
            } else {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getFollowupReasonTypesLead", "post", null, PrefHelper.get(context).getAccessToken());
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The reason list is parsed only when the response is neither a failed call nor an
            // error. Otherwise the dialog is not built.
            if (!HttpUtil.isFailed(res) && !HttpUtil.hasError(res)) {
                followupReasonList = JsonUtil.jsonToList(res, FollowupReason.class);
                prepareReasonSelectionDialog();
                // Shows the current selection, or the default empty text when nothing is ticked.
                showSelectedReasonOnButton();
            } else {
                Toast.makeText(context, "Failed to get Followup Type", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the multi-select reason dialog once per successful fetch. The positive button and the
     * OK view in the custom title both refresh etReason from the selection. Ticks are applied live
     * by handleItemCheckUncheck, so the dialog itself keeps no pending state.
     */
    private void prepareReasonSelectionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.course_dialog_layout, null);
            listViewReason = (ListView) dialogView.findViewById(R.id.listView);
            CustomAdapterFollowupReason adapter = new CustomAdapterFollowupReason(context);
            listViewReason.setAdapter(adapter);
            builder.setView(dialogView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    showSelectedReasonOnButton();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            LayoutInflater inflaterCT = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myContentView = inflaterCT.inflate(R.layout.layout_course_custom_title, null, false);
            TextView tvTitle=(TextView)myContentView.findViewById(R.id.textView3);
            tvTitle.setText("Select Reason");
            myContentView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelectedReasonOnButton();
                    reasonDialog.cancel();
                }
            });
            builder.setCustomTitle(myContentView);

            reasonDialog = builder.create();
            // The button colours are set in the show listener because an AlertDialog's buttons
            // exist only once it is shown.
            reasonDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    reasonDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    reasonDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
        } catch (Exception e) {
            // When building fails, the error is only logged and reasonDialog keeps its previous
            // value, which is null on the first attempt.
            Log.e("prepareReasonDialog->", "" + e);
        }
    }

    /**
     * Both are empty by default, so clearing the selection blanks the reason field.
     */
    private String reasonButtonTextDefault="";
    private String reasonButtonText="";
    /**
     * Joins the selected reason names with ", " into etReason and appends their ids to
     * selectedReasonIds. For example, with selectedReasonIds empty and reasons "Busy" (id 3) and
     * "Callback" (id 7), the text is "Busy, Callback" and the ids are "3,7".
     */
    private void showSelectedReasonOnButton() {
        if (selectedFollowupReasons.isEmpty()) {
            etReason.setText(reasonButtonText = reasonButtonTextDefault);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (FollowupReason reasons : selectedFollowupReasons) {
                stringBuilder.append(reasons.getReason()).append(", ");
                if (selectedReasonIds.length() > 0) {
                    selectedReasonIds = selectedReasonIds + "," + reasons.getFollowupreasonId().toString();
                } else {
                    selectedReasonIds = selectedReasonIds + reasons.getFollowupreasonId().toString();
                }
            }
            // The two deletions remove the trailing ", " left by the loop, so "Busy, Callback, "
            // becomes "Busy, Callback".
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            etReason.setText(reasonButtonText = stringBuilder.toString());
        }
    }

    /**
     * Lists the reasons as checkbox rows over followupReasonList as it stood when the adapter was
     * built. Rows are inflated afresh each time, so the tick state comes from
     * selectedFollowupReasons.
     */
    class CustomAdapterFollowupReason extends ArrayAdapter<FollowupReason> {
        private final Context context;
        private final List<FollowupReason> items;
        public CustomAdapterFollowupReason(Context context) {
            super(context, -1, followupReasonList);
            this.context = context;
            this.items = followupReasonList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            try {
                CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);

                TextView label = (TextView) rowView.findViewById(R.id.label);
                FollowupReason item = items.get(position);
                label.setText(item.getReason());
                label.setTag(item);
                checkBox.setTag(item);
                // Restores the tick by comparing reason ids rather than object identity, so a
                // selection still shows on a re-inflated row.
                for (FollowupReason reason : selectedFollowupReasons) {
                    if (reason.getFollowupreasonId().equals(item.getFollowupreasonId())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }

                // A CheckBox has already toggled by the time its click listener runs, so the
                // handler reads the new state.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (CheckBox) view;
                        handleItemCheckUncheck(checkBox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the label does not toggle the box by itself. This relies on the
                        // checkbox being the first child of the label's parent LinearLayout in the
                        // row layout; the box is toggled by hand and then handled like a direct
                        // tick.
                        LinearLayout linearLayout = (LinearLayout) view.getParent();
                        CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                        handleItemCheckUncheck(checkBox);
                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterReason-->",""+e);
            }
            return rowView;
        }
    }
    /**
     * The checked state decides the action. A tick adds the reason object from the tag, and an
     * untick removes the first selected reason with the same id, then returns.
     */
    private void handleItemCheckUncheck(CheckBox checkBox) {
        FollowupReason reason = (FollowupReason) checkBox.getTag();
        if (checkBox.isChecked()) {
            selectedFollowupReasons.add(reason);
        } else {
            for (Iterator<FollowupReason> it = selectedFollowupReasons.iterator(); it.hasNext(); ) {
                FollowupReason item = it.next();
                if (item.getFollowupreasonId().equals(reason.getFollowupreasonId())) {
                    it.remove();
                    return;
                }
            }
        }
    }
    /**
     * Builds the save request. The conversation is the follow-up text plus a space plus the reason
     * text, so "Called back" and "Busy" give "Called back Busy". The only check is that this
     * combined text is not blank after trimming, so chosen reasons alone pass it.
     */
    public void validateAndSaveFollowup(){
        Leadstatus leadstatus=(Leadstatus) spLeadStatus.getSelectedItem();
        Map<String,Object> param=new HashMap<String,Object>();
        param.put("leadId",leadFollowupDto.getLeadId());
        param.put("nextCallDate",etNCD.getText().toString());
        String reason=etFollowup.getText().toString()+" "+etReason.getText().toString();
        param.put("conversation",reason);
        // An edit keeps the follow-up's id and original date. A new follow-up is stamped with the
        // current date.
        if(action.equalsIgnoreCase("Edit")){
            param.put("leadFollowupId",leadFollowupDto.getLeadFollowupId());
            param.put("dateTime",leadFollowupDto.getDate());
        } else {
            param.put("dateTime",DateUtility.dateToString(new Date()));
        }
        if (instituteId!=null) {
            param.put("instituteId",instituteId);
        }
        // For a new follow-up the old status is sent equal to the chosen one. An edit sends the
        // lead's previous status, so the server gets the change.
        if(leadstatus!=null){
            param.put("leadStatusId",leadstatus.getLeadStatusId());
            if(action.equalsIgnoreCase("Edit")){
                param.put("oldLeadStatusId",leadFollowupDto.getLeadStatusId());
            } else {
                param.put("oldLeadStatusId",leadstatus.getLeadStatusId());
            }
        }
        // The display text of etReason is sent, not selectedReasonIds; the current selection only
        // decides whether the key is added.
        if(!selectedFollowupReasons.isEmpty()){
            param.put("followupSelectReason", etReason.getText());
        }
        // Summary text with bold labels, such as "<b>Name </b> X<b>, Conversation </b> Y". The
        // contact, next call date and status parts are appended only when present.
        String longDesc= "<b>Name </b> "+leadFollowupDto.getName();
        if(StringUtility.isNotEmpty(leadFollowupDto.getMobile())){
            longDesc+="<b>, Contact No </b> "+leadFollowupDto.getMobile();
        }
        longDesc+="<b>, Conversation </b> "+param.get("conversation");
        if(StringUtility.isNotEmpty(etNCD.getText().toString())){
            longDesc+="<b>, Next Call Date </b> "+etNCD.getText().toString();
        }
        if(leadstatus!=null){
            longDesc+="<b>, Status </b> "+leadstatus.getName();
        }
        param.put("longDesc",longDesc);
        if(StringUtility.isNotEmpty( reason.trim())){
            param.put("instituteId",instituteId);
            new SaveFollowupData(param).execute();
        } else {
            // Nothing is sent when the combined text is blank; the error is shown on the follow-up
            // field instead.
            etFollowup.setError("Required");
        }
    }

    /**
     * Linear search by status id that returns the first matching index, or -1 when no status
     * matches.
     */
    public int getItemPosition(Integer leadStatusId, List<Leadstatus> leadStatusList){
        int i=0;
        for(;i<leadStatusList.size();i++){
            if(leadStatusId.equals(leadStatusList.get(i).getLeadStatusId())){
                return i;
            }
        }
        return -1;
    }

    public void syncLeadStatus() {
        new GetLeadStatusAsyncTask().execute();
    }

    class GetLeadStatusAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getLeadStatusList", "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            getLeadStatusSuccessHandler(res);
        }
    }

    /**
     * On a response without errors, it replaces the stored statuses for the current institute with
     * the server list and then builds the form. A parse or storage failure inside the inner try
     * shows a toast and leaves the form unbuilt. An error response is shown as it was received.
     */
    private void getLeadStatusSuccessHandler(String res) {
        try {
            if (!HttpUtil.hasError(res)) {
                try {
                    leadstatuses = JsonUtil.jsonToList(res, Leadstatus.class);
                    // Deleting before saving replaces the institute's statuses rather than adding
                    // a second copy.
                    masterService.deleteAllLeadStatus(PrefHelper.get(context).getInstId());
                    masterService.saveLeadStatus(leadstatuses);
                    Toast.makeText(this, "Lead Status - "+"Sync Successful", Toast.LENGTH_SHORT).show();
                    prepareFollowupView();
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to sync Lead Status - ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, res, Toast.LENGTH_LONG).show();
            }
        } catch (SQLiteConstraintException e) {
            Toast.makeText(this, "Courses already present", Toast.LENGTH_LONG).show();
            Log.e("AddLeadFU_SncLdStats->",""+e);
        } catch (SQLiteException e) {
            Toast.makeText(this, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
            Log.e("AddLeadFU_SncLdStats->",""+e);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
            Log.e("AddLeadFU_SncLdStats->",""+e);
        }
    }

    /**
     * Posts the follow-up and reports the outcome through customDialogWithMsg. A loading dialog is
     * shown before the request.
     */
    class SaveFollowupData extends AsyncTask<Void, Void, String> {
        Map<String,Object> param;
        public SaveFollowupData(Map<String,Object> param) {
            this.param=param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Saving lead followup...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context,UrlHelper.getEisRestUrlWithRole(context)+"/saveLeadFollowup","post", param,PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            // Success requires the response to parse as "true", ignoring case. Any other text,
            // including null, is treated as failure.
            if(Boolean.parseBoolean(res)){
                customDialogWithMsg.showSuccessMessage("Followup saved", true);
                // The screen is closed only when the success message is dismissed, so the user
                // sees the confirmation first. After a failure the user stays on the form.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            } else {
                customDialogWithMsg.showFailMessage("Failed to save followup", true);
            }
        }
        @Override
        protected void onCancelled() {
            // Clears the loading dialog if the task is cancelled before a result arrives.
            customDialogWithMsg.dismiss();
        }
    }
}
