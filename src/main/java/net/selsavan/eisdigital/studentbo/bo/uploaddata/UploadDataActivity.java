/*
 * Collects an upload request (date, topic, description, target batches or a single recipient, an
 * optional branch and attached files) and hands it to an upload task. On creation it reads a
 * StudentUploadCommand from the launching intent, wires the listeners and fetches form setup data
 * over REST, which fills the date and the branch spinner. Picked files are checked against a
 * running size total and a name rule, then recorded both in selectedFiles and in the command's
 * file list. Save validates according to the chosen mode and passes the file paths and the command
 * to UploadBatchDataAsyncTask.
 */
package net.selsavan.eisdigital.studentbo.bo.uploaddata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.multibranch.BranchSwitchContext;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.SelectedFileAndName;
import com.selsavan.stud.dto.UploadDataDto;
import com.selsavan.stud.hib.Batch;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.GetBatchListAsyncTask;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.service.uploaddata.UploadBatchDataAsyncTask;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.FilePath;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

public class UploadDataActivity extends AppCompatActivity {

    final String LOG_TAG = "EISDig_UploadDataAct";

    EditText etDate, etBatch, etTopic, etDesc;
    TextInputLayout tiBatch;
    Button btnSave,btnAttach,btnCancel;
    TextView tvErrorMsg;
    RadioButton rbBatchWise,rbOneToOne;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    PermissionUtility permissionUtility;

    /**
     * Shared form state that every handler reads and writes; a result with request code 1 replaces
     * it as a whole, so any earlier references to the old object stop tracking the form.
     */
    StudentUploadCommand studentUploadCommand;
    LinearLayout layoutSelectedFile;
    Spinner spBranch;

    BranchSwitchContext bsc;

    /**
     * Request code that onActivityResult uses to tell a file-picker result apart from the request
     * code 1 result.
     */
    final int FILE_SELECT_CODE = 101;

    /**
     * Paths of the attached files. Its size drives attach-button visibility and the validation
     * limits. Removal uses List.remove(Object), which drops only the first equal path.
     */
    List<String> selectedFiles = new ArrayList<>(0);
    /**
     * Starts from the maxUploadLimit string resource; setFormAsUploadType forces it to 1 in
     * one-to-one mode and restores the resource value in batch-wise mode.
     */
    Integer maxUploadLimit = 0;

    /**
     * maxFileSize comes from the FILE_SIZE_DEF resource and is shown divided by 1000000 as MB.
     * totalFileSize is the running sum of accepted file sizes, so the cap applies to all
     * attachments together, not to each file.
     */
    Long maxFileSize = 0L,totalFileSize = 0L;

