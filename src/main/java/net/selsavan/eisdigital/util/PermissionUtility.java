/*
 * Checks Android runtime permissions and, when one is missing, asks the user for it on the spot.
 * Each is...Granted() method returns true without a check on devices older than the permission's
 * runtime level. Otherwise it checks the permission against the stored context. When the
 * permission is denied, it starts a system request under that permission's request code and
 * returns false. The answer arrives later in the Activity's onRequestPermissionsResult, where the
 * request code identifies the permission and isGranted reads the grantResults array. The request
 * path casts context to Activity, so a Context that is not an Activity throws ClassCastException
 * there.
 */
package net.selsavan.eisdigital.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class PermissionUtility {
	
	/**
	 * Request codes 1 to 7 are all distinct, so onRequestPermissionsResult can tell which of these
	 * requests an answer belongs to; other request codes used by the same Activity must not reuse
	 * them.
	 */
	public static final int PERMISSION_WRITE_STORAGE_REQUEST_CODE = 1;
	public static final int PERMISSION_READ_STORAGE_REQUEST_CODE = 2;
	public static final int PERMISSION_READ_SMS_REQUEST_CODE = 3;
	public static final int PERMISSION_CAMERA_REQUEST_CODE = 4;
	public static final int PERMISSION_PHONE_STATE_REQUEST_CODE = 5;
	public static final int PERMISSION_PHONE_NUMBERS_REQUEST_CODE = 6;
	public static final int PERMISSION_RECORD_AUDIO_REQUEST_CODE = 7;
	
	final String LOG_TAG = "EISDig_PermUtil";
	/**
	 * Used for the permission checks and, cast to Activity, for launching the requests.
	 */
	Context context;

	public PermissionUtility(Context context) {
		this.context = context;
	}

	/**
	 * Only the first entry is read, which fits the single-permission requests made in this class;
	 * an empty array, as delivered when a request is cancelled, gives false. Example: {0}
	 * (PERMISSION_GRANTED) returns true and {-1} returns false.
	 */
	public boolean isGranted(int[] grantResults){
        int  result;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result = grantResults[0];
        } else {
            result = -1;
        }
        if(result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
	
	public  boolean isMicGranted() {
	    // Below API 23 permissions are granted at install time, so the else branch reports true
	    // without checking.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
	                == PackageManager.PERMISSION_GRANTED) {
	            Log.i(LOG_TAG,"===isReadStorageGranted()===Permission is granted");
	            return true;
	        } else {

	        	Log.i(LOG_TAG,"===isReadStorageGranted()===Permission is revoked");
	            // The request is asynchronous: false means the answer is still pending, and the
	            // outcome arrives in the callback under request code 7.
	            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_RECORD_AUDIO_REQUEST_CODE);
	            return false;
	        }
	    }
	    else {
	    	Log.i(LOG_TAG,"===isReadStorageGranted()===Permission is granted "+ Build.VERSION.SDK_INT);
	        return true;
	    }
	}
	
	public  boolean isWriteStorageGranted() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                == PackageManager.PERMISSION_GRANTED) {
	            Log.i(LOG_TAG,"===isWriteStorageGranted()===Permission is granted");
	            return true;
	        } else {

	        	Log.i(LOG_TAG,"===isWriteStorageGranted()===Permission is revoked");
	            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_STORAGE_REQUEST_CODE);
	            return false;
	        }
	    }
	    else {
	    	Log.i(LOG_TAG,"===isWriteStorageGranted()===Permission is granted "+ Build.VERSION.SDK_INT);
	        return true;
	    }
	}
	
	public  boolean isReadStorageGranted() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
	                == PackageManager.PERMISSION_GRANTED) {
	            Log.i(LOG_TAG,"===isReadStorageGranted()===Permission is granted");
	            return true;
	        } else {

	        	Log.i(LOG_TAG,"===isReadStorageGranted()===Permission is revoked");
	            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_STORAGE_REQUEST_CODE);
	            return false;
	        }
	    }
	    else {
	    	Log.i(LOG_TAG,"===isReadStorageGranted()===Permission is granted "+ Build.VERSION.SDK_INT);
	        return true;
	    }
	}
	
	public  boolean isCameraGranted() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (context.checkSelfPermission(Manifest.permission.CAMERA)
	                == PackageManager.PERMISSION_GRANTED) {
	            Log.i(LOG_TAG,"===isCameraGranted()===Permission is granted");
	            return true;
	        } else {

	        	Log.i(LOG_TAG,"===isCameraGranted()===Permission is revoked");
	            // A CAMERA denial returns false at once, and the user's choice comes back under
	            // request code 4.
	            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST_CODE);
	            return false;
	        }
	    }
	    else {
	    	Log.i(LOG_TAG,"===isCameraGranted()===Permission is granted " + Build.VERSION.SDK_INT);
	        return true;
	    }
	}

	public  boolean isReadPhoneStateGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.i(LOG_TAG,"===isReadPhoneStateGranted()===Permission is granted");
				return true;
			} else {

				Log.i(LOG_TAG,"===isReadPhoneStateGranted()===Permission is revoked");
				ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_PHONE_STATE_REQUEST_CODE);
				return false;
			}
		}
		else {
			Log.i(LOG_TAG,"===isReadPhoneStateGranted()===Permission is granted "+ Build.VERSION.SDK_INT);
			return true;
		}
	}

	/**
	 * READ_PHONE_NUMBERS is a runtime permission only from API 26, so below that true is
	 * returned without a check.
	 */
	public  boolean isReadPhoneNumberGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS)
					== PackageManager.PERMISSION_GRANTED) {
				Log.i(LOG_TAG,"===isReadPhoneNumberGranted()===Permission is granted");
				return true;
			} else {

				Log.i(LOG_TAG,"===isReadPhoneNumberGranted()===Permission is revoked");
				ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, PERMISSION_PHONE_NUMBERS_REQUEST_CODE);
				return false;
			}
		}
		else {
			Log.i(LOG_TAG,"===isReadPhoneNumberGranted()===Permission is granted "+ Build.VERSION.SDK_INT);
			return true;
		}
	}

}
