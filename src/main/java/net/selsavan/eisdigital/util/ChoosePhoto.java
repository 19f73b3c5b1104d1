package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a chooser (camera or gallery) for a profile photo as soon as it is created; the result
 * comes back to the calling activity under PICK_IMAGE_REQUEST. A gallery pick returns its Uri in
 * the result; a camera capture is written to getCameraUri().
 */
public class ChoosePhoto {

    /** The request code StudentMultiActionActivity handles the picked photo under. */
    public static final int PICK_IMAGE_REQUEST = 101;

    private final Context context;
    private Uri cameraUri;
    private Uri cropImageUrl;

    public ChoosePhoto(Context context) {
        this.context = context;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File cameraFile = new File(dir, "cameraImage.jpeg");
        cropImageUrl = Uri.fromFile(new File(dir, "cropImage.jpeg"));
        try {
            cameraUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), cameraFile);
        } catch (Exception e) {
            cameraUri = Uri.fromFile(cameraFile);
        }
        showChooser();
    }

    private void showChooser() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(galleryIntent, "Select Photo");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        try {
            ((Activity) context).startActivityForResult(chooser, PICK_IMAGE_REQUEST);
        } catch (Exception e) {
            Toast.makeText(context, "Unable to open camera or gallery", Toast.LENGTH_SHORT).show();
        }
    }

    public Uri getCameraUri() {
        return cameraUri;
    }

    public Uri getCropImageUrl() {
        return cropImageUrl;
    }
}
