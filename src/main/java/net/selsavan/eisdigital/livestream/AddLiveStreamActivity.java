/*
 * Form for creating a live class, or for updating one when a liveStreamingId extra is passed.
 * Stream types come from the comma-separated link_type setting of the current institute; they are
 * shown with underscores turned into spaces and turned back when saved. Batches are picked through
 * GetBatchListAsyncTask, which shares studentUploadCommand with this screen. On a RESULT_OK result
 * for request 1 the selection is read back into a display string and the batchIds text. Date and
 * time fields open pickers, and validateAndSaveLiveStream gathers every field into a map and POSTs
 * it with SaveLiveStreamAsyncTask, closing the screen after a success message.
 */
package net.selsavan.eisdigital.livestream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.hib.Batch;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.GetBatchListAsyncTask;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

public class AddLiveStreamActivity extends AppCompatActivity {
    Context context;

    EditText etBatch, etStreamUrl, etTopic,etDescription;
    EditText etStartDate,etStartTime,etEndDate,etEndTime;
    Spinner spStreamType;

    TextInputLayout ilStreamUrl,tiCourse,tiBatch;

    StudentUploadCommand studentUploadCommand;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Id of the live class being edited, read from the intent extras. It is null for a new class,
     * and saveLiveStream then leaves the key out of the request.
     */
    Integer liveStreamingId;
    InstFormConfigDao instFormConfigDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live_stream);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before initComponent because that method reads the stream-type setting through
        // it.
        instFormConfigDao=new InstFormConfigDao(this);

        initComponent();
        // Stream types come from the institute's live streaming config
        if(streamTypes.size() == 0){
            String linkType = instFormConfigDao.getConfigString(ConfigPropName.link_type, ConfigFormName.live_streaming_setting, PrefHelper.get(context).getInstId());
            if (StringUtility.isNotEmpty(linkType)) {
                streamTypes = Arrays.asList(linkType.split(","));
                for (String type:streamTypes) {
                    type.replaceAll("_"," ");
                }
            }
        }

        // The form is built first. A user without the addLiveStream permission sees only the
        // access-denied dialog, and dismissing it finishes the activity.
        if(!MenuManager.isPermitted(RestActionEnum.addLiveStream,context)){
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Add Live Classes", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initComponent(){
        context = this;

        // Extras are read only when present, so a plain launch leaves liveStreamingId null.
        if(getIntent().getExtras()!=null){
            liveStreamingId = (Integer) getIntent().getExtras().get("liveStreamingId");
        }

        // This command object is handed to the batch picker and later read back in
        // onActivityResult and setDataOnResume, so it must exist before the first batch click.
        studentUploadCommand = new StudentUploadCommand();
        customDialogWithMsg = new CustomDialogWithMsg(context,false);

        etBatch = findViewById(R.id.etBatch);
        etStreamUrl = findViewById(R.id.etStreamUrl);
        spStreamType = findViewById(R.id.spStreamType);
        ilStreamUrl = findViewById(R.id.ilStreamUrl);
        tiCourse = findViewById(R.id.tiCourse);
        tiBatch = findViewById(R.id.tiBatch);


        etStartDate = findViewById(R.id.etStartDate);
        etStartTime = findViewById(R.id.etStartTime);
        etEndDate = findViewById(R.id.etEndDate);
        etEndTime = findViewById(R.id.etEndTime);
        etDescription = findViewById(R.id.etDescription);
        etTopic=findViewById(R.id.etTopic);
        // Types are loaded only while the list is still empty. Each entry has its underscores
        // replaced by spaces in place; for example, a setting of "live_link,meet" gives the items
        // "live link" and "meet". Arrays.asList allows set() but not add or remove.
        if(streamTypes.size() == 0){
            String linkType = instFormConfigDao.getConfigString(ConfigPropName.link_type, ConfigFormName.live_streaming_setting, PrefHelper.get(context).getInstId());
            if (StringUtility.isNotEmpty(linkType)) {
                streamTypes = Arrays.asList(linkType.split(","));
                for (int i = 0; i < streamTypes.size(); i++) {
                    streamTypes.set(i, streamTypes.get(i).replaceAll("_"," "));
                }
            }
        }
        // The resource id 0 is not used for drawing, because the adapter builds every row itself
        // in getCustomView.
        CustomArrayAdapter adapter = new CustomArrayAdapter(context,0,streamTypes);
        spStreamType.setAdapter(adapter);
        spStreamType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the displayed text with spaces; saveLiveStream turns the spaces back into
                // underscores.
                selectedStreamType = (String) parent.getSelectedItem();
                onChangeStreamType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A single listener class serves all five fields and dispatches on the clicked view's id.
        etBatch.setOnClickListener(new CustomOnClickListener());

        etStartDate.setOnClickListener(new CustomOnClickListener());
        etStartTime.setOnClickListener(new CustomOnClickListener());
        etEndDate.setOnClickListener(new CustomOnClickListener());
        etEndTime.setOnClickListener(new CustomOnClickListener());

    }


    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.etBatch: findBatchList();break;
                case R.id.etStartDate:
                    // Each picker is given the field it belongs to. The date pickers also get the
                    // current time and null.
                    TimeUtility.openDatePicker(etStartDate,context,new Date().getTime(), null);
                    break;
                case R.id.etStartTime:
                    TimeUtility.openTimePicker(etStartTime,context,"Start Time");
                    break;
                case R.id.etEndDate:
                    TimeUtility.openDatePicker(etEndDate,context,new Date().getTime(), null);
                    break;
                case R.id.etEndTime:
                    TimeUtility.openTimePicker(etEndTime,context,"End Time");
                    break;
            }
        }
    }

    /**
     * Filled from the setting in initComponent. It stays empty when the setting is blank, which
     * leaves the spinner with no items and selectedStreamType as the empty string.
     */
    List<String> streamTypes = new ArrayList<>(0);
    private String selectedStreamType="";
    /**
     * Last batch selection returned by the picker; it is fed back into the picker the next time it
     * opens.
     */
    List<Batch> batchList = new ArrayList<>(0);
    /**
     * Batch ids joined with ", " and sent as the batchIds parameter; the text stays empty until a
     * selection comes back.
     */
    String batchIds = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK updates the selection, so a cancelled pick keeps the
        // previous batches and ids.
        if(requestCode == 1 && resultCode == RESULT_OK){
            batchList = studentUploadCommand.getSelectedBatchList();
            setDataOnResume();
        }
    }
    public void setDataOnResume() {
        if (studentUploadCommand != null) {
            if (studentUploadCommand.getSelectedBatchList() != null) {
                // With more than three batches the field shows a count instead of names; five
                // batches give "5 batches selected", while batchIds still lists all five ids.
                if (studentUploadCommand.getSelectedBatchList().size() > 3) {
                    etBatch.setText(studentUploadCommand.getSelectedBatchList().size() + " batches selected");
                    batchIds = "";
                    for (Batch batch : studentUploadCommand.getSelectedBatchList()) {
                        batchIds = batchIds.isEmpty() ? String.valueOf(batch.getBatchId()) : batchIds + ", " + batch.getBatchId();
                    }
                } else {
                    // Three or fewer batches show their names. For example, batches A (id 12) and
                    // B (id 15) give the text "A, B" and batchIds "12, 15".
                    String selectedBatches = "";
                    batchIds = "";
                    for (Batch batch : studentUploadCommand.getSelectedBatchList()
                    ) {
                        // Once an id has been added, each further entry is
                        // prefixed with ", ".
                        if (batchIds.length() > 0) {
                            selectedBatches = selectedBatches + ", " + batch.getBatchName();
                            batchIds = batchIds + ", " + batch.getBatchId();
                        } else {
                            selectedBatches = selectedBatches + batch.getBatchName();
                            batchIds = batchIds + batch.getBatchId();
                        }
                    }
                    etBatch.setText(selectedBatches);
                }
            }
        }
    }

    public void findBatchList(){
        // Passing the current selection lets the picker start from the batches chosen earlier.
        studentUploadCommand.setSelectedBatchList(batchList);
        new GetBatchListAsyncTask(context, studentUploadCommand).execute();
    }

    public void validateAndSaveLiveStream(View view){
        if(validateExpenseForm()){
            saveLiveStream();
        }
    }
    private void saveLiveStream(){

        Map<String, Object> param = new HashMap<>(0);
        // The id key is left out entirely for a new live class.
        if (liveStreamingId != null) param.put("liveStreamingId",liveStreamingId);
        param.put("topicName",etTopic.getText().toString());
        param.put("url",etStreamUrl.getText().toString());
        // Restores the underscores so the value matches the setting's form; for example, "live
        // link" becomes "live_link".
        param.put("linkType",selectedStreamType.replaceAll(" ","_"));
        // Sent as the comma-separated ids, e.g. "12,15" (an array would be sent as its toString()).
        param.put("batchIds",batchIds);

        // Dates and times are sent as the exact text shown in their fields.
        param.put("startTime",etStartTime.getText().toString());
        param.put("startDate",etStartDate.getText().toString());
        param.put("endTime",etEndTime.getText().toString());
        param.put("endDate",etEndDate.getText().toString());
        param.put("description",etDescription.getText().toString());
        new SaveLiveStreamAsyncTask(param).execute();
    }

    public void onCancel(View view){
        finish();
    }

    public void onChangeStreamType(){
        System.out.println(selectedStreamType);
        // The hint becomes the type plus " Url", for example "live link Url". Spinner values
        // already use spaces, so the replace only matters for values that still contain
        // underscores.
        etStreamUrl.setHint(selectedStreamType.replaceAll("_"," ") + " Url");
    }

    class CustomArrayAdapter extends ArrayAdapter<String> {
        Context context;
        List<String> streamTypes;

        public CustomArrayAdapter(@NonNull Context context, int resource, List<String> items) {
            super(context, resource, items);
            this.context = context;
            this.streamTypes = items;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, parent);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, parent);
        }

        /**
         * Inflates a fresh layout_item_row on every call, ignoring convertView, for both the
         * closed spinner and its drop-down list.
         */
        public View getCustomView(int position, ViewGroup parent) {

            String item = streamTypes.get(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.layout_item_row, parent, false);

            TextView tvItemName = (TextView) row.findViewById(R.id.itemName);
            tvItemName.setText(item);

            return row;
        }
    }

    private boolean validateExpenseForm(){
        return true;
    }

    /**
     * Shows a loading dialog, then POSTs the map to the role-based "/saveLiveStream" URL with the
     * stored access token off the main thread, then passes the raw response to
     * saveLiveStreamSuccessHandler.
     */
    class SaveLiveStreamAsyncTask extends AsyncTask<Void,Void,String>{
        Map<String, Object> param;
        public SaveLiveStreamAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {


            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context)+ "/saveLiveStream", "POST",param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseData) {
            super.onPostExecute(responseData);
            saveLiveStreamSuccessHandler(responseData);

        }

        /**
         * An empty, failed or error response shows the failure message. Any other response shows
         * the success message, and the screen closes when it is dismissed.
         */
        void saveLiveStreamSuccessHandler(String responseData){
            if(StringUtility.isEmpty(responseData) || HttpUtil.isFailed(responseData) || HttpUtil.hasError(responseData)){
                customDialogWithMsg.showFailMessage("Failed to save live class", true);
            } else {
                customDialogWithMsg.showSuccessMessage("Live class saved successfully.", true);
                // The listener is attached to customDialogWithMsg's dialog field after the success
                // message is shown, so closing that dialog ends the activity.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }

}
