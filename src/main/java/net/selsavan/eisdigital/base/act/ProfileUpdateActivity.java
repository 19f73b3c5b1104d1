package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.ChoosePhoto;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.ImageUtility;
import net.selsavan.eisdigital.util.MultipartUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Updates the profile picture of one student or staff member found by
 * SearchUserForUpdateProfileActivity (extras role, userId, name, imagePath = current picture path
 * or ""). The photo is taken or picked, cropped, then uploaded at once; on success the search
 * screen is told (its scanning* fields) so that its row shows the new picture.
 */
public class ProfileUpdateActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_ProfileUpdate";

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    ImageView ivProfilePic;
    TextView tvName;
    ChoosePhoto choosePhoto;

    String role;
    Integer userId;
    String name;
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        Bundle extras = getIntent().getExtras();
        role = extras.getString("role");
        // AppNavigator.profileUpdate sends the id as text ("null" for none)
        String userIdStr = extras.getString("userId");
        userId = (StringUtility.isNotEmpty(userIdStr) && !userIdStr.equals("null")) ? Integer.valueOf(userIdStr) : null;
        name = extras.getString("name");
        imagePath = extras.getString("imagePath");

        ivProfilePic = findViewById(R.id.ivProfilePic);
        tvName = findViewById(R.id.tvName);
        tvName.setText(name);
        if (StringUtility.isNotEmpty(imagePath)) {
            UtilityService.setPictureToImageViewByURL(context, ivProfilePic,
                    UrlHelper.getUploadAccessRoot(context) + imagePath, UtilityService.DefImageType.USER);
        }

        findViewById(R.id.btnChoosePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChoosePhoto opens the camera / gallery chooser; the result comes back below.
                choosePhoto = new ChoosePhoto(context);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ChoosePhoto.PICK_IMAGE_REQUEST) {
            // A gallery pick returns its Uri; a camera capture was written to the camera Uri.
            File picked = null;
            if (data != null && data.getData() != null) {
                picked = FileUtility.getFileFromAnyLocation(context, data.getData());
            } else if (choosePhoto != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), choosePhoto.getCameraUri());
                    picked = FileUtility.storeTempJpegImage(bitmap, "tempProfPic", 90, context);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }
            }
            if (picked != null) {
                CropImage.activity(Uri.fromFile(picked)).start(this);
            } else {
                Toast.makeText(context, "Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                Uri croppedImageUri = CropImage.getActivityResult(data).getUri();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedImageUri);
                File file = FileUtility.storeTempJpegImage(bitmap, "profPic", 100, context);
                ivProfilePic.setImageBitmap(bitmap);
                new SaveProfilePictureAsyncTask(file, ImageUtility.bitmapToString(bitmap)).execute();
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Failed to crop", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads the picture as the "imageUpload" part with role and userId; an answer starting with
     * "ERROR" is a failure.
     */
    class SaveProfilePictureAsyncTask extends AsyncTask<Void, Void, String> {
        File file;
        String encodedImage;

        SaveProfilePictureAsyncTask(File file, String encodedImage) {
            this.file = file;
            this.encodedImage = encodedImage;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Saving profile picture...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String requestURL = UrlHelper.getEisRestUrlWithRole(context) + "/updateUserProfilePictureMultipart";
                MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8", PrefHelper.get(context).getAccessToken());
                multipart.addFilePart("imageUpload", file);
                if (StringUtility.isNotEmpty(role)) {
                    multipart.addFormField("role", role);
                }
                if (userId != null) {
                    multipart.addFormField("userId", String.valueOf(userId));
                }
                return multipart.finish();
            } catch (Throwable e) {
                Log.e(LOG_TAG, "" + e);
                return "ERROR: Failed to update profile picture";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null || result.startsWith("ERROR")) {
                customDialogWithMsg.showFailMessage("Failed to update profile photo", true);
            } else {
                SearchUserForUpdateProfileActivity.scanningSaveStatus = SearchUserForUpdateProfileActivity.STATUS_SAVED;
                SearchUserForUpdateProfileActivity.scanningRole = role;
                SearchUserForUpdateProfileActivity.scanningUserId = userId;
                SearchUserForUpdateProfileActivity.imageData = encodedImage;
                customDialogWithMsg.showSuccessMessage("Profile picture is saved.", true);
            }
        }
    }
}
