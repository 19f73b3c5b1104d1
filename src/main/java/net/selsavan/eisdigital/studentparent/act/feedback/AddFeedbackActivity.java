/*
 * Lets the signed-in user send feedback, typed text and/or a canned "quick feedback" choice, with
 * an optional file attached. On create it builds a bottom-sheet form, fetches the quick-feedback
 * options with a GET to /feedback, fills the spinner with a placeholder item first, and only then
 * shows the sheet. Attach opens a system file chooser and keeps the picked file's path in
 * selectedFilePath once its size and name pass checks. Save copies the form into the quickFeedback
 * and feedback fields on the UI thread, then a background task reads those fields and posts
 * everything as a multipart request to /saveFeedback. Dismissing the sheet finishes the activity,
 * and a successful save opens the feedback list.
 */
package net.selsavan.eisdigital.studentparent.act.feedback;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.stud.dto.SelectedFileAndName;
import com.selsavan.studpane.command.FeedbackCommand;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.FilePath;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MultipartUtility;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;

public class AddFeedbackActivity extends AppCompatActivity {

    private static String LOG_TAG = "AddFeedback_Log";
    Context context;
    TextView tvStudName, tvFileName, tvErrorMsg;
    EditText etFeedback;
    Spinner spQuickFeedback;
    Button btnAttach, btnSave, btnCancel;
    /**
     * Request code passed to startActivityForResult in selectFromDeviceStorage and matched again
     * in onActivityResult to recognise the chooser's result.
     */
    final int FILE_SELECT_CODE = 101;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Null when nothing is attached. Set only after a picked file passes the size and name checks,
     * cleared by removeAttachment, and read by SaveFeedAsyncTask to decide whether to add a file
     * part.
     */
    String selectedFilePath;
    /**
     * Written by validateAndSaveForm just before SaveFeedAsyncTask starts, so the background task
     * reads values from the latest Save click.
     */
    String quickFeedback = "", feedback = "";
    PermissionUtility permissionUtility;

