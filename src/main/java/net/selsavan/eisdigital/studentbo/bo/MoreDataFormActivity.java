/*
 * Loads a student's or enquiry's extra-data form from the server, builds it, validates the user's
 * input and posts it back. onCreate starts PrepareDynamicFields, which fetches a MoreDataCommand,
 * stores it in the shared command field and builds one row per dynamic field plus the
 * date-of-birth, area and sub-area inputs. Picking an area starts GetSubAreaAsyncTask to reload
 * the sub-area spinner. saveUpdateDynamicFields reads the rows back through the Morefields tag
 * each one carries, copies the values into command and sends it as JSON with
 * SaveMoreDataAsyncTask. Most handlers read command, so they only work after the first fetch has
 * filled it.
 */
package net.selsavan.eisdigital.studentbo.bo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.base.hib.Area;
import com.selsavan.base.hib.Morefields;
import com.selsavan.base.hib.Morefieldsvalue;
import com.selsavan.base.hib.SubArea;
import com.selsavan.mobile.domain.MoreDataCommand;
import com.selsavan.stud.hib.Enquiry;
import com.selsavan.stud.hib.Student;
import com.selsavan.util.LabelValueBean;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class MoreDataFormActivity extends AppCompatActivity {

     /**
      * Tag under which the background tasks log the exceptions they catch.
      */
     static final String LOG_TAG = "DynamicField_Form";

    Context context;
    TextView tvName;
    TextView tvRegEnqDate;
    LinearLayout linLayoutDynamicFieldsForm;
     /**
      * Holds 0 when the intent has no studentId extra, and 0 counts as absent wherever the ids are
      * checked.
      */
     Integer studentId;
     Long enquiryId;
     /**
      * Null until PrepareDynamicFields parses the server reply; the DOB picker, the area listener
      * and the save path all read it.
      */
     MoreDataCommand command;

     LinearLayout actionBtns;
    CustomDialogWithMsg customDialogWithMsg;
    EditText etDob;
    TextInputLayout tiDob;

    LinearLayout layoutArea;
    Spinner spArea;

    LinearLayout layoutSubArea;
    Spinner spSubArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dynamic_fields_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept because the inner tasks and adapters build views and send requests through this
        // context.
        context = this;

        initComponent();

        // The fetch runs off the UI thread, and its onPostExecute fills the views that
        // initComponent has just looked up.
        PrepareDynamicFields prepareDynamicFields = new PrepareDynamicFields();
        prepareDynamicFields.execute();


    }
    private void initComponent() {
        context=this;
        customDialogWithMsg = new CustomDialogWithMsg(context,false);
        linLayoutDynamicFieldsForm = findViewById(R.id.linLayoutDynamicFieldsForm);
        // Both ids are read, but requests send studentId when it is non-zero and fall back to
        // enquiryId only when it is not.
        studentId = getIntent().getIntExtra("studentId",0);
        enquiryId = getIntent().getLongExtra("enquiryId",0);

        tvName = findViewById(R.id.tvName);
        tvRegEnqDate = findViewById(R.id.tvRegEnqDate);

        tiDob = findViewById(R.id.tiDob);
        etDob = findViewById(R.id.etDob);
        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date minDate=null;
                // The earliest date the picker allows is the enquiry date when there is one,
                // otherwise the registration date. For example, enqDate empty and regDate set
                // means birth dates before the registration date can't be chosen.
                if (StringUtility.isNotEmpty(command.getEnqDate())) minDate = DateUtility.stringToDate(command.getEnqDate());
                else minDate = DateUtility.stringToDate(command.getRegDate());
                // The null third argument and the minimum timestamp come from the date found
                // above.
                TimeUtility.openDatePicker(etDob, context,null,minDate.getTime());
            }
        });

        layoutArea = findViewById(R.id.layoutArea);
        spArea = findViewById(R.id.spArea);

        layoutSubArea = findViewById(R.id.layoutSubArea);
        spSubArea = findViewById(R.id.spSubArea);

        actionBtns = findViewById(R.id.actionBtns);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow in the action bar behaves like the back button; every item is reported as
        // handled.
        if(id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Shows or hides the area and sub-area blocks according to the command's flags and fills both
     * spinners. Each list gets a placeholder at index 0 whose id is null, so an unselected spinner
     * reads back as a missing id at save time.
     */
    private void addAreaSubAreaData(final MoreDataCommand  moreDataCommand ) {

        if (moreDataCommand.getIsShowArea()) {
            layoutArea.setVisibility(View.VISIBLE);

            List<Area> areaList = new ArrayList<>(0);
            Area area = new Area();
            area.setName("Select Area");
            if (moreDataCommand.getAreaList() != null && !moreDataCommand.getAreaList().isEmpty()) areaList = moreDataCommand.getAreaList();
            // Puts the placeholder in front of the command's areas. Real entries therefore start
            // at spinner position 1.
            areaList.add(0, area);
            CustomAdapterArea customAdapter = new CustomAdapterArea(0,areaList);
            spArea.setAdapter(customAdapter);
            // getSelectedAreaPosition searches the list that now includes the placeholder, so the
            // saved area's position already allows for index 0.
            if (moreDataCommand.getAreaId() != null) spArea.setSelection(getSelectedAreaPosition(moreDataCommand.getAreaId(), areaList));

            if (moreDataCommand.getIsShowSubArea()) {
                layoutSubArea.setVisibility(View.VISIBLE);

                List<SubArea> subAreaList = new ArrayList<>(0);
                SubArea subArea = new SubArea();
                subArea.setName("Select Sub Area");
                if (moreDataCommand.getSubAreaList() != null && !moreDataCommand.getSubAreaList().isEmpty()) subAreaList = moreDataCommand.getSubAreaList();
                subAreaList.add(0, subArea);
                CustomAdapterSubArea customAdapterSubArea = new CustomAdapterSubArea(0,subAreaList);
                spSubArea.setAdapter(customAdapterSubArea);
                if (moreDataCommand.getSubAreaId() != null) spSubArea.setSelection(getSelectedSubAreaPosition(moreDataCommand.getSubAreaId(),subAreaList));

                // The area listener is only set when sub-areas are shown, because its only job is
                // to refresh the sub-area spinner.
                spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Choosing the placeholder resets the sub-area spinner to a single
                        // placeholder with no request. Any other position looks up the area at the
                        // same index in the command's area list and fetches its sub-areas.
                        if (position == 0) {
                            List<SubArea> subAreaList = new ArrayList<>(0);
                            SubArea subArea = new SubArea();
                            subArea.setName("Select Sub Area");
                            subAreaList.add(subArea);
                            spSubArea.setAdapter(new CustomAdapterSubArea(0,subAreaList));
                        } else {
                            Area area1 = command.getAreaList().get(position);
                            GetSubAreaAsyncTask task = new GetSubAreaAsyncTask(area1.getAreaId());
                            task.execute();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            } else {
                layoutSubArea.setVisibility(View.GONE);
            }
        } else {
            layoutArea.setVisibility(View.GONE);
            layoutSubArea.setVisibility(View.GONE);
        }
    }
    /**
     * Builds one form row from a field definition and its current value. The row is tagged with
     * the Morefields object so the save path can tell the field's type and id without a separate
     * map.
     */
    private void addDynamicFieldRow(final Morefieldsvalue morefieldsvalue) {
        Morefields morefields = morefieldsvalue.getMorefields();

        if (morefields.getFieldType().equalsIgnoreCase("Dropdown")) {
            LinearLayout rowLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dynamic_field_dropdown_row,null);
            rowLayout.setTag(morefields);
            TextView label = rowLayout.findViewById(R.id.label);
            label.setText(morefields.getFieldName());
            Spinner spinner = rowLayout.findViewById(R.id.spDynamicField);
            // Dropdown options are stored as one string joined with "##". For example,
            // "Red##Blue##" gives the list "-- Select --", "Red", "Blue", because empty pieces are
            // skipped.
            String[] arr = morefields.getFieldValue().split("##");
            List<String> list = new ArrayList<>();
            list.add("-- Select --");
            for (String item : arr) {
                if (StringUtility.isNotEmpty(item)) list.add(item);
            }
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, list);
            spinner.setAdapter(adapter);
            linLayoutDynamicFieldsForm.addView(rowLayout);
            // Preselects the stored value only when it matches an option exactly. A value "Blue"
            // selects position 2; an unknown value leaves the "-- Select --" prompt selected.
            if (StringUtility.isNotEmpty(morefieldsvalue.getValue()) && adapter.getPosition(morefieldsvalue.getValue()) >= 0) spinner.setSelection(adapter.getPosition(morefieldsvalue.getValue()));
        } else {
            LinearLayout rowLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dynamic_field_input_row,null);
            rowLayout.setTag(morefields);
            TextInputLayout label = rowLayout.findViewById(R.id.textInputLayout);
            label.setHint(morefields.getFieldName());
            final EditText etDynamicField = rowLayout.findViewById(R.id.etDynamicField);

            // "Number" allows decimals, while "Amount" allows whole digits only. Types not listed
            // here keep the layout's default input type.
            if (morefields.getFieldType().equalsIgnoreCase("Number")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (morefields.getFieldType().equalsIgnoreCase("Amount")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (morefields.getFieldType().equalsIgnoreCase("Date")) {
                // With no input type and no focus, the soft keyboard stays closed and a tap opens
                // the date picker instead.
                etDynamicField.setInputType(InputType.TYPE_NULL);
                etDynamicField.setFocusable(false);
                etDynamicField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtility.openDatePicker(etDynamicField, context);
                    }
                });
            } else if (morefields.getFieldType().equalsIgnoreCase("Mobile")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (morefields.getFieldType().equalsIgnoreCase("Email")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            etDynamicField.setText(morefieldsvalue.getValue());
            linLayoutDynamicFieldsForm.addView(rowLayout);
        }
    }

    public void cancelDynamicFields(View view) {
        finish();
    }
    /**
     * Walks the dynamic rows in display order, checks them and collects them into command. It then
     * checks DOB and area/sub-area, and posts command only if nothing failed.
     */
    public void saveUpdateDynamicFields(View view) {
        List<Morefieldsvalue> morefieldsvalues = new ArrayList<Morefieldsvalue>();
        boolean valid = true;
        int childCount = linLayoutDynamicFieldsForm.getChildCount();

        // Depends on every child of the form layout being a row made by addDynamicFieldRow, since
        // the Morefields tag is cast and read straight away.
        for (int i = 0; i < childCount; i++) {
            View row = linLayoutDynamicFieldsForm.getChildAt(i);
            Morefields     morefields  = (Morefields) row.getTag();
            String fieldValue = "";

            if (morefields.getFieldType().equalsIgnoreCase("Dropdown")) {
                Spinner spinner = row.findViewById(R.id.spDynamicField);
                // The label shown for the selection is the value saved, so the "-- Select --"
                // prompt is turned into an empty string below.
                fieldValue = spinner.getSelectedItem().toString();
                TextView textView = (TextView) spinner.getSelectedView();
                // Clears the red colour and error left by an earlier failed attempt before
                // checking again.
                textView.setTextColor(Color.BLACK);
                textView.setError(null);

                if (fieldValue.equalsIgnoreCase("-- Select --")) fieldValue = "";

                if (morefields.getIsRequired() && StringUtility.isEmpty(fieldValue)) {
                    textView.setTextColor(Color.RED);
                    textView.setError("Required");
                    valid = false;
                    // Stops at the first invalid field, so only that field shows an error and
                    // later rows are neither checked nor collected. The DOB and area checks below
                    // still run and can add their own errors.
                    break;
                }
            } else {
                EditText editText = row.findViewById(R.id.etDynamicField);
                fieldValue = editText.getText().toString();
                if (morefields.getIsRequired() && StringUtility.isEmpty(fieldValue)) {
                    editText.setError("Required");
                    valid = false;
                    break;
                } else {
                    // Required-ness is checked first. Any value that gets past it, including an
                    // optional one, must also pass the special-symbol check.
                    if (ValidationUtil.isSpecialSymbolIn(fieldValue)) {
                        editText.setError("Special Symbol/character not allowed");
                        valid = false;
                        break;
                    } else {
                        editText.setError(null);
                    }
                }
            }

            Morefieldsvalue morefieldsvalue = new Morefieldsvalue();
            morefieldsvalue.setValue(fieldValue);
            // Only the field id is carried over to the server, inside a new Morefields object,
            // together with the student or the enquiry that owns the value.
            morefieldsvalue.setMorefields(new Morefields(morefields.getMoreFieldsId()));

            if (studentId != null && studentId != 0) {
                morefieldsvalue.setStudent(new Student(studentId));
            } else if (enquiryId != null && enquiryId != 0) {
                morefieldsvalue.setEnquiry(new Enquiry(enquiryId));
            }
            morefieldsvalues.add(morefieldsvalue);
            // Keeps command pointing at the list being filled, so after the loop it holds every
            // row collected before any break.
            command.setMoreFieldsValues(morefieldsvalues);
        }

        String dob = etDob.getText().toString();
        // An empty DOB is saved as empty when it isn't required. When it is required it is
        // rejected and command keeps its old DOB.
        if (command.getIsDobRequired() && StringUtility.isEmpty(dob)) {
            etDob.setError("Required");
            valid = false;
        } else {
            command.setDob(dob);
        }

        if (command.getIsShowArea()) {
            Area area = (Area) spArea.getSelectedItem();
            // The placeholder has a null area id, so leaving "Select Area" chosen stores null here
            // and, when areas are required, fails the check below.
            Integer areaId = (area != null ? area.getAreaId(): null);
            command.setAreaId(areaId);
            if (command.getIsAreaSubareaRequired() && (area == null || area.getAreaId() == null)) {
                Toast.makeText(context,"Area Required",Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if (command.getIsShowSubArea()) {
                SubArea subArea = (SubArea) spSubArea.getSelectedItem();
                Integer subAreaId = (subArea != null ? subArea.getSubAreaId() : null);
                command.setSubAreaId(subAreaId);
                if (command.getIsAreaSubareaRequired() && (subArea == null || subArea.getSubAreaId() == null)) {
                    Toast.makeText(context, "Sub Area Required", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
            }

        }



        // The request carries the same owner id the form was loaded with, plus the whole command
        // serialized to JSON.
        if (valid) {
            Map<String,Object> param = new HashMap<String,Object>();
            if (studentId != null && studentId != 0) {
                param.put("studentId",studentId);
            } else if (enquiryId != null && enquiryId != 0) {
                param.put("enquiryId",enquiryId);
            }
            param.put("moreDataCommandJSON", JsonUtil.objectToJson(command));

            SaveMoreDataAsyncTask task = new SaveMoreDataAsyncTask(param);
            task.execute();
        }
    }

    /**
     * Returns the index of the first area whose id equals areaId, or -1 when areaId is null or no
     * entry matches. For a list of placeholder, 5, 9 and id 9, the result is 2.
     */
    public int getSelectedAreaPosition(Integer areaId, List<Area> areaList) {
        int index = -1;
        if (areaId != null) {
            for (int i = 0; i < areaList.size(); i++) {
                if (areaId.equals(areaList.get(i).getAreaId())) {
                    index= i;
                    break;
                }
            }

        }
        return index;
    }
    /**
     * Works like getSelectedAreaPosition but matches on sub-area ids. It also returns -1 for a
     * null id or no match.
     */
    public int getSelectedSubAreaPosition(Integer subAreaId, List<SubArea> subAreaList) {
        int index = -1;
        if (subAreaId != null) {
            for (int i = 0; i < subAreaList.size(); i++) {
                if (subAreaId.equals(subAreaList.get(i).getSubAreaId())) {
                    index= i;
                    break;
                }
            }

        }
        return index;
    }


    /**
     * Fetches the form data for the current student or enquiry. The loading dialog is shown before
     * the request and closed after onPostExecute has built or rejected the form.
     */
    public class PrepareDynamicFields extends AsyncTask<Void, Void, String> {

        protected void onPreExecute(){
            customDialogWithMsg.showLoading("Fetching Data...");
        }
        protected String doInBackground(Void...arg0) {
            Map<String,Object> param = new HashMap<String,Object>();
            if (studentId != null && studentId != 0) {
                param.put("studentId",studentId);
            } else if (enquiryId != null && enquiryId != 0) {
                param.put("enquiryId",enquiryId);
            }
            // The endpoint path is added to the role-specific base URL, and the request is
            // authorised with the access token stored in preferences.
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/getMoreDataCommand";
            return HttpUtil.send(context
                    ,url
                    ,"post"
                    ,param
                    ,PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute(final String result){
            try {
                // A server error, an empty parse result and any thrown exception all end the same
                // way: the DOB, area and action-button views are hidden and a not-found message is
                // put in the form layout.
                if (HttpUtil.hasError(result)) {
                    tiDob.setVisibility(View.GONE);
                    layoutArea.setVisibility(View.GONE);
                    layoutSubArea.setVisibility(View.GONE);
                    actionBtns.setVisibility(View.GONE);
                    CommonService.addRecordNotFoundView(context
                            ,linLayoutDynamicFieldsForm
                            ,result
                            ,"Sorry! Having trouble finding records");
                } else {
                    command = JsonUtil.jsonToObject(result, MoreDataCommand.class);
                    if (command != null) {
                        actionBtns.setVisibility(View.VISIBLE);
                        // When dynamic fields are turned off, only the field container is hidden.
                        // Name, dates, DOB and area inputs are still filled below.
                        if (command.getDynamicFieldsStatus()) {
                            for (Morefieldsvalue morefieldsvalue : command.getMoreFieldsValues()) {
                                addDynamicFieldRow(morefieldsvalue);
                            }
                        } else {
                            linLayoutDynamicFieldsForm.setVisibility(View.GONE);
                        }

                        tvName.setText(command.getName());
                        if (StringUtility.isNotEmpty(command.getEnqDate())) tvRegEnqDate.setText("Enquired on "+command.getEnqDate());
                        else tvRegEnqDate.setText("Registered on "+command.getRegDate());

                        tiDob.setVisibility(View.VISIBLE);
                        etDob.setText(command.getDob());

                        // Runs last, after command is assigned, because the area listener it
                        // installs reads command when a selection fires.
                        addAreaSubAreaData(command);
                    } else {
                        tiDob.setVisibility(View.GONE);
                        layoutArea.setVisibility(View.GONE);
                        layoutSubArea.setVisibility(View.GONE);
                        actionBtns.setVisibility(View.GONE);
                        CommonService.addRecordNotFoundView(context
                                ,linLayoutDynamicFieldsForm
                                ,""
                                ,"Record not available");
                    }
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, ""+e);

                tiDob.setVisibility(View.GONE);
                layoutArea.setVisibility(View.GONE);
                layoutSubArea.setVisibility(View.GONE);
                actionBtns.setVisibility(View.GONE);
                CommonService.addRecordNotFoundView(context
                        ,linLayoutDynamicFieldsForm
                        ,"Unable to load data, please try again.\n ERROR: "+e.getMessage()
                        ,"Sorry! Having trouble finding records");
            }
            // Outside the try so the loading dialog closes after success and after every failure
            // path.
            customDialogWithMsg.dismiss();
        }

        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Posts the prepared parameters to the save endpoint. On success the activity closes once the
     * user dismisses the success dialog, while a failure leaves the form open so it can be sent
     * again.
     */
    public class SaveMoreDataAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public SaveMoreDataAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        protected void onPreExecute(){
            customDialogWithMsg.showLoading("Processing...");
        }
        protected String doInBackground(Void...arg0) {
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/saveMoreData";
            return HttpUtil.send(context
                    ,url
                    ,"post"
                    ,param
                    ,PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute(String result){

            try {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result,false);
                } else {
                    customDialogWithMsg.showSuccessMessage(result,false);
                    // The dismiss listener is attached to the dialog that the success message has
                    // just shown, which ties closing the screen to the user acknowledging it.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG,""+e);
                customDialogWithMsg.showFailMessage("Failed to save: "+e.getMessage(),false);
            }
        }
    }

    /**
     * Spinner adapter that shows each Area by name. Passing 0 as the resource works because both
     * view methods are overridden and never use the base class's resource.
     */
    class CustomAdapterArea extends ArrayAdapter<Area> {
        List<Area> areaList;

        public CustomAdapterArea(int resource, List<Area> areaList) {
            super(context, resource, areaList);
            this.areaList = areaList;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        /**
         * Inflates a fresh row on every call and ignores any recycled view; the placeholder shows
         * its "Select Area" name like any other entry.
         */
        public View getCustomView(final int position, ViewGroup parent) {
            Area area = areaList.get(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.layout_item_row, parent, false);
            TextView name = (TextView) row.findViewById(R.id.itemName);
            name.setText(area.getName());
            name.setTextSize(18f);
            name.setTextColor(Color.DKGRAY);
            name.setPadding(10, 5, 5, 5);

            return row;
        }
    }
    /**
     * Same as CustomAdapterArea, but for SubArea entries.
     */
    class CustomAdapterSubArea extends ArrayAdapter<SubArea> {
        List<SubArea> subAreaList;

        public CustomAdapterSubArea(int resource, List<SubArea> subAreaList) {
            super(context, resource, subAreaList);
            this.subAreaList = subAreaList;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        public View getCustomView(final int position, ViewGroup parent) {
            SubArea subArea = subAreaList.get(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.layout_item_row, parent, false);
            TextView name = (TextView) row.findViewById(R.id.itemName);
            name.setText(subArea.getName());
            name.setTextSize(18f);
            name.setTextColor(Color.DKGRAY);
            name.setPadding(10, 5, 5, 5);

            return row;
        }
    }

    /**
     * Reloads the sub-area spinner for one area. Every outcome replaces the spinner's adapter, so
     * the previous area's sub-areas never stay on screen.
     */
    public class GetSubAreaAsyncTask extends AsyncTask<Void, Void, String> {

        Integer areaId;

        public GetSubAreaAsyncTask(Integer areaId) {
            this.areaId = areaId;
        }

        protected void onPreExecute(){
            customDialogWithMsg.showLoading("Fetching Sub-Area...");
        }
        protected String doInBackground(Void...arg0) {
            Map<String,Object> param = new HashMap<String,Object>();
            // Unlike the other two requests, this one is sent with the "get" method and carries
            // only the area id.
            param.put("areaId", areaId);
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/getSubArea";
            return HttpUtil.send(context
                    ,url
                    ,"get"
                    ,param
                    ,PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute(final String result){
            // Dismissed first so the dialog closes even if building the list throws.
            customDialogWithMsg.dismiss();

            try {
                if(HttpUtil.hasError(result)){
                    List<SubArea> subAreaList = new ArrayList<>(0);
                    SubArea subArea = new SubArea();
                    subArea.setName("Select Sub Area");
                    subAreaList.add(subArea);
                    spSubArea.setAdapter(new CustomAdapterSubArea(0, subAreaList));
                } else {
                    List<LabelValueBean> subAreaLVBList = JsonUtil.jsonToList(result, LabelValueBean.class);
                    List<SubArea> subAreaList = new ArrayList<>();

                    // The placeholder is added only when at least one sub-area comes back. Each
                    // label/value pair becomes a SubArea, with the value as its name and the id as
                    // its subAreaId.
                    if (subAreaLVBList != null && !subAreaLVBList.isEmpty()) {

                        SubArea subArea = new SubArea();
                        subArea.setName("Select Sub Area");
                        subAreaList.add(subArea);
                        for (LabelValueBean subAreaLVB : subAreaLVBList) {
                            subArea = new SubArea();
                            subArea.setName(subAreaLVB.getValue());
                            subArea.setSubAreaId(subAreaLVB.getId());
                            subAreaList.add(subArea);
                        }
                    }
                    // Stored in command so the list matches what the spinner shows.
                    command.setSubAreaList(subAreaList);
                    spSubArea.setAdapter(new CustomAdapterSubArea(0, subAreaList));
                    // Keeps the previously saved sub-area selected when it appears in the new
                    // list, for example after the first area selection fires while the form is
                    // loading. If there is no match, the first entry stays selected.
                    if (getSelectedSubAreaPosition(command.getSubAreaId(), subAreaList) >= 0) spSubArea.setSelection(getSelectedSubAreaPosition(command.getSubAreaId(), subAreaList));

                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, ""+e);
                // On any exception the spinner drops back to just the placeholder, so a required
                // sub-area then fails validation on save.
                List<SubArea> subAreaList = new ArrayList<>(0);
                SubArea subArea = new SubArea();
                subArea.setName("Select Sub Area");
                subAreaList.add(subArea);
                spSubArea.setAdapter(new CustomAdapterSubArea(0, subAreaList));
            }
        }
    }
}
