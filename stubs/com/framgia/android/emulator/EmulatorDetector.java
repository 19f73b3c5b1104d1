// Stand-in for framgia's EmulatorDetector 1.4.x: decides from android.os.Build fields (and, when asked,
// the telephony operator name) whether the device is an emulator, and reports it on the main thread.
package com.framgia.android.emulator;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

public final class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";

    private final Context context;
    private boolean checkTelephony;
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean telephony) {
        checkTelephony = telephony;
        return this;
    }

    public EmulatorDetector setDebug(boolean isDebug) {
        debug = isDebug;
        return this;
    }

    /**
     * This stub measures the device and posts the result to the main thread from the calling
     * thread. The library runs its checks on a new background thread and calls the listener on
     * that thread.
     */
    public void detect(final OnEmulatorDetectorListener listener) {
        final boolean result = isEmulator();
        if (debug) {
            Log.d(TAG, "FINGERPRINT=" + Build.FINGERPRINT + " MODEL=" + Build.MODEL + " MANUFACTURER=" + Build.MANUFACTURER
                    + " BRAND=" + Build.BRAND + " DEVICE=" + Build.DEVICE + " PRODUCT=" + Build.PRODUCT
                    + " HARDWARE=" + Build.HARDWARE + " -> " + result);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result);
                }
            });
        }
    }

    /**
     * This stub checks only Build fields and, with telephony on, the operator name. The library
     * also looks for emulator files and drivers, and with telephony it checks the phone number,
     * device id and IMSI.
     */
    private boolean isEmulator() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        boolean result = fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || fingerprint.contains("/sdk_gphone")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.contains("droid4x")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("vbox86p") || product.contains("emulator") || product.contains("simulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")
                || hardware.contains("nox") || product.contains("nox");
        if (!result && checkTelephony) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Emulators report "Android" as their network operator.
            result = tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        }
        return result;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