    CustomDialogWithMsg customDialogWithMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feedback);
        // enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order matters: initComponent sets context, which createBottomPopup needs, and the
        // views and sheet built there must exist before the load task's prepareFormView fills and
        // shows them.
        initComponent();
        createBottomPopup();
        loadFeedbackForm();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sheet is reshown on resume once the form has loaded, for example after returning
        // from the file chooser. It is also shown once the form data has loaded in prepareFormView.
        if (bottomSheetDialog != null && spQuickFeedback.getAdapter() != null)
            bottomSheetDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar's up arrow is handled as a normal back press.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void initComponent() {
        context = this;
        permissionUtility = new PermissionUtility(this);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    public void createBottomPopup() {
        // Inflated without a parent because the view becomes the bottom sheet's content.
        ScrollView child = (ScrollView) getLayoutInflater().inflate(R.layout.layout_add_feedback_popup, null, false);
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlideUp;

        spQuickFeedback = (Spinner) child.findViewById(R.id.spQuickFeedback);
        tvStudName = (TextView) child.findViewById(R.id.tvStudName);
        // The same stored user name is later sent as the studentName form field.
        tvStudName.setText(PrefHelper.get(context).getUserName());
        etFeedback = (EditText) child.findViewById(R.id.etFeedback);
        tvFileName = (TextView) child.findViewById(R.id.tvFileName);
        tvErrorMsg = (TextView) child.findViewById(R.id.tvErrorMsg);
        btnAttach = (Button) child.findViewById(R.id.btnAttach);
        btnSave = (Button) child.findViewById(R.id.btnSave);
        btnCancel = (Button) child.findViewById(R.id.btnCancel);
        btnAttach = (Button) child.findViewById(R.id.btnAttach);

        // Both stay hidden until there is an error to show or a file is attached.
        tvErrorMsg.setVisibility(View.GONE);
        tvFileName.setVisibility(View.GONE);

        // One listener class serves all four views and dispatches on the view id.
        btnAttach.setOnClickListener(new CustomOnClickListener());
        btnSave.setOnClickListener(new CustomOnClickListener());
        btnCancel.setOnClickListener(new CustomOnClickListener());
        tvFileName.setOnClickListener(new CustomOnClickListener());

        bottomSheetDialog.setContentView(child);
        // The sheet can't be closed by an outside tap or back press, so it closes only through the
        // buttons or finish.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);

        // Any dismissal of the sheet, including Cancel, ends the activity.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void loadFeedbackForm() {
        new LoadFeedbackFormAsyncTask().execute();
    }

    class LoadFeedbackFormAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog covers the screen until the response arrives; onPostExecute
            // either dismisses it or turns it into an error message.
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // GET with no body, authorised by the stored access token, on a role-specific base
            // URL.
            String response = HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/feedback",
                    "GET", null, PrefHelper.get(context).getAccessToken());
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
                showError();
            } else {
                // A response that passes the HTTP checks but does not parse into a FeedbackCommand
                // is still treated as a load failure.
                FeedbackCommand feedbackCommand = JsonUtil.jsonToObject(response, FeedbackCommand.class);
                if (feedbackCommand == null) {
                    showError();
                } else {
                    // The loading dialog is closed before the form is shown, so the two never
                    // overlap.
                    customDialogWithMsg.dialog.dismiss();
                    prepareFormView(feedbackCommand);
                }
            }

        }

        /**
         * The form was never shown, so closing the failure message finishes the activity instead
         * of leaving an empty screen.
         */
        void showError() {
            customDialogWithMsg.showFailMessage("Failed to load feedback form", true);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }

            });
        }

    }

    private void prepareFormView(FeedbackCommand feedbackCommand) {

        List<String> quickFeedbackList = feedbackCommand.getQuickFeedbacks();
        // The placeholder goes at index 0, so it is the default selection; validateAndSaveForm
        // compares against the same string to tell it apart from a real choice.
        quickFeedbackList.add(0, getResources().getString(R.string.selectQuickFeedback));

        ArrayAdapter arrayAdapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_dropdown_item, quickFeedbackList);
        // Once the adapter is set, onResume's check passes, so the sheet is shown again on later
        // resumes.
        spQuickFeedback.setAdapter(arrayAdapter);
        bottomSheetDialog.show();
    }

    // region Select Files
    public void removeAttachment() {
        // Removal only happens after confirmation. It clears the stored path, so the next save
        // sends no file part.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Are you sure to remove attachment ?")
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedFilePath = null;
                        tvFileName.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
    }

    public void selectFromDeviceStorage() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
        chooseFile.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        chooseFile.setType("*/*");
        try {
            startActivityForResult(
                    Intent.createChooser(chooseFile, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Log.e(LOG_TAG, ex.toString());
            Toast.makeText(context, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {
            case 2: // storage permission request
                // A grant continues the attach flow by opening the chooser. A denial or an empty
                // result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectFromDeviceStorage();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {

        // Other request codes and cancelled picks are ignored, so an earlier attachment stays as
        // it was.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                String filePath = "";
                try {
                    // An IllegalArgumentException from path resolution is only logged; the empty
                    // path then sends the code to the fallback below.
                    filePath = FilePath.getPath(context, uri);
                } catch (IllegalArgumentException ex) {
                    Log.e(LOG_TAG, ex.toString());
                }
                File selectedFile = null;
                if (StringUtility.isEmpty(filePath)) {
                    // If no direct path can be resolved, FileUtility is asked for a File for the
                    // Uri, and that file's path is used. A null result ends with a "File not
                    // found" toast.
                    selectedFile = FileUtility.getFileFromAnyLocation(context, uri);
                    filePath = selectedFile != null ? selectedFile.getPath() : null;
                } else {
                    selectedFile = new File(filePath);
                }
                if (selectedFile == null) {
                    Toast.makeText(context, "File not found", Toast.LENGTH_LONG).show();
                    return;
                }
                FileInputStream is = new FileInputStream(selectedFile);
                // available() is used as the file size. The FileInputStream is closed right after.
                int size;
                try {
                    size = is.available();
                } finally {
                    is.close();
                }

                // The limit comes from a string resource, is read in bytes and compared
                // inclusively, so a file exactly at the limit is accepted. The toast turns it into
                // MB with integer division: a limit of 5242880 shows as 5.
                Long max_size = Long.parseLong(context.getResources().getString(R.string.FILE_SIZE_5MB));

                if (max_size >= size) {
                    String fileName = selectedFile.getName();

                    // The path is stored only when the name passes validation. If it fails, any
                    // earlier attachment is left in place.
                    if (FileUtility.validateFileName(fileName, tvErrorMsg)) {

                        SelectedFileAndName selectedFileAndName = new SelectedFileAndName();
                        selectedFileAndName.setFilePath(filePath);
                        selectedFilePath = filePath;
                        selectedFileAndName.setFileName(fileName);
                        tvFileName.setText(fileName);
                        tvFileName.setVisibility(View.VISIBLE);
                    }
                } else {
                    // greater than 5mb
                    Toast.makeText(context, "File size exceed.\nPlease select file size is not greater than " + max_size.longValue() / 1000000 + " MB", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // Catches the remaining failures, such as the file failing to open or the limit
                // failing to parse, and shows the exception's message in a toast.
                Log.e(LOG_TAG, ex.toString());
                ex.printStackTrace();
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    // end region


    //save feedback
    private void validateAndSaveForm() {
        boolean validated = true;

        // The quick feedback is taken when a real item is chosen. Picking the placeholder
        // clears it.
        if (!spQuickFeedback.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.selectQuickFeedback))) {
            quickFeedback = spQuickFeedback.getSelectedItem().toString();
        } else {
            quickFeedback = "";
        }

        // The typed text is kept as entered; it is sent even when empty if a quick feedback was
        // chosen.
        feedback = etFeedback.getText().toString();

        // At least one of the two is required. With the placeholder selected and the text empty,
        // the field shows an error and no request is made. Text with the placeholder is sent with
        // quickFeedback "".
        if (StringUtility.isEmpty(etFeedback.getText().toString()) &&
                StringUtility.isEmpty(quickFeedback)) {
            etFeedback.setError("Please enter feedback");
            validated = false;
        }

        if (validated) {
            new SaveFeedAsyncTask().execute();
        }
    }

    /**
     * Takes no real input. It reads selectedFilePath, feedback and quickFeedback from the
     * activity, which were set before execute.
     */
    class SaveFeedAsyncTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Saving feedback. Please wait.");
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {

            // This text is returned unchanged when building or sending the request throws, and
            // onPostExecute then judges it with the same HttpUtil checks.
            String response = "Failed to save feedback.";
            String requestURL = UrlHelper.getEisRestUrlWithRole(context) + "/saveFeedback";

            try {
                MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8",
                        PrefHelper.get(context).getAccessToken());

                // The attachment is added only when one survived selection and was not removed.
                if (StringUtility.isNotEmpty(selectedFilePath)) {
                    multipart.addFilePart("feedbackAttachment", new File(selectedFilePath));
                }
                multipart.addFormField("studentName", PrefHelper.get(context).getUserName());
                multipart.addFormField("feedback", feedback);
                multipart.addFormField("quickFeedback", quickFeedback);

                // finish() completes the multipart body and returns the server's reply as a
                // string.
                response = multipart.finish(); // response from server.
            } catch (IOException ex) {

            } catch (Exception ex) {
                Log.e("UploadAsync-->", ex.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // On failure there is no finish call, so after the message closes the form stays open
            // with its input and the user can save again.
            if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
                customDialogWithMsg.showFailMessage("Failed to save feedback", false);
            } else {
                customDialogWithMsg.showSuccessMessage("Feedback is saved", false);
                // Only on success does closing the message end this screen and open the feedback
                // list, passing null for both extra arguments.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        AppNavigator.feedbackList(context, null, null);
                    }
                });
            }

        }
    }

    class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSave:
                    validateAndSaveForm();
                    break;
                case R.id.btnAttach:
                    // When the permission check fails, this click opens nothing; the chooser then
                    // opens from onRequestPermissionsResult after a grant.
                    if (permissionUtility.isReadStorageGranted()) {
                        selectFromDeviceStorage();
                    }
                    break;
                case R.id.btnCancel:
                    // Finishing the activity also closes the sheet with it.
                    finish();
                    break;
                // The shown file name doubles as the remove control, and a tap asks for
                // confirmation before clearing it.
                case R.id.tvFileName: // remove file
                    removeAttachment();
                    break;
            }
        }
    }
}
