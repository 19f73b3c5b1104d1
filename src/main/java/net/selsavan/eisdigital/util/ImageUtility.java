/*
 * Converts images between Base64 text, files, assets, URLs and Bitmaps, and resolves content and
 * document URIs to file-system paths. fileToBitmap first reads only the image bounds and then
 * decodes with a power-of-two sample size, so large files load at reduced size; setInstLogo uses
 * it on a logo file in FileUtility.SERVER_IMAGES_DIR. getRealPathFromURI rewrites document URIs
 * into a content URI plus a selection and then queries the DATA column, using the three authority
 * checks. Failures are mostly logged and reported as null or false rather than thrown.
 */
package net.selsavan.eisdigital.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.selsavan.eisdigital.base.service.PrefHelper;

/**
 * The class ImageUtility provides utility methods related to images.
 *
 */
public class ImageUtility {

    static final String LOG_TAG = "EISDig_ImageUtil";

    /**
     * Returns a bitmap creating from supplied string.
     *
     * @param encodedString
     * @return
     */
    public static Bitmap stringToBitMap(String encodedString) {
        // Base64.decode throws IllegalArgumentException on malformed text, which is not caught;
        // decodeByteArray returns null when the bytes are not a decodable image.
        byte[] encodeByte = android.util.Base64.decode(encodedString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
    }

    /**
     * Returns base64 encoded string created by supplies bitmap.
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // Lossless PNG, encoded with Base64.DEFAULT, which inserts line breaks; stringToBitMap
        // decodes the same format back.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return android.util.Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * Converts file to bitmap.
     *
     * @param imageFile
     * @return
     */
    public static Bitmap fileToBitmap(File imageFile) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // First pass fills only outWidth and outHeight, without allocating pixels.
            o.inJustDecodeBounds = true;

            FileInputStream boundsStream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(boundsStream, null, o);
            closeQuietly(boundsStream);

            final int REQUIRED_SIZE = 512;

            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                // The scale doubles while both halves stay at least 512: a 3000x2000 image gives
                // 1500x1000 with scale 2, then stops because 500 < 512; a 1000x800 image keeps
                // scale 1. If the bounds could not be read, outWidth is -1, so the scale stays 1.
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize 2 decodes every second pixel on each axis, a quarter of the memory.
            o2.inSampleSize = scale;
            // Each FileInputStream is closed after decoding.
            FileInputStream pixelStream = new FileInputStream(imageFile);
            b = BitmapFactory.decodeStream(pixelStream, null, o2);
            closeQuietly(pixelStream);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, e + "");
        }
        return b;
    }

    /**
     * Sets instAppLogo file to imageView.
     *
     * @param imageView
     * @return
     */
    public static boolean setInstLogo(Context context, ImageView imageView) {
        // The logo file name depends on the institution code stored in PrefHelper.
        File file = new File(FileUtility.SERVER_IMAGES_DIR, "instAppLogo_" + PrefHelper.get(context).getInstCode() + ".png");
        if (file.exists()) {
            Bitmap bmp = fileToBitmap(file);
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
                return true;
            }
        } else {
            Log.i(LOG_TAG, "Inst App Logo not found on device folder.");
        }
        // False when the file is missing or cannot be decoded.
        return false;
    }

    /**
     * Returns actual image path or URI from android device.
     *
     * @param ctx
     * @param uri
     * @return
     */
    public static String getRealPathFromURI(Context ctx, Uri uri) {
        // Document URIs are first turned into a content URI with an optional selection; the shared
        // query below then reads the DATA column of the first row.
        String realPath = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String[] split = null;

        // Check if document is More than KitKat, and if the URI is a Document URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(ctx.getApplicationContext(), uri)) {

            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                split = docId.split(":");
                // Only the "primary:path" id form is resolved under the primary storage path;
                // ids for other volumes fall through to the content query.
                if ("primary".equalsIgnoreCase(split[0])) {
                    // E.g. document id "primary:DCIM/a.jpg" resolves to the storage root followed
                    // by "/DCIM/a.jpg".
                    realPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    return realPath;
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Non-numeric download ids, which newer providers can return, keep the original
                // URI for the content query.
                try {
                    // A numeric id such as "42" is appended to the public downloads content URI.
                    uri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    Log.e(LOG_TAG, e + "");
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    // For id "image:57" the query targets the images table with _id=57; an unknown
                    // type keeps the document URI but still sets the selection.
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }

        // Check for Content URI like this "content://..."
        if ("content".equalsIgnoreCase(uri.getScheme())) {

            // Only the DATA column is requested, and only the first matching row is read.
            projection = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                //Cursor to get image uri to display
                cursor = ctx.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                // A null cursor ends in the empty catch, giving null. The cursor is closed in finally.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                if (cursor.moveToFirst()) {
                    realPath = cursor.getString(column_index);
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // For file URIs the path part is already a file-system path.
            realPath = uri.getPath();
        }
        // Any other scheme, or a failed query, leaves null.
        return realPath;
    }

    /**
     * Each authority check compares the URI authority with one fixed system provider name.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns bitmap.
     *
     * @param fileName
     * @param context
     * @return
     */
    public static Bitmap getBitmapFromAssets(String fileName, Context context) {
        AssetManager am = context.getAssets();
        InputStream istr = null;
        try {
            // When the asset cannot be opened, istr stays null; decodeStream(null) returns null,
            // so the method returns null.
            istr = am.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap assetBitmap = BitmapFactory.decodeStream(istr);
        closeQuietly(istr);
        return assetBitmap;
    }

    /**
     * Same null-safe, logging close used after each decode in this class.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, e + "");
        }
    }

    /**
     * Returns image from url.
     *
     * @param src Url
     * @return
     */
    public static Bitmap getBitmapByUrl(String src) {
        try {
            // URLs ending in "null", such as ones built from a missing value, are skipped and give
            // null.
            if (src.endsWith("null")) {
                Log.e(LOG_TAG, "ERROR Skipping convert url to image because url ends with null: " + src);
                return null;
            }
            // permitAll lets this thread do network I/O even on the main thread; the relaxed
            // policy stays in force on the thread after the method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new java.net.URL(src);
            // The stream is closed after decoding.
            InputStream input = url.openConnection().getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (Exception e) {
            Log.e(LOG_TAG, "ERROR during convert to Bitmap URL:" + src + " " + e.getMessage());
            return null;
        }
    }
}
