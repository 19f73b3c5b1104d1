/*
 * Drives the upload-data screen and the uploaded-data list as an admin against the Store. It
 * checks the field errors, the batch picker's result, the file picker, the stored upload row and
 * its bytes, and the list's copy, delete and download icons. returnResult and pickFile play the
 * system's part: the first hands a finished child screen's result back to its caller, and the
 * second grants storage permissions, presses Attach and answers the picker with a file URI. file
 * writes fixed text into the app's cache directory so the stored bytes can be compared later.
 */
package net.selsavan.eisdigital.studentbo.bo.uploaddata;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.MultiBatchSearchAndSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest.inDialog;

/** Uploading study data for a batch, and the list of uploaded data. */
@RunWith(RobolectricTestRunner.class)
public class UploadDataActivityTest {

    /** Gives the caller the result the child screen finished with, as the system does. */
    static void returnResult(AppDriver app, Activity caller, Activity child) {
        // receiveResult finds the request code by matching the child's starting intent against
        // those the caller started for result. The child must therefore have been opened by this
        // caller with startActivityForResult.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.settle();
    }

    /** The file picker the app opens answers with the given file. */
    static void pickFile(AppDriver app, Activity caller, File file) {
        // Permissions are granted before the click so that a storage permission check on attach
        // passes and the picker is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        caller.findViewById(R.id.btnAttach).performClick();
        app.settle();
        // The picker intent is taken from the activities the caller started for result. The same
        // intent is then the request that receiveResult answers.
        Intent chooser = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.settle();
    }

