/*
 * Tests the admin flow that replaces a student's profile picture: search by batch, open the
 * profile, pick an image, crop it, then save. The nested Gallery provider stands in for the system
 * gallery and serves one PNG that the test writes to the cache directory. The picker and crop
 * results are handed back to the profile screen by hand, and the test then checks the upload path
 * stored on the student row and the JPEG bytes kept in the Store.
 */
package net.selsavan.eisdigital.base.act;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A student's profile picture, searched by batch and replaced from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {

    /** The gallery app: answers the picked image's name, size and bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * The provider and the test both use this path, so the file the test writes is the one the
         * app reads.
         */
        static File file() {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row of display name and size, ignoring the URI,
            // projection and selection.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // The size is read when the query runs, so the file must exist before the picker
            // result is delivered.
            c.addRow(new Object[]{"face.png", file().length()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Hands out the picture read-only.
            return ParcelFileDescriptor.open(file(), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void adminReplacesAStudentsPicture() throws Exception {
        AppDriver app = new AppDriver();
        // Storage permissions are granted before the picker is used, so no permission prompt
        // breaks the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.startAndLogin("Admin");
        SearchUserForUpdateProfileActivity search = (SearchUserForUpdateProfileActivity) app.menu("manageStudPic");
        EditText freeText = search.findViewById(R.id.etFreeText);
        // Pressing Done with no batch chosen is refused with a toast.
        freeText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Select batch/shift", AppDriver.lastToast());
        ((Spinner) search.findViewById(R.id.spBatches)).setSelection(1);
        app.click("Search");
        assertTrue(AppDriver.describe(search), AppDriver.describe(search).contains("Sana Student"));
        search.findViewById(R.id.btnGotoUpdateProfile).performClick();
        app.settle();
        ProfileUpdateActivity update = app.followTo(ProfileUpdateActivity.class);
        app.click(R.id.btnChoosePhoto);
        // The chooser intent is kept so the picker result can be matched to the request that
        // started it.
        Intent chooser = shadowOf(update).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // A 40×40 bitmap is written as PNG; its size becomes the SIZE column the provider reports.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered under the same authority as the content URI delivered next.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        shadowOf(update).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/face.png")));
        app.settle();
        CropImageActivity crop = app.followTo(CropImageActivity.class);
        app.click("Crop");
        // The crop screen's result code and data are passed back to the profile screen by hand,
        // using the crop's own start intent as the request.
        shadowOf(update).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        app.settle();
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Profile picture is saved."));
        // The upload path is built from the institute code and the student's id.
        assertEquals("/uploads/DEMO/profile/student_1.jpeg", Store.text(Store.get().byId("students", "studentId", 1), "profPic"));
        byte[] jpeg = Store.get().file("DEMO/profile/student_1.jpeg");
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG that was picked was stored as
        // JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