    /**
     * This same list instance is set on the command after every accepted file, so entries
     * accumulate across picks.
     */
    List<SelectedFileAndName> selectedFileAndNames = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_data);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponent();
        addListener();
        prepareUploadForm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the batch text every time the screen returns to the foreground, so a batch
        // list changed while another screen was on top becomes visible.
        setDataOnResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.uplodaData:
                validateAndSaveForm();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.upload_data_menu,menu);
        return true;
    }

    /**
     * Precondition: the launching intent must carry extras containing "studentUploadCommand"; with
     * no extras, getExtras() returns null and the next call throws.
     */
    public void initComponent(){
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context,true);
        permissionUtility = new PermissionUtility(context);
        studentUploadCommand = (StudentUploadCommand) getIntent().getExtras().getSerializable("studentUploadCommand");

        // Both resource strings must hold plain integer text, or parseInt/parseLong throws during
        // onCreate.
        maxUploadLimit = Integer.parseInt(context.getResources().getString(R.string.maxUploadLimit));
        maxFileSize = Long.parseLong(context.getResources().getString(R.string.FILE_SIZE_DEF));

        etDate = findViewById(R.id.etDate);
        etBatch = findViewById(R.id.etBatch);
        tiBatch = findViewById(R.id.tiBatch);
        etTopic = findViewById(R.id.etTopic);
        etDesc = findViewById(R.id.etDesc);
        layoutSelectedFile = findViewById(R.id.layoutSelectedFile);
        btnAttach = findViewById(R.id.btnAttach);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);
        tvErrorMsg.setVisibility(View.GONE);

        btnSave = findViewById(R.id.btnSave);
        // Each view gets its own listener instance; they hold no state and only dispatch on the
        // clicked view's id.
        btnSave.setOnClickListener(new CustomOnClickListener());
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new CustomOnClickListener());
        spBranch = findViewById(R.id.spBranch);
        spBranch.setOnItemSelectedListener(new CustomItemClickListener());

        rbBatchWise = findViewById(R.id.rbBatchWise);
        rbBatchWise.setOnCheckedChangeListener(new MyCheckedChangedListener());
        rbOneToOne = findViewById(R.id.rbOneToOne);
        rbOneToOne.setOnCheckedChangeListener(new MyCheckedChangedListener());

    }

    class CustomOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.etDate:
                    TimeUtility.openDatePicker(etDate,context,null,new Date().getTime());
                    break;
                case R.id.etBatch:
                    findBatchList();
                    break;
                case R.id.btnAttach:
                    // When read permission is not yet granted, nothing more happens here; the
                    // picker opens later only through onRequestPermissionsResult with request code
                    // 2.
                    if(permissionUtility.isReadStorageGranted()) {
                        selectFromDeviceStorage();
                    }
                    break;
                case R.id.btnSave:
                    validateAndSaveForm();
                    break;
                case R.id.btnCancel:
                    finish();
                    break;
            }
        }
    }

    public void addListener(){
        // Only the date, batch and attach views are wired here; Save, Cancel, the spinner and the
        // radio buttons were wired in initComponent.
        if(etDate!=null) etDate.setOnClickListener(new CustomOnClickListener());
        if(etBatch!=null) etBatch.setOnClickListener(new CustomOnClickListener());
        if(btnAttach!=null) btnAttach.setOnClickListener(new CustomOnClickListener());
    }

    public void setDataOnResume(){
        // With more than three batches only a count is shown, e.g. 5 batches gives "5 batches
        // selected"; otherwise the names are joined, with ", " added once text is already present.
        if(studentUploadCommand!=null && studentUploadCommand.getSelectedBatchList()!=null) {
            if(studentUploadCommand.getSelectedBatchList().size()>3){
                etBatch.setText(studentUploadCommand.getSelectedBatchList().size()+" batches selected");
            } else {
                String batchName = "";
                for (Batch batch : studentUploadCommand.getSelectedBatchList()) {
                    if(batchName.length()>0){
                        batchName += ", " + batch.getBatchName();
                    } else {
                        batchName += batch.getBatchName();
                    }
                }
                etBatch.setText(batchName);
            }
        }
    }

    /**
     * Both checking and unchecking either radio button re-run setFormAsUploadType, which derives
     * the form from the current checked state, not from the event flag.
     */
    class MyCheckedChangedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()){
                case R.id.rbBatchWise:
                    if(b){
                        setFormAsUploadType();
                    } else {
                        setFormAsUploadType();
                    }
                    break;
                case R.id.rbOneToOne:
                    if(b){
                        setFormAsUploadType();
                    } else {
                        setFormAsUploadType();
                    }
                    break;
            }
        }
    }

    /**
     * One-to-one hides the batch field and limits attachments to 1. Example: with 2 files
     * attached, switching to one-to-one sets the limit to 1, hides the attach button (2 is not
     * less than 1) and shows the error (2 > 1). If neither button is checked, the limit stays as
     * it was.
     */
    private void setFormAsUploadType(){
        if(rbOneToOne.isChecked()){
            tiBatch.setVisibility(View.GONE);
            maxUploadLimit = 1;
        } else if(rbBatchWise.isChecked()) {
            tiBatch.setVisibility(View.VISIBLE);
            maxUploadLimit = Integer.parseInt(context.getResources().getString(R.string.maxUploadLimit));
        }

        if(selectedFiles.size()<maxUploadLimit){
            btnAttach.setVisibility(View.VISIBLE);
        } else {
            btnAttach.setVisibility(View.GONE);
        }

        if(selectedFiles.size()>maxUploadLimit) {
            tvErrorMsg.setText("You can select only one file.");
            tvErrorMsg.setVisibility(View.VISIBLE);
        } else {
            tvErrorMsg.setText("");
            tvErrorMsg.setVisibility(View.GONE);
        }
    }

    public void prepareUploadForm(){
        // The network call runs off the main thread; prepareUploadSuccessHandler then runs on the
        // main thread through onPostExecute.
        new LoadUploadDataAsyncTask().execute();
    }

    /**
     * The loading dialog opens in onPreExecute and closes either in the success branch of the
     * handler or on cancellation; on failure the same dialog shows the failure message instead.
     */
    class LoadUploadDataAsyncTask extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Preparing upload data form.");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // GET on the role-specific REST base plus "/prepareUploadForm", with no body and the
            // stored access token.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/prepareUploadForm";
            return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            prepareUploadSuccessHandler(response);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            customDialogWithMsg.dismiss();
        }
    }

    public void prepareUploadSuccessHandler(String response){
        // A failed or erroneous response closes the activity once the message is dismissed, so the
        // form is never used without setup data.
        if(HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
            customDialogWithMsg.showFailMessage(response, true);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        } else {
            UploadDataDto uploadDataDto = JsonUtil.jsonToObject(response,UploadDataDto.class);
            if(uploadDataDto!=null){
                bsc = uploadDataDto.getBranchSwitchContext();
                // Without a branch context, the branch row is hidden and today's date is used;
                // with one, the date supplied by the server is shown instead.
                if(bsc==null){
                    spBranch.setVisibility(View.GONE);
                    ((View)spBranch.getParent()).setVisibility(View.GONE);
                    etDate.setText(DateUtility.dateToString(new Date(),"dd/MM/yyyy"));
                } else {
                    spBranch.setVisibility(View.VISIBLE);
                    ((View)spBranch.getParent()).setVisibility(View.VISIBLE);
                    etDate.setText(DateUtility.dateToString(uploadDataDto.getDate(),"dd/MM/yyyy"));
                }
                // When bsc is null, bsc.getEmpBranches() throws and the catch hides the spinner
                // and its parent again. The spinner therefore stays visible only when its adapter
                // was built.
                try {
                    prepareBranchSpinner(bsc.getEmpBranches());
                    spBranch.setVisibility(View.VISIBLE);
                } catch(Exception e){
                    Log.e(LOG_TAG,e.toString());
                    ((View)spBranch.getParent()).setVisibility(View.GONE);
                    spBranch.setVisibility(View.GONE);
                }
            } else {
                spBranch.setVisibility(View.GONE);
                ((View)spBranch.getParent()).setVisibility(View.GONE);
                etDate.setText(DateUtility.dateToString(new Date(),"dd/MM/yyyy"));
            }
            // The dialog is dismissed only on this success path; the failure path leaves it
            // showing the message.
            customDialogWithMsg.dismiss();
        }
    }

    public void prepareBranchSpinner(List<InstituteBranchDto> branches){
        // ArrayAdapter shows each InstituteBranchDto by its toString(), and uploadData sends that
        // same text as the selected branch.
        ArrayAdapter<InstituteBranchDto> spinnerArrayAdapter =new ArrayAdapter<InstituteBranchDto>(
                context, android.R.layout.simple_spinner_dropdown_item,branches);
        spBranch.setAdapter(spinnerArrayAdapter);
    }

    class CustomItemClickListener implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Choosing a branch sets the institute id and clears the selected batches and the
            // batch text, so batches picked under another institute are not carried over.
            InstituteBranchDto instituteBranchDto = (InstituteBranchDto)adapterView.getSelectedItem();
            studentUploadCommand.setInstituteId(instituteBranchDto.getInstituteId());
            studentUploadCommand.setSelectedBatchList(new ArrayList<Batch>());
            etBatch.setText("");
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Records the path, adds a row with the file name and a remove icon bound to this row and
     * path, and hides the attach button once the count reaches the limit (with a limit of 1, the
     * first file hides it).
     */
    public void addSelectedFile(String filePath,String file){
        selectedFiles.add(filePath);
        final View child = getLayoutInflater().inflate(R.layout.layout_selected_files_row,null);

        TextView tvFileName = child.findViewById(R.id.tvFileName);
        ImageView imgRemove = child.findViewById(R.id.imgRemove);

        imgRemove.setOnClickListener(new UploadDataActivity.RemoveItemClickListener(child,filePath));

        tvFileName.setText(file);
        layoutSelectedFile.addView(child);
        if(selectedFiles.size()>=maxUploadLimit) btnAttach.setVisibility(View.GONE);
    }

    /**
     * Holds the row view and the path it stands for, so one click undoes exactly that attachment.
     */
    class RemoveItemClickListener implements View.OnClickListener{
        View v;
        String file;
        public RemoveItemClickListener(View v,String file){
            this.v = v;
            this.file = file;
        }
        @Override
        public void onClick(View view) {
            // The row is hidden, not removed from the layout. The size total is reduced by the
            // file's current length on disk, and the command entry is dropped by path.
            selectedFiles.remove(file);
            v.setVisibility(View.GONE);
            if(selectedFiles.size()<maxUploadLimit) btnAttach.setVisibility(View.VISIBLE);
            File f = new File(file);
            totalFileSize = totalFileSize - f.length();
            removeFileFromCommand(file);
            tvErrorMsg.setText("");
            tvErrorMsg.setVisibility(View.GONE);
        }
    }

    public void removeFileFromCommand(String file){
        // Matches are gathered first and removed after the loop; removing from the list while
        // iterating over it would throw ConcurrentModificationException. The break limits removal
        // to the first entry with that path.
        List<SelectedFileAndName> removes = new ArrayList<>(0);
        for (SelectedFileAndName selectedFileAndName : studentUploadCommand.getSelectedFiles()) {
            if(selectedFileAndName.getFilePath().equals(file)) {
                removes.add(selectedFileAndName);
                break;
            }
        }
        studentUploadCommand.getSelectedFiles().removeAll(removes);
    }

    public void selectFromDeviceStorage(){
        // Any MIME type is offered through a chooser; without an app that can handle the request,
        // a toast is shown.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.setType("*/*");
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            Log.e(LOG_TAG,ex.toString());
            Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 2 reopens the picker only when the first permission was granted; a
            // cancelled request gives empty arrays and does nothing.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    selectFromDeviceStorage();

                }
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    int acceptedSize = 0;
                    try {
                        // The path comes from FilePath.getPath. If that throws
                        // IllegalArgumentException or returns an empty path, the file is obtained
                        // through FileUtility.getFileFromAnyLocation instead.
                        Uri uri = data.getData();
                        File file = null;
                        try {
                            path = FilePath.getPath(context, uri);
                        } catch (IllegalArgumentException e){
                            Log.e(LOG_TAG,e.toString());
                        }
                        if(StringUtility.isEmpty(path)){
                            file = FileUtility.getFileFromAnyLocation(context,uri);
                            if (file != null) path = file.getPath();
                        } else {
                            file = new File(path);
                        }
                        if (file == null) {
                            Toast.makeText(context, "File not found", Toast.LENGTH_LONG).show();
                            return;
                        }

                        FileInputStream fis = null;
                        try {
                            // If the resolved file cannot be opened, the fallback lookup is tried
                            // once more; a second failure falls through to the outer catch.
                            fis = new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            file = FileUtility.getFileFromAnyLocation(context,uri);
                            fis = new FileInputStream(file);
                            path = file.getPath();
                        }

                        // The size is added to the total before the check and taken back on every
                        // rejection path. Example: with a max of 10000000, a total of 7000000 and
                        // a new 4000000-byte file, the total becomes 11000000, exceeds the max,
                        // returns to 7000000, and the toast says 10 MB.
                        try {
                            acceptedSize = fis.available();
                        } finally {
                            fis.close();
                        }
                        totalFileSize = totalFileSize + acceptedSize;
                        if(maxFileSize>=totalFileSize) {
                            String fileName = file.getName();
                            // validateFileName receives tvErrorMsg, so a rejected name can be
                            // reported in the form itself.
                            boolean isValidFile = FileUtility.validateFileName(fileName, tvErrorMsg);
                            if(isValidFile) {
                                addSelectedFile(path, fileName);
                                SelectedFileAndName selectedFileAndName = new SelectedFileAndName();
                                selectedFileAndName.setFilePath(path);
                                selectedFileAndName.setFileName(fileName);
                                selectedFileAndNames.add(selectedFileAndName);
                                // The command receives the same accumulating list each time, so it
                                // always sees all accepted files.
                                studentUploadCommand.setSelectedFiles(selectedFileAndNames);
                            } else {
                                totalFileSize = totalFileSize - acceptedSize;
                            }
                        } else {
                            totalFileSize = totalFileSize - acceptedSize;
                            Toast.makeText(context,"File size exceed.\nPlease select file size " +
                                    "is not greater than "+maxFileSize/1000000L+ " MB", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.toString());
                        // acceptedSize is still 0 if the failure came before available(), so the
                        // rollback then changes nothing.
                        totalFileSize = totalFileSize - acceptedSize;
                        e.printStackTrace();
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 1:
                // A result with request code 1 carries a replacement command in its extras, and
                // onResume then shows its batches.
                if(resultCode == RESULT_OK){
                    studentUploadCommand = (StudentUploadCommand) data.getExtras().get("studentUploadCommand");
                }
                break;
        }
    }

    /**
     * Copies the content at the URI into FileUtility.TEMP under the URI's file name, in 1000-byte
     * chunks until read() returns -1. Any exception during the copy makes it return null.
     */
    private String createTempFile(Context context,Uri uri){

        InputStream is=null;
        OutputStream os = null;
        String filePath = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            FileUtility.createTempDIR();
            filePath = FileUtility.TEMP+"/"+FileUtility.getFileName(context,uri);
            os = new FileOutputStream(filePath);
            Log.e(LOG_TAG,"Output Stream Opened successfully");
            byte[] buffer = new byte[1000];
            int count;
            while ((count = is.read(buffer,0,1000)) >= 0)
            {
                os.write(buffer, 0, count);
            }
        }
        catch(Exception ex)
        {
            Log.e(LOG_TAG,"Exception occurred "+ex.getMessage());
            filePath = null;
        }
        finally {
            try {
                os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    public void findBatchList(){
        // The batch picker gets the current command, so the batch selection is made against that
        // object.
        new GetBatchListAsyncTask(context,studentUploadCommand).execute();
    }

    public void validateAndSaveForm(){
        boolean isFormValid = true;
        // Topic and date are copied into the command before they are checked. An error on a later
        // field is cleared only while all earlier checks have passed.
        studentUploadCommand.setTopic(etTopic.getText().toString());
        studentUploadCommand.setDate(etDate.getText().toString());

        if(StringUtility.isEmpty(studentUploadCommand.getDate())){
            etDate.setError("Date is required");
            isFormValid = false;
        } else {
            etDate.setError(null);
        }
        if(StringUtility.isEmpty(studentUploadCommand.getTopic())){
            etTopic.setError("Topic is required");
            isFormValid = false;
        } else {
            if(isFormValid) {
                etTopic.setError(null);
            }
        }
        // Batch-wise needs at least one batch and at least one file, and no more files than the
        // limit. One-to-one only enforces the upper limit, so zero files passes, and it empties
        // the batch list.
        if(rbBatchWise.isChecked()){
            if(studentUploadCommand.getSelectedBatchList()==null || studentUploadCommand.getSelectedBatchList().size()<1) {
                etBatch.setError("Batch is required");
                isFormValid = false;
            } else {
                if(isFormValid) {
                    etBatch.setError(null);
                }
            }
            if(selectedFiles.size()<1){
                btnAttach.setError("Attach data");
                isFormValid = false;
            } else {
                if(isFormValid) {
                    btnAttach.setError(null);
                    if (selectedFiles.size() <= maxUploadLimit) {
                        tvErrorMsg.setText("");
                        tvErrorMsg.setVisibility(View.GONE);
                    } else {
                        tvErrorMsg.setText("You can select only one file.");
                        tvErrorMsg.setVisibility(View.VISIBLE);
                        isFormValid = false;
                    }
                }
            }
            studentUploadCommand.setUploadType("batchWise");
        } else {
            if(selectedFiles.size()>maxUploadLimit) {
                tvErrorMsg.setText("You can select only one file.");
                tvErrorMsg.setVisibility(View.VISIBLE);
                isFormValid = false;
            } else {
                tvErrorMsg.setText("");
                tvErrorMsg.setVisibility(View.GONE);
            }
            studentUploadCommand.setUploadType("oneToOne");
            studentUploadCommand.setSelectedBatchList(new ArrayList<Batch>(0));
        }
        // Upload starts only when every check passed; otherwise the field errors stay visible and
        // nothing is sent.
        if(isFormValid){
            uploadData();
        }
    }

    public void uploadData(){
        // Batch ids and names are split into two lists in the same order, so index i in both
        // refers to the same batch. In one-to-one mode the list is empty, so both lists are empty.
        List<Integer> integers = new ArrayList<>(0);
        List<String> strings = new ArrayList<>(0);
        // validateAndSaveForm makes sure this list is non-null on the shown call path: batch-wise
        // requires it, and one-to-one replaces it with an empty list.
        List<Batch> batches = studentUploadCommand.getSelectedBatchList();
        Batch batch = null;
        for(int i=0;i<batches.size();i++) {
            batch = batches.get(i);
            integers.add(batch.getBatchId());
            strings.add(batch.getBatchName());
        }
        studentUploadCommand.setBatchId(integers);
        studentUploadCommand.setBatchName(strings);
        if(spBranch.getSelectedItem()!=null) {
            studentUploadCommand.setSelectedBranch(spBranch.getSelectedItem().toString());
        }
        // Date and topic are read again and the description is added, so the request uses the
        // current field text.
        studentUploadCommand.setDate(etDate.getText().toString());
        studentUploadCommand.setTopic(etTopic.getText().toString());
        studentUploadCommand.setDescription(etDesc.getText().toString());

        // The task receives the raw path list separately from the command, which also holds its
        // own SelectedFileAndName entries.
        UploadBatchDataAsyncTask uploadBatchDataAsyncTask = new UploadBatchDataAsyncTask(context,selectedFiles,studentUploadCommand);
        uploadBatchDataAsyncTask.execute();

    }
}
