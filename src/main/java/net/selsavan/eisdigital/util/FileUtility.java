/*
 * Defines fixed folders under the external storage root and the helpers that create them, write
 * bitmaps to files, copy and name files, and turn content or file URIs into names or local copies.
 * Each create method makes the app folder first and then its subfolder, because mkdir creates only
 * one level. Each store method compresses a bitmap into a FileOutputStream and returns the File,
 * or null if any step throws. Every stream, channel and cursor opened here is closed in a finally
 * block, streams and channels through the shared closeQuietly helper.
 */
package net.selsavan.eisdigital.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.util.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for helping file related operations.
 *
 */
public class FileUtility {

    /**
     * Tag used by every Log.e call in this class, including the one in closeQuietly.
     */
    static final String LOG_TAG = "EISDIG_FileUtility";

    /**
     * Folder /mnt/sdcard/eisdigital/
     */
    public static final File APP_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "/eisdigital");

    /**
     * Folder /mnt/sdcard/eisdigital/log
     */
    public static final File LOG_DIR = new File(APP_DIR + "/log");

    /**
     * Folder /mnt/sdcard/eisdigital/screenshots
     */
    public static final File SCREENSHOTS_DIR = new File(APP_DIR + "/screenshots");

    /**
     * Folder /mnt/sdcard/eisdigital/server_images
     */
    public static final File SERVER_IMAGES_DIR = new File(APP_DIR + "/server_images");

    /**
     * Creates folder /mnt/sdcard/eisdigital/log if does not exist.
     */
    public static void createLogDIR() {
        // The mkdir results are not checked, so a folder that cannot be made shows up only later,
        // when a write into it throws.
        if (!APP_DIR.exists()) {
            APP_DIR.mkdir();
        }
        if (!LOG_DIR.exists()) {
            LOG_DIR.mkdir();
        }
    }

    /**
     * Creates folder /mnt/sdcard/eisdigital/screenshots if does not exist.
     */
    public static void createScreenshotsDIR() {
        if (!APP_DIR.exists()) {
            APP_DIR.mkdir();
        }
        if (!SCREENSHOTS_DIR.exists()) {
            SCREENSHOTS_DIR.mkdir();
        }
    }

    /**
     * Creates folder /mnt/sdcard/eisdigital/server_images if does not exist.
     */
    public static void createServerImagesDIR() {
        if (!APP_DIR.exists()) {
            APP_DIR.mkdir();
        }
        if (!SERVER_IMAGES_DIR.exists()) {
            SERVER_IMAGES_DIR.mkdir();
        }
    }

    /**
     * Folder /mnt/sdcard/eisdigital/temp
     */
    public static final File TEMP = new File(APP_DIR + "/temp");

    /**
     * Creates folder /mnt/sdcard/eisdigital/temp if does not exist.
     */
    public static void createTempDIR() {
        if (!APP_DIR.exists()) {
            APP_DIR.mkdir();
        }
        if (!TEMP.exists()) {
            TEMP.mkdir();
        }
    }

    /**
     * Folder /mnt/sdcard/eisdigital/comment_audio_send
     */
    public static final File COMMENT_SEND_AUDIO = new File(APP_DIR + "/comment_audio_send");

    /**
     * Creates folder /mnt/sdcard/eisdigital/comment_audio_send if does not exist.
     */
    public static void createCommentSendAudioDIR() {
        if (!APP_DIR.exists()) {
            APP_DIR.mkdir();
        }
        if (!COMMENT_SEND_AUDIO.exists()) {
            COMMENT_SEND_AUDIO.mkdir();
        }
    }

 /**
     * Folder /mnt/sdcard/eisdigital/comment_audio_download
     */
    public static final File COMMENT_DOWNLOAD_AUDIO = new File(APP_DIR + "/comment_audio_download");

    /**
     * Creates folder /mnt/sdcard/eisdigital/comment_audio_download if does not exist.
     */
    public static void createCommentDownloadAudioDIR() {
        if (!APP_DIR.exists()) {
            APP_DIR.mkdir();
        }
        if (!COMMENT_DOWNLOAD_AUDIO.exists()) {
            COMMENT_DOWNLOAD_AUDIO.mkdir();
        }
    }


    /**
     * Stores a screenshot in Folder /mnt/sdcard/eisdigital/screenshots
     *
     * @param bm   Bitmap
     * @param name screen name.
     */
    public static File storeScreenshot(Bitmap bm, String name) {
        // The folder is ensured before the stream opens; an existing file with the same name is
        // overwritten.
        createScreenshotsDIR();
        File file = new File(SCREENSHOTS_DIR, name);
        FileOutputStream fos = null;
        try {
            // If compress throws, the stream is still closed, and the caller gets null rather than a
            // partial file.
            fos = new FileOutputStream(file);
            // PNG is lossless and Android ignores the quality argument for it, so 100 only
            // documents intent.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            Log.e(LOG_TAG, "ERROR while Store screenshot at " + SCREENSHOTS_DIR + " : Exception: " + e);
            e.printStackTrace();
            // Null is the only failure signal the caller gets; the exception is logged and
            // printed, not rethrown.
            file = null;
        } finally {
            closeQuietly(fos);
        }
        return file;

    }

    /**
     * Stores a png image in Folder /mnt/sdcard/eisdigital/temp
     */
    public static File storeTempPngImage(Bitmap bm, String fileName) {
        createTempDIR();
        // Names are forced to end in ".png" by stripping every dot and appending the suffix, e.g.
        // "photo.jpg" becomes "photojpg.png" and "temp" becomes "temp.png".
        if (StringUtility.isEmpty(fileName)) {
            fileName = "temp_file.png";
        } else if (!fileName.endsWith(".png")) {
            fileName = fileName.replace(".", "");
            fileName = fileName + ".png";
        }
        File file = new File(TEMP, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG ignores the quality value, so 85 gives the same pixels as 100.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            Log.e(LOG_TAG, "ERROR while Store screenshot at " + TEMP + " : Exception: " + e);
            e.printStackTrace();
            file = null;
        } finally {
            closeQuietly(fos);
        }
        return file;
    }

    /**
     * Stores a jpeg image in the application's external DCIM files folder.
     */
    public static File storeTempJpegImage(Bitmap bm, String fileName, int quality, Context context) {
        createTempDIR();
        if (StringUtility.isEmpty(fileName)) {
            fileName = "temp_file.jpeg";
        } else if (!fileName.endsWith(".jpeg")) {
            fileName = fileName.replace(".", "");
            fileName = fileName + ".jpeg";
        }
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        // The target is the app-specific DCIM folder from getExternalFilesDir, not the TEMP
        // folder.
        File dir = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Unlike PNG, JPEG honours the caller's quality (0 to 100); lower values give smaller,
            // lossier files.
            bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            Log.e(LOG_TAG, "ERROR while Store screenshot at " + TEMP + " : Exception: " + e);
            e.printStackTrace();
            file = null;
        } finally {
            closeQuietly(fos);
        }
        return file;
    }

    /**
     * Deletes all files from a folder.
     *
     * @param dirToDelete folder
     */
    public static void deleteAllFiles(File dirToDelete) {
        try {
            // A null argument or a plain file does nothing; only direct children are removed, and
            // File.delete fails on a subfolder that still has content.
            if (dirToDelete != null && dirToDelete.isDirectory()) {
                String[] children = dirToDelete.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        // Each child is deleted inside its own try, so one failure is logged and
                        // the loop goes on with the rest.
                        try {
                            new File(dirToDelete, children[i]).delete();
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "ERROR in deleting files at " + dirToDelete + " : Exception: " + e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "ERROR in deleting files at " + dirToDelete + " : Exception: " + e);
        }
    }

    /**
     * Stores an image received from the server in Folder /mnt/sdcard/eisdigital/server_images
     *
     * @param bm       Bitmap
     * @param fileName image file name
     */
    public static File storeServerImages(Bitmap bm, String fileName) {
        // No folder is created here, so SERVER_IMAGES_DIR must already exist (for example through
        // createServerImagesDIR); otherwise opening the stream throws and null is returned.
        File file = new File(SERVER_IMAGES_DIR, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            Log.e(LOG_TAG, "ERROR while Store server images at " + SERVER_IMAGES_DIR + " : Exception: " + e);
            e.printStackTrace();
            file = null;
        } finally {
            closeQuietly(fos);
        }
        return file;

    }

    /**
     * Returns file name from path.
     */
    public static String getFileName(Context context, Uri uri) throws Exception {
        String result = null;

        // Only the content and file schemes are handled; any other URI gives null.
        if (uri.toString().startsWith("content://")) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // If the provider has no DISPLAY_NAME column the index is -1 and getString
                    // throws, which this method passes on to the caller.
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (uri.toString().startsWith("file://")) {
            // The whole URI string is used as a path; getName keeps only the text after the last
            // '/', so the scheme prefix never reaches the result.
            File myFile = new File(uri.toString());

            result = myFile.getName();
        }
        return result;
    }

    /**
     * Copies file.
     *
     * @param fromFile
     * @param toFile
     * @param context
     * @return
     * @throws IOException
     */
    public static File copyFile(File fromFile, File toFile, Context context) throws IOException, RuntimeException {
        // A missing source returns null before the destination is touched.
        if (!fromFile.exists()) {
            return null;
        }

        // Opening the FileOutputStream below truncates an existing destination, so its old content
        // is replaced, not appended to.
        if (!toFile.exists()) {
            toFile.createNewFile();
        }

        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = new FileInputStream(fromFile).getChannel();
            toChannel = new FileOutputStream(toFile).getChannel();

            if (toChannel != null && fromChannel != null) {
                // Copies fromChannel.size() bytes of the source into the destination starting at
                // position 0.
                toChannel.transferFrom(fromChannel, 0, fromChannel.size());
            }

            // If the transfer throws, both channels are closed in the finally block.
            if (fromChannel != null) {
                fromChannel.close();
            }

            if (toChannel != null) {
                toChannel.close();
            }
        } finally {
            closeQuietly(fromChannel);
            closeQuietly(toChannel);
        }

        // Returns the same toFile object that was passed in.
        return toFile;
    }

    /**
     * Returns usable space in the application's external files folder.
     */
    public static long getAvailableInternalMemorySize(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable; in that case the
        // next line throws a NullPointerException.
        File path = context.getExternalFilesDir(null);
        // Bytes usable by this app on the volume holding the external files folder.
        return path.getUsableSpace();
    }

    /**
     * Returns extension of file.
     *
     * @param name File name with extension.
     * @return Extension
     */
    public static String getExtension(String name) {
        String extension = null;
        // The lookbehind starts the match just after the first dot and takes everything to the
        // end, so "report.v2.pdf" gives "v2.pdf", "name." gives "" and a name with no dot gives
        // "".
        Pattern fileNameExtension = Pattern.compile("(?<=\\.).*$");
        Matcher nameMather = fileNameExtension.matcher(name);
        if (nameMather.find()) {
            extension = nameMather.group();
        } else {
            extension = "";
        }
        System.out.println("" + extension);
        return extension;
    }

    /**
     * Returns file name in proper format.
     *
     * @param name File name
     */
    public static String fileNameReplace(String name) {
        String formatedName = "";
        // Whitespace and brackets are turned into underscores first; the character-class pass then
        // replaces the remaining listed symbols.
        formatedName = name.replaceAll("\\s", "_");
        formatedName = formatedName.replace("[", "_");
        formatedName = formatedName.replace("]", "_");
        formatedName = formatedName.replaceAll("[*!\\\\\\\"#$%&'()*-+\\s,:;<=>?@\\\\\\\\^`\\\\{|\\\\}~\\\\\\\\[\\\\]\\\\/]", "_");
        // Each collapse pass runs once, longest run first, so long runs shrink but may not reach
        // one: 20 underscores become 5, then 3, then 2.
        formatedName = formatedName.replace("____", "_");
        formatedName = formatedName.replace("___", "_");
        formatedName = formatedName.replace("__", "_");
        return formatedName;
    }

    /**
     * Validates file nemae if it contains special characters and extension.
     */
    public static boolean validateFileName(String fileName, android.widget.TextView tvTextError) {
        System.out.println("File name: " + fileName);
        // True when none of the listed punctuation characters appears anywhere in the name.
        boolean isNotbadFileName = !(fileName.matches(".*[\\]\\[!\"#$%&'()*+,/:;<=>?@\\^`{|}~].*"));

        System.out.println("matcher value isNotbadFileName: " + isNotbadFileName);
        System.out.println("matcher value fileExten: " + fileName.matches("([^\\s]+(\\.(?i)(.*[a-zA-Z0-9]))$)"));
        // Passes when some text follows the first dot, e.g. "a.b" passes while "notes" and
        // "notes." fail.
        boolean isInclueOtherThanThis = StringUtility.isNotEmpty(getExtension(fileName));

        String error = "";
        if (!isNotbadFileName) {
            error = error + "Special Char not allowed: ! \\\" # $ % & ' ( ) * + , / : ; < = > ? @ \\ \\ ^ ` { | } ~ ";
        }
        if (!isInclueOtherThanThis) {
            // When both checks fail, the two messages are joined by a newline.
            error = error + (error.length() > 0 ? "\n" : "") + "File Extension is missing.";
        }
        // The error view is shown with the message on failure and cleared and hidden on success,
        // so tvTextError must not be null.
        if (error.length() > 0) {
            tvTextError.setText(error);
            tvTextError.setVisibility(View.VISIBLE);
        } else {
            tvTextError.setText(error);
            tvTextError.setVisibility(View.GONE);
        }
        return isNotbadFileName && isInclueOtherThanThis;
    }

    /**
     * Returns a file from any location of device like from Download, external storage.
     *
     * @param context
     * @param uri     Uri
     * @return File
     */
    public static File getFileFromAnyLocation(Context context, Uri uri) {
        File myFile = null;
        InputStream mySrc = null;
        FileOutputStream myDst = null;
        Cursor returnCursor = null;
        ContentResolver cR = context.getContentResolver();
        try {
            cR.getType(uri);

            // A null cursor or a missing column makes the calls below throw, and the catch turns
            // that into a null result.
            returnCursor =
                    cR.query(uri, null, null, null, null);

            // A null cursor or missing column ends in the catch and a null result.
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            // An empty cursor makes the getString below throw, which also ends in a null result.
            returnCursor.moveToFirst();
            String fileName = returnCursor.getString(nameIndex);
            String fileSize = Long.toString(returnCursor.getLong(sizeIndex));
            mySrc = cR.openInputStream(uri);
            // The display name is used as the temp-file prefix, so a name shorter than three
            // characters makes createTempFile throw IllegalArgumentException and the method
            // returns null.
            myFile = File.createTempFile(fileName, "");
            myFile.deleteOnExit();

            // Both streams are closed in the finally block.
            myDst = new FileOutputStream(myFile);
            // Copies the whole content of the URI stream into the temp file before it is returned.
            IOUtils.copyStream(mySrc, myDst);
            myDst.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            myFile = null;
        } finally {
            closeQuietly(mySrc);
            closeQuietly(myDst);
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return myFile;
    }

    /**
     * Null-safe close that logs an IOException instead of throwing, so finally blocks can call it
     * on streams that were never opened or were already closed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "ERROR while closing stream : Exception: " + e);
            }
        }
    }
}
