/*
 * Shows an enquiry's current details from a FollowupDto passed in the intent, fetches follow-up
 * reasons from the server, and posts a new follow-up with status, next call date, conversation and
 * chosen reason ids. onCreate runs initComponent to read the extras and bind views, starts the
 * reason fetch, then fills the screen in prepareFollowupView. When the fetch succeeds it replaces
 * followupReasonList and builds the multi-select reason dialog. Checkbox clicks keep
 * selectedFollowupReasons in step, and the dialog's OK turns that list into the reason label text
 * and the comma-separated selectedReasonIds that the save request sends. Saving runs on a
 * background task and closes the screen when it returns.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.Lead.hib.FollowupReason;
import com.selsavan.stud.dto.FollowupDto;
import com.selsavan.stud.hib.FollowupType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.EnquiryStatus;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

public class AddEnqFollowupActivity extends AppCompatActivity {

    FollowupDto followupDto;
    Integer instituteId;
    TextView tvNameSingle, tvName, tvMobile, tvByUser, tvCourse, tvBatch, tvNCD, totalFuSideHeading, tvFU, tvLastConversation;
    View layoutLastFollowupConversasion;
    TextView lastFUDate, btnSave, btnCancel, etReason;
    EditText etFollowup, etNCD;

    Spinner spLeadStatus;
    /**
     * Spinner items. getItemPosition searches the trimmed array, so a current status equal to the
     * dropped last value finds no position (-1).
     */
    EnquiryStatus[] enquiryStatuses = EnquiryStatus.values();
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Null until the reason fetch succeeds and the dialog is built; the reason label's click
     * checks this and shows a toast instead.
     */
    AlertDialog reasonDialog;

    ListView listViewReason;
    List<FollowupType> followupTypeList = new ArrayList<>(0);
    /**
     * Replaced by the fetch result. The dialog adapter is built after that swap, so it reads the
     * fetched list rather than this empty one.
     */
    List<FollowupReason> followupReasonList = new ArrayList<>(0);

    /**
     * Reasons ticked in the dialog, in click order; the label text and the id string follow this
     * order.
     */
    Vector<FollowupReason> selectedFollowupReasons = new Vector<>();
    /**
     * Comma-separated reason ids, e.g. "3,7". Rebuilt on each showSelectedReasonOnButton call and
     * sent as followupReasonIds.
     */
    String selectedReasonIds = "";

    /**
     * Both start empty, so with no reasons ticked the label shows an empty string.
     */
    private String reasonButtonTextDefault = "", reasonButtonText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup_add_activity_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Order matters: initComponent sets context and followupDto, which the fetch and
        // prepareFollowupView both read.
        initComponent();
        // Runs asynchronously; the screen is filled before reasons arrive, so the reason dialog
        // may not exist yet when the user first taps the label.
        getFollowupReasonTypes();
        prepareFollowupView();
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

    public void initComponent() {
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        // drop the last status from the selectable list
        enquiryStatuses = Arrays.copyOf(enquiryStatuses, enquiryStatuses.length - 1);

        // The extras must carry followupDto; instituteId may be absent, and both requests then
        // leave it out.
        followupDto = (FollowupDto) getIntent().getExtras().get("followupDto");
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");

        tvNameSingle = (TextView) findViewById(R.id.tvNameSingle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvByUser = (TextView) findViewById(R.id.tvByUser);
        tvCourse = (TextView) findViewById(R.id.tvCourse);
        tvBatch = (TextView) findViewById(R.id.tvBatch);
        tvNCD = (TextView) findViewById(R.id.tvNCD);
        totalFuSideHeading = (TextView) findViewById(R.id.totalFuSideHeading);
        tvFU = (TextView) findViewById(R.id.tvFU);
        tvLastConversation = (TextView) findViewById(R.id.tvLastConversation);
        layoutLastFollowupConversasion = findViewById(R.id.layoutLastFollowupConversasion);
        lastFUDate = (TextView) findViewById(R.id.lastFUDate);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnSave = (TextView) findViewById(R.id.btnSave);
        etFollowup = (EditText) findViewById(R.id.etFollowup);
        etNCD = (EditText) findViewById(R.id.etNCD);
        spLeadStatus = (Spinner) findViewById(R.id.spLeadStatus);
        etReason = (TextView) findViewById(R.id.tvReason);

        etReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonDialog != null) {
                    reasonDialog.show();
                } else {
                    Toast.makeText(context, "Reason not available, try again.", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    public void prepareFollowupView() {

        tvName.setText(followupDto.getName());
        // Avatar letter; needs a non-empty name, since substring(0, 1) throws on an empty string.
        tvNameSingle.setText(followupDto.getName().substring(0, 1).toUpperCase());

        // The avatar background follows the status; a status matching none of these five keeps the
        // layout's own background.
        if (EnquiryStatus.Fake.getValue() == followupDto.getStatus()) {
            tvNameSingle.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_fake));
        } else if (EnquiryStatus.New.getValue() == followupDto.getStatus()) {
            tvNameSingle.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_new));
        } else if (EnquiryStatus.Register.getValue() == followupDto.getStatus()) {
            tvNameSingle.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_register));
        } else if (EnquiryStatus.NotInterested.getValue() == followupDto.getStatus()) {
            tvNameSingle.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_notinterested));
        } else if (EnquiryStatus.JoinSomeWhere.getValue() == followupDto.getStatus()) {
            tvNameSingle.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_joinsomewhere));
        }

        if (StringUtility.isEmpty(followupDto.getConversation())) {
            layoutLastFollowupConversasion.setVisibility(View.GONE);
        } else {
            layoutLastFollowupConversasion.setVisibility(View.VISIBLE);
        }

        lastFUDate.setText(followupDto.getDate());
        tvLastConversation.setText(followupDto.getConversation());
        tvByUser.setText(StringUtility.isNotEmpty(followupDto.getByUser()) ? followupDto.getByUser() : "N/A");

        // Hides the count and its heading when the total is null or zero.
        if ((followupDto.getTotalFollowups() != null) && followupDto.getTotalFollowups() != 0) {
            totalFuSideHeading.setVisibility(View.VISIBLE);
            tvFU.setVisibility(View.VISIBLE);
            tvFU.setText(followupDto.getTotalFollowups() + "");
        } else {
            totalFuSideHeading.setVisibility(View.GONE);
            tvFU.setVisibility(View.GONE);
        }

        // interestedIn holds names separated by "<br/>". A single piece is shown as is, or "N/A"
        // when empty; several are joined with ", ", e.g. "Java<br/>SQL" becomes "Java, SQL". split
        // drops trailing empty pieces, so "Java<br/>" counts as one piece.
        String[] courseNames = followupDto.getInterestedIn().split("<br/>");
        if (courseNames.length == 1) {
            if (StringUtility.isNotEmpty(courseNames[0])) {
                tvCourse.setText(followupDto.getInterestedIn().replace("<br/>", ""));
            } else {
                tvCourse.setText("N/A");
            }
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : courseNames) {
                stringBuilder.append(s + "");
                stringBuilder.append(", ");
            }

            // Strips the trailing ", ": deleting at pos-1 removes the space, then pos-2 removes
            // the comma. The builder always ends with that pair here because the loop ran at least
            // twice.
            if (stringBuilder.length() > 1) {
                int pos = stringBuilder.length();
                stringBuilder.deleteCharAt(pos - 1).deleteCharAt(pos - 2);
            }

            tvCourse.setText(stringBuilder.toString());
        }

        // Same splitting and joining as the course names, applied to the batch string.
        String[] batchNames = followupDto.getBatch().split("<br/>");
        if (batchNames.length == 1) {
            if (StringUtility.isNotEmpty(batchNames[0])) {
                tvBatch.setText(followupDto.getBatch().replace("<br/>", ""));
            } else {
                tvBatch.setText("N/A");
            }
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : batchNames) {
                stringBuilder.append(s + "");
                stringBuilder.append(", ");
            }

            if (stringBuilder.length() > 1) {
                int pos = stringBuilder.length();
                stringBuilder.deleteCharAt(pos - 1).deleteCharAt(pos - 2);
            }

            tvBatch.setText(stringBuilder.toString());
        }

        tvNCD.setText(StringUtility.isNotEmpty(followupDto.getNextCallDate()) ? followupDto.getNextCallDate() : "N/A");

        tvMobile.setText(followupDto.getMobileNo());

        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.layout_item_row, R.id.itemName, enquiryStatuses);
        spLeadStatus.setAdapter(arrayAdapter);

        // Preselects the lead's current status in the spinner.
        int selectionIndex = getItemPosition(followupDto.getStatus(), enquiryStatuses);
        spLeadStatus.setSelection(selectionIndex);

        etNCD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openDatePicker(etNCD, context, new Date().getTime(), null);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSaveFollowup();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // While the conversation box has focus, the parent is told not to intercept touches so
        // drags stay with the box; ACTION_UP releases that block. Returning false lets the
        // EditText still handle the event itself.
        etFollowup.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                if (etFollowup.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    public void getFollowupReasonTypes() {
        // An empty map makes the task send a null body instead of an empty one.
        Map<String, Object> param = new HashMap<>(0);

        if (instituteId != null) {
            param.put("instituteId", instituteId);
        }
        new GetFollowupReasonTypesAsyncTask(param).execute();
    }

    /**
     * Builds, but does not show, the reason dialog; the reason label's click shows it. Must run
     * after the fetched list is stored, because the adapter binds to followupReasonList as it
     * stands at this moment.
     */
    private void prepareReasonSelectionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = this.getLayoutInflater();
            @SuppressLint("ResourceType") View dialogView = inflater.inflate(R.layout.course_dialog_layout, null);

            listViewReason = (ListView) dialogView.findViewById(R.id.listView);
            CustomAdapterFollowupReason adapter = new CustomAdapterFollowupReason(context);
            listViewReason.setAdapter(adapter);

            // The dialog's Ok and the title's OK both run showSelectedReasonOnButton. Cancel only
            // closes: ticks made stay in selectedFollowupReasons, but selectedReasonIds and the
            // label keep their old value until an OK.
            builder.setView(dialogView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showSelectedReasonOnButton();
                }

            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            LayoutInflater inflaterTitle = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View titleView = inflaterTitle.inflate(R.layout.layout_course_custom_title, null, false);
            TextView titleTextView = (TextView) titleView.findViewById(R.id.textView3);
            titleTextView.setText("Select Reason");

            titleView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedReasonOnButton();
                    reasonDialog.cancel();
                }
            });

            builder.setCustomTitle(titleView);

            reasonDialog = builder.create();

            // Button colours are set on show because getButton returns the buttons only once the
            // dialog has been shown.
            reasonDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    reasonDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    reasonDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));

                }
            });

        } catch (Exception e) {
            // A failure before create() leaves reasonDialog null, so the label click falls back to
            // the retry toast.
            Log.e("prepareReasonDialog->", "" + e);
        }
    }

    /**
     * Rebuilds the label and the id string from selectedFollowupReasons. E.g. reasons A (id 3) and
     * B (id 7) give label "A, B" and ids "3,7"; the two deleteCharAt calls strip the trailing ",
     * ". With nothing ticked the ids stay empty and the label returns to the default.
     */
    private void showSelectedReasonOnButton() {
        selectedReasonIds = "";
        if (selectedFollowupReasons.isEmpty()) {
            reasonButtonText = reasonButtonTextDefault;
            etReason.setText(reasonButtonText);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (FollowupReason followupReason : selectedFollowupReasons) {

                stringBuilder.append(followupReason.getReason());
                stringBuilder.append(", ");

                if (selectedReasonIds.length() > 0) {
                    selectedReasonIds = selectedReasonIds + "," + followupReason.getFollowupreasonId().toString();
                } else {
                    selectedReasonIds = selectedReasonIds + followupReason.getFollowupreasonId().toString();
                }

            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

            reasonButtonText = stringBuilder.toString();
            etReason.setText(reasonButtonText);

        }
    }

    /**
     * Mirrors one checkbox into selectedFollowupReasons. Unchecking removes the first entry with
     * the same reason id, matching by id rather than by object; checking appends the row's reason.
     * The break right after remove stops the loop from stepping through a Vector that has just
     * changed, which would throw ConcurrentModificationException.
     */
    private void handleItemCheckUncheck(CheckBox adapterCheckBox) {

        FollowupReason currentItem = (FollowupReason) adapterCheckBox.getTag();
        if (!adapterCheckBox.isChecked()) {
            for (FollowupReason course : selectedFollowupReasons) {
                if (course.getFollowupreasonId().equals(currentItem.getFollowupreasonId())) {
                    selectedFollowupReasons.remove(course);
                    break;
                }
            }
        } else {
            selectedFollowupReasons.add(currentItem);
        }
    }

    /**
     * Rows for the reason list. Each row's checkbox is preset from selectedFollowupReasons by id,
     * so ticks survive scrolling and reopening the dialog.
     */
    class CustomAdapterFollowupReason extends ArrayAdapter<FollowupReason> {
        private final Context context;
        private final List<FollowupReason> items;

        public CustomAdapterFollowupReason(Context context) {

            // The -1 layout resource is never used because getView inflates its own row layout.
            super(context, -1, followupReasonList);
            this.context = context;
            this.items = followupReasonList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            @SuppressLint("InflateParams") View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            try {
                CheckBox adapterCheckBox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);

                FollowupReason courseType = items.get(position);

                label.setText(courseType.getReason());
                // Both views carry the reason as their tag; handleItemCheckUncheck reads it from
                // the checkbox.
                label.setTag(courseType);
                adapterCheckBox.setTag(courseType);

                //check if item is selected in previous time, by match id
                for (FollowupReason course : selectedFollowupReasons) {
                    if (course.getFollowupreasonId().equals(courseType.getFollowupreasonId())) {
                        adapterCheckBox.setChecked(true);
                        break;
                    }
                }

                adapterCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox adapterCheckBox = (CheckBox) v;
                        handleItemCheckUncheck(adapterCheckBox);
                    }
                });

                // Tapping the text toggles the checkbox by hand. setChecked does not fire the
                // checkbox's click listener, so the handler is called here directly. Assumes the
                // checkbox is child 0 of the row's LinearLayout.
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView label = (TextView) v;
                        LinearLayout parentLayout = (LinearLayout) label.getParent();
                        CheckBox adapterCheckBox = (CheckBox) parentLayout.getChildAt(0);
                        if (adapterCheckBox.isChecked()) {
                            adapterCheckBox.setChecked(false);
                        } else {
                            adapterCheckBox.setChecked(true);
                        }
                        handleItemCheckUncheck(adapterCheckBox);
                    }
                });

            } catch (Exception exception) {
                Log.e("CustomAdapterReason-->", "" + exception);
            }
            return rowView;
        }
    }


    public void validateAndSaveFollowup() {
        EnquiryStatus status = (EnquiryStatus) spLeadStatus.getSelectedItem();
        Map<String, Object> param = new HashMap<>();
        param.put("enquiryId", followupDto.getEnquiryNo());
        // Sent as the field's text, which is empty if no date was picked.
        param.put("nextSchDate", etNCD.getText().toString());

        // The conversation is the typed text, a space, then the reason label, e.g. "Called back"
        // and "Busy, Fees" give "Called back Busy, Fees". The save goes ahead when the trimmed
        // result is non-empty, so chosen reasons alone are enough.
        String userConversation = etFollowup.getText().toString() + " " + etReason.getText().toString();
        param.put("conversation", userConversation);

        if (instituteId != null) {
            param.put("instituteId", instituteId);
        }

        // With no spinner selection, the selected view is marked as required instead of saving.
        if (status != null) {
            param.put("enquiryStatus", status.getValue());

            // Reason ids come from the last OK in the dialog, not from boxes ticked since then.
            if (StringUtility.isNotEmpty(selectedReasonIds)) {
                param.put("followupReasonIds", selectedReasonIds);
            }

            if (StringUtility.isNotEmpty(userConversation.trim())) {
                new SaveFollowupData(param).execute();
            } else {
                etFollowup.setError("Required");
            }
        } else {
            TextView textView = (TextView) spLeadStatus.getSelectedView();
            textView.setError("Required");
        }
    }

    /**
     * Posts the form to /saveFollowup with the stored access token, showing a loading dialog while
     * the request runs.
     */
    class SaveFollowupData extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public SaveFollowupData(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Followup saving...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/saveFollowup", "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            customDialogWithMsg.dismiss();

            // Only a body that parses as "true" (case ignored) counts as saved; any other body,
            // including null from a failed call, gives the failure message. The activity finishes
            // in both cases.
            if (Boolean.parseBoolean(s)) {
                customDialogWithMsg.showSuccessMessage("Followup saved", true);
            } else {
                customDialogWithMsg.showSuccessMessage("Failed to save followup", true);
            }
            finish();
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Linear search for the status value; returns the first matching index, or -1 if none matches.
     * key must be non-null, since equals is called on it.
     */
    public int getItemPosition(Integer key, EnquiryStatus[] values) {
        int position = -1;

        for (int i = 0; i < values.length; i++) {
            if (key.equals(values[i].getValue())) {
                position = i;
                break;
            }
        }

        return position;
    }

    class GetFollowupReasonTypesAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public GetFollowupReasonTypesAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The map is sent only when it holds instituteId; otherwise the body is null.
            if (param.size() > 0) {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getFollowupReasonTypes", "post", param, PrefHelper.get(context).getAccessToken());
            } else {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getFollowupReasonTypes", "post", null, PrefHelper.get(context).getAccessToken());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the list is replaced, the dialog built, and the label reset from the
            // current selection, which is empty on first load. On failure reasonDialog stays null,
            // so later label taps show the retry toast.
            if (!HttpUtil.isFailed(s) && !HttpUtil.hasError(s)) {

                followupReasonList = JsonUtil.jsonToList(s, FollowupReason.class);

                prepareReasonSelectionDialog();
                showSelectedReasonOnButton();
            } else {
                Toast.makeText(context, "Failed to get Followup Type", Toast.LENGTH_LONG).show();
            }
        }

    }

}