    /** Notes for one batch (the upload then opens the uploaded-data list). */
    @Test
    public void adminUploadsNotesForABatch() throws Exception {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        UploadDataActivity upload = (UploadDataActivity) app.menu("uploadData");
        // Saving an empty form flags topic and batch together, before any attachment is checked.
        upload.findViewById(R.id.btnSave).performClick();
        assertEquals("Topic is required", String.valueOf(((EditText) upload.findViewById(R.id.etTopic)).getError()));
        assertEquals("Batch is required", String.valueOf(((EditText) upload.findViewById(R.id.etBatch)).getError()));

        AppDriver.type(upload, R.id.etTopic, "Collections");
        AppDriver.type(upload, R.id.etDesc, "Notes of week 3");
        app.click(R.id.etBatch);
        MultiBatchSearchAndSelectActivity batches = app.followTo(MultiBatchSearchAndSelectActivity.class);
        app.click("JFS-Morning");
        app.click(R.id.btnSave);
        // The picked batch reaches the upload screen only through the activity result handed back
        // here.
        returnResult(app, upload, batches);
        upload.findViewById(R.id.btnSave).performClick();
        // With topic and batch filled in, the attachment error appears next and is set on the
        // Attach button.
        assertEquals("Attach data", String.valueOf(((TextView) upload.findViewById(R.id.btnAttach)).getError()));

        pickFile(app, upload, file("week3.pdf"));
        assertTrue(AppDriver.describe(upload), AppDriver.describe(upload).contains("week3.pdf"));
        upload.findViewById(R.id.btnSave).performClick();
        app.settle();
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Data Uploaded."));
        ObjectNode row = Store.get().first("uploadBatchData", r -> "Collections".equals(Store.text(r, "topic")));
        assertEquals("batchWise", Store.text(row, "uploadType"));
        assertEquals(Integer.valueOf(1), Store.intOf(row, "batchId"));
        assertEquals("week3.pdf", Store.text(row, "fileName"));
        // The Store keeps uploaded files under "DEMO/" plus the row's uploadPath, and the bytes
        // must equal what file wrote.
        assertEquals("%PDF-1.4 notes", new String(Store.get().file("DEMO/" + Store.text(row, "uploadPath"))));

        // The list screen opens only after the success dialog is dismissed.
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
        StudentUploadedListActivity list = app.followTo(StudentUploadedListActivity.class);
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("Collections"));
    }

    /** One-to-one takes a single file and then opens the share screen for the new upload. */
    @Test
    public void oneToOneUploadOpensTheShareScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        UploadDataActivity upload = (UploadDataActivity) app.menu("uploadData");
        ((RadioButton) upload.findViewById(R.id.rbOneToOne)).setChecked(true);
        AppDriver.type(upload, R.id.etTopic, "Resume tips");
        pickFile(app, upload, file("tips.pdf"));
        // A one-to-one upload takes a single file, so Attach is GONE after the first pick.
        assertEquals(View.GONE, upload.findViewById(R.id.btnAttach).getVisibility());
        upload.findViewById(R.id.btnSave).performClick();
        app.settle();
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
        ShareUploadDataActivity share = app.followTo(ShareUploadDataActivity.class);
        ObjectNode row = Store.get().first("uploadBatchData", r -> "Resume tips".equals(Store.text(r, "topic")));
        assertEquals("oneToOne", Store.text(row, "uploadType"));
        // The student row is clicked by its text, name and phone together.
        app.click("Sana Student, 9000000106");
        app.click(R.id.btnShare);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Data shared with 1 student(s)"));
        // The shared ids are stored on the upload row as a JSON array.
        assertEquals("[1]", row.get("sharedEnquiryIds").toString());
    }

    /** The uploaded-data list copies a batch's data to another batch and deletes it. */
    @Test
    public void adminCopiesAndDeletesUploadedData() {
        AppDriver app = new AppDriver();
        // Of the three rows, only "Lab rules" gets no fileName or uploadPath; it is the row
        // without a download.
        for (String topic : new String[]{"Queues", "Maps", "Lab rules"}) {
            ObjectNode row = Store.get().insert("uploadBatchData", "studentShareDataId", (ObjectNode) Store.MAPPER.createObjectNode()
                    .put("instituteId", 1).put("batchId", 1).put("date", Store.iso(Store.today())).put("topic", topic).put("uploadType", "batchWise"));
            if (!topic.startsWith("Lab")) {
                row.put("fileName", topic + ".pdf").put("uploadPath", "uploadData/1/" + topic + ".pdf");
            }
        }
        // "Streams API" is inserted last, with its own file, for the copy and delete checks.
        Store.get().insert("uploadBatchData", "studentShareDataId", (ObjectNode) Store.MAPPER.createObjectNode()
                .put("instituteId", 1).put("batchId", 1).put("date", Store.iso(Store.today())).put("topic", "Streams API")
                .put("uploadType", "batchWise").put("fileName", "streams.pdf").put("uploadPath", "uploadData/1/streams.pdf"));
        app.startAndLogin("Admin");
        StudentUploadedListActivity list = (StudentUploadedListActivity) app.menu("uploadedList");
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("Streams API"));

        list.findViewById(R.id.imgBtnMultiChoice).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.copy, 0);
        app.settle();
        // Ok with no batch ticked is refused with a toast, and nothing is copied.
        inDialog(app, "Ok");
        assertEquals("No batch selected to copy upload data.", AppDriver.lastToast());
        list.findViewById(R.id.imgBtnMultiChoice).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.copy, 0);
        app.settle();
        // DS-Evening is ticked before Ok, so the copy goes to one batch.
        inDialog(app, "DS-Evening");
        inDialog(app, "Ok");
        assertEquals("Data copied to 1 batch(es)", AppDriver.lastToast());
        // The copy is a new row with batchId 2; the batch-1 row is kept.
        assertTrue(Store.get().first("uploadBatchData", r -> Store.is(r, "batchId", 2) && "Streams API".equals(Store.text(r, "topic"))) != null);

        list.findViewById(R.id.imgBtnMultiChoice).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete, 0);
        app.settle();
        assertEquals("Uploaded data deleted successfully", AppDriver.lastToast());
        // One of the two Streams API rows is left after the delete.
        assertEquals(1, Store.get().count("uploadBatchData", r -> "Streams API".equals(Store.text(r, "topic"))));
        assertTrue("the copy shown first is deleted, the batch's own data stays",
                Store.get().first("uploadBatchData", r -> Store.is(r, "batchId", 1) && "Streams API".equals(Store.text(r, "topic"))) != null);

        // down the list, past the row without a file, the rows with a file keep their download icon
        RecyclerView rows = list.findViewById(R.id.uploadedDataListRecyclerView);
        // The scroll runs 40 steps of 200 px, and the rows are checked after each step, because
        // RecyclerView reuses row views. A view bound for "Lab rules" with a GONE icon may later
        // be bound for a row that has a file.
        for (int step = 0; step < 40; step++) {
            rows.scrollBy(0, 200);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                // The expected visibility is VISIBLE for every row except the one showing "Lab
                // rules".
                assertEquals(AppDriver.find(row, "Lab rules") == null ? View.VISIBLE : View.GONE, row.findViewById(R.id.imageButtonDownload).getVisibility());
            }
        }
    }

    /**
     * Writes "%PDF-1.4 notes" into the cache directory, replacing any earlier file of the same
     * name, and returns the file for the picker.
     */
    static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), "%PDF-1.4 notes".getBytes());
        return f;
    }
}
