/*
 * Decides at app start whether this device may run the app and where the user goes next. When the
 * emulator-restricted string is "true", the isEmulator heuristics, the phone count and then the
 * asynchronous EmulatorDetector must all pass; otherwise only the cloned-app path check runs. A
 * device that passes reaches startSplashProcess, which checks connectivity unless the debug flag
 * is set. It then either validates a logged-in user with the server through SplashCallValidation
 * or goes straight to AppNavigator.nextFromSplash. The server answer is forwarded as a
 * SplashValidationResponseDto to WelcomeMessageActivity, which picks the screen from its response
 * code.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.dto.SplashValidationResponseDto;
import com.selsavan.util.CustomResponseCode;
import com.framgia.android.emulator.EmulatorDetector;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Startup gate: checks device, network and login, then hands off to WelcomeMessageActivity or
 * AppNavigator.nextFromSplash. Every failure path passes response code FAIL_MSG, which
 * WelcomeMessageActivity shows as an error screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for navigation, preferences and HTTP calls,
     * including from the background task.
     */
    Context context;
    /**
     * Main-thread handler that carries every delayed navigation; onDestroy clears whatever it
     * still holds.
     */
    Handler handler;
    PermissionUtility permissionUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash_activity);
        context = this;
        handler = new Handler();
        permissionUtility = new PermissionUtility(context);


        // The flag is compared as an exact, case-sensitive string, unlike the debug flag in
        // startSplashProcess, which ignores case. In restricted mode the cloned-app check is not
        // run.
        if (getResources().getString(R.string._eis_emulator_restricted).equals("true")) {
            if (isEmulator()) {
                setWelcomeMsgAndOpen("Security Issue", "This application is not supported in your device.", CustomResponseCode.FAIL_MSG);
            } else if (getPhoneCount() == 0) {
                setWelcomeMsgAndOpen("Security Issue", "This application is not supported in your device.", CustomResponseCode.FAIL_MSG);
            } else {
                try {
                    // The detector runs with its telephony check and debug output turned off. Its
                    // verdict arrives later in onResult rather than as a return value, so onCreate
                    // finishes before the decision is made.
                    EmulatorDetector.with(context)
                            .setCheckTelephony(false)
                            .setDebug(false)
                            .detect(new EmulatorDetector.OnEmulatorDetectorListener() {

                                @Override
                                public void onResult(boolean isEmulator) {
                                    Log.e("SplashActivity", "isEmulator: " + isEmulator);
                                    if (isEmulator) {
                                        setWelcomeMsgAndOpen("Security Issue", "This application is not supported in your device.", CustomResponseCode.FAIL_MSG);
                                    } else {
                                        startSplashProcess();
                                    }
                                }
                            });
                } catch (Throwable e) {
                    Log.e("Splash Act", e.getMessage());
                }
            }
        } else {
            if (isClonedApp()) {
                setWelcomeMsgAndOpen("Security Issue", "Clone / Dual app not allowed", CustomResponseCode.FAIL_MSG);
            } else {
                // Not restricted and not cloned: the splash stays visible for 500 ms, posted
                // through the handler so that onDestroy can cancel it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSplashProcess();
                    }
                }, 500);

            }
        }
    }


    @Override
    protected void onDestroy() {
        // Passing null removes every pending Runnable and message, so a delayed navigation cannot
        // start a new activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // A cloned or dual-space copy runs from a data directory that differs from the normal package path
    private boolean isClonedApp() {
        // Worked example: in a path such as /data/user/0/<package>/files, removing the package
        // name leaves no dot, so the check passes. Any remaining dot, or the text 999 anywhere in
        // the path, is treated as a clone.
        String absolutePath = getFilesDir().getPath();
        if (absolutePath.contains("999")) {
            return true;
        }
        // The package name itself contains dots, so it is removed first; any dot still present
        // must come from another path segment.
        absolutePath = absolutePath.replace(getPackageName(), "");
        if (absolutePath.contains(".")) {
            return true;
        }
        return false;
    }

    private int getPhoneCount() {
        TelephonyManager telMgr;
        telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getPhoneCount exists only from API 23 (M); earlier releases get a fixed 2, so the
        // zero-count check in onCreate passes for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return telMgr.getPhoneCount();
        } else {
            return 2;
        }
    }

    private boolean isEmulator() {
        // Each condition matches a build property typical of emulator images, and one match is
        // enough. On a match onCreate goes straight to the error screen and never creates the
        // EmulatorDetector.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || "QC_Reference_Phone".equals(Build.BOARD)
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }


    /**
     * Title for connection and validation error screens. It is set at the start of
     * startSplashProcess and read later by the delayed runnables and by the background task.
     */
    String app_name;

    private void startSplashProcess() {

        app_name = getResources().getString(R.string._eis_drawer_inst_tag);

        // When the debug flag is "true" in any letter case, connectivity is not checked at all.
        if (!getResources().getString(R.string._eis_debug_status).equalsIgnoreCase("true")) {
            // Stays null if getSystemService throws, and HttpUtil.hasConnection then receives
            // null.
            ConnectivityManager connManager = null;
            try {
                connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!HttpUtil.hasConnection(connManager)) {
                // The 1 s delay keeps the splash visible before the no-connection screen. The
                // return stops the login branch below from also running.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWelcomeMsgAndOpen(app_name, "Please check your internet connection", CustomResponseCode.FAIL_MSG);
                    }
                }, 1000);
                return;
            }
        }
        // Only logged-in users are validated with the server; everyone else sees the splash for 2
        // s and then moves on.
        if (PrefHelper.isUserLoggedIn(context)) {
            new SplashCallValidation().execute();

        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppNavigator.nextFromSplash(context);
                }
            }, 2000);
        }
    }

    /**
     * Wraps a local message in the same DTO the server returns, so WelcomeMessageActivity handles
     * local and server results the same way.
     */
    private void setWelcomeMsgAndOpen(String title, String description, Integer responseCode) {
        SplashValidationResponseDto dto = new SplashValidationResponseDto();
        dto.setTitle(title);
        dto.setDescription(description);
        dto.setResponseCode(responseCode);
        openWelcomeMsgAct(dto);

    }

    private void openWelcomeMsgAct(SplashValidationResponseDto dto) {
        // A null DTO skips the welcome screen and continues along the normal path. finish()
        // removes the splash from the back stack, so Back does not return to it.
        if (dto != null) {
            Intent intent = new Intent(context, WelcomeMessageActivity.class);
            intent.putExtra("splashResponseDto", dto);
            context.startActivity(intent);
            finish();
        } else {
            AppNavigator.nextFromSplash(context);
        }
    }

    /**
     * Sends the validation request off the main thread and handles the answer on the main thread.
     * As an inner class it reads context, app_name and resources from the activity.
     */
    public class SplashCallValidation extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {


            // Request body: the installed version name and a branding code, which falls back to
            // the project type string when the branch code is empty.
            Map<String, Object> params = new HashMap<>();
            String versionName = UtilityService.getVersionName(context);
            params.put("versionName", versionName);

            String appBrandingCode = getResources().getString(R.string._eis_main_branch_icode);
            params.put("appBrandingCode", StringUtility.isEmpty(appBrandingCode) ? getResources().getString(R.string._eis_project_type) : appBrandingCode);

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/splashCallValidation";
            // Public users are validated against the open LMS endpoint instead of the role-based
            // REST URL; both send the stored access token.
            if (PrefHelper.get(context).getPublicUser()) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/splashCallValidation";
            }

            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                SplashValidationResponseDto splashResponseDto = null;
                // The error text from HttpUtil is shown to the user, followed by a connection
                // hint.
                if (HttpUtil.hasError(response)) {
                    setWelcomeMsgAndOpen(app_name, response + "\nPlease check your internet connection", CustomResponseCode.FAIL_MSG);
                } else {
                    splashResponseDto = JsonUtil.jsonToObject(response, SplashValidationResponseDto.class);
                    openWelcomeMsgAct(splashResponseDto);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Parse or navigation failures still end on the FAIL_MSG error screen and never reach
                // the next screen.
                setWelcomeMsgAndOpen(app_name, "Unable to validate user\nPlease check your internet connection\n\n" + e.getMessage(), CustomResponseCode.FAIL_MSG);
            }
        }
    }
}
