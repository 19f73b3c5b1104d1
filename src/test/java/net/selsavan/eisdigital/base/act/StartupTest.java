/*
 * Tests what the splash screen decides at start: emulator refusal, missing network, the server's
 * version and status answer, the debug launcher and the terms screen. Most tests log in first and
 * then open the splash again, so the start-up checks run with a saved session. Rows in the stub
 * Store are edited in place before each new open, so each check sees the changed server answer.
 * Tests marked with the mcc001 qualifier run with the debug and branded resources.
 */
package net.selsavan.eisdigital.base.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.FacultyDashboard;
import net.selsavan.eisdigital.studentparent.act.StudentProfileSelfViewActivity;
import net.selsavan.eisdigital.video.OfflineVideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.text;

/** Start-up checks, the validation result, the debug launcher and the terms. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Checks the view's own visibility flag only, unlike isShown, which also requires every parent
     * to be visible.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A logged-in user is validated on the server (code 1201) and goes on to the home screen. */
    @Test
    public void aLoggedInUserIsValidatedAtStartAndGoesHome() {
        AppDriver app = new AppDriver();
        // Logging in first makes the next splash open take the logged-in path.
        app.startAndLogin("Admin");
        app.open(SplashActivity.class, null);
        app.followTo(WelcomeMessageActivity.class);
        app.followTo(AdminDashboardActivity.class);
    }

    /** Start-up checks: emulators are refused; without a network the start stops (students may see downloads). */
    @Test
    public void emulatorsAndMissingNetworkStopTheStart() {
        AppDriver app = new AppDriver();
        // An emulator-style fingerprint makes the splash refuse the device.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
        app.open(SplashActivity.class, null);
        WelcomeMessageActivity refused = app.followTo(WelcomeMessageActivity.class);
        assertEquals("This application is not supported in your device.", text(refused, R.id.tvDescription));
        assertEquals("CLOSE", text(refused, R.id.btnGotIt));
        assertFalse(shown(refused, R.id.btnDownloadedVideoList));
        // The build values are reset so that the rest of the test runs as on a device.
        ShadowBuild.reset();

        app.startAndLogin("Student");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the network list and the active network info are cleared, so the app sees no
        // connection.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.open(SplashActivity.class, null);
        WelcomeMessageActivity offline = app.followTo(WelcomeMessageActivity.class);
        assertEquals("Please check your internet connection", text(offline, R.id.tvDescription));
        // config lms_module_setting.show_downloaded_video_eis_user is on for the student
        assertTrue(shown(offline, R.id.btnDownloadedVideoList));
        // The downloaded-videos button opens the offline list without any network.
        app.click(R.id.btnDownloadedVideoList);
        app.followTo(OfflineVideoListActivity.class);
    }

    /** The server's answer decides: optional update (LATER goes on), forced update, logout. */
    @Test
    public void theValidationResultDecidesTheWayOn() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        // The first app-version row is edited in place; each later open of the splash reads the
        // current values.
        ObjectNode version = Store.get().table("appVersions").get(0);

        // A latest version above the app's own makes the update optional.
        version.put("latestVersion", "999.0");
        app.open(SplashActivity.class, null);
        WelcomeMessageActivity optional = app.followTo(WelcomeMessageActivity.class);
        assertEquals("Update available", text(optional, R.id.tvTitle));
        assertEquals("UPDATE", text(optional, R.id.btnGotIt));
        // LATER skips the optional update and start-up goes on to the home screen.
        app.click("LATER");
        app.followTo(AdminDashboardActivity.class);

        // Setting the minimum version too makes the update forced; latestVersion still holds 999.0
        // from before.
        version.put("minVersion", "999.0");
        app.open(SplashActivity.class, null);
        WelcomeMessageActivity forced = app.followTo(WelcomeMessageActivity.class);
        // A forced update offers no cancel.
        assertFalse(shown(forced, R.id.btnCancel));
        app.click("UPDATE");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // UPDATE opens the store page for the app's own package.
        assertEquals("market://details?id=net.selsavan.eisdigital", String.valueOf(store.getData()));

        // An inactive user on the server ends the start with a logout, which clears the saved
        // session.
        Store.get().byId("users", "loginId", "admin").put("status", "Inactive");
        app.open(SplashActivity.class, null);
        app.followTo(LogoutActivity.class);
        assertFalse(PrefHelper.isUserLoggedIn(app.current()));
    }

    /** The debug launcher in a debug build (README, qualifier mcc001: _eis_debug_status "true"): the splash opens the launcher. */
    @Test
    @Config(qualifiers = "mcc001")
    public void theDebugLauncherNeedsRootUrlAndContext() {
        AppDriver app = new AppDriver();
        app.open(SplashActivity.class, null);
        EISLauncherActivity launcher = app.followTo(EISLauncherActivity.class);
        // The prefilled root URL is kept so it can be put back after the empty-field check.
        String root = text(launcher, R.id.tvEisRootUrl);
        AppDriver.type(launcher, R.id.tvEisRootUrl, "");
        app.click("Start");
        assertEquals("Root url is required", AppDriver.lastToast());

        // Restoring the root URL makes the context the only missing field.
        AppDriver.type(launcher, R.id.tvEisRootUrl, root);
        AppDriver.type(launcher, R.id.tvEISContext, "");
        app.click("Start");
        assertEquals("Context is required", AppDriver.lastToast());

        AppDriver.type(launcher, R.id.tvEISContext, "/eis");
        app.click("Start");
        // the build is branded too: the terms come before the login
        app.followTo(TermsAndConditionsActivity.class);
    }

    /** The terms come from the server; from the student's profile menu only "Ok" shows, and leads to the profile. */
    @Test
    public void theTermsFromTheProfileMenuLeadToTheProfile() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        app.menu("profile");
        // The dialog text comes from the terms held on the server.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Fees once paid are not refundable."));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // From the profile menu the approve button is hidden; the remaining button leads on.
        assertFalse(dialog.findViewById(R.id.btn_approve).isShown());
        dialog.findViewById(R.id.btn_skip).performClick();
        app.settle();
        app.followTo(StudentProfileSelfViewActivity.class);
    }

    /**
     * In a branded build (README, qualifier mcc001: _eis_main_branch_icode DEMO): the terms come before the
     * login; Disagree leads to About, whose login is refused until Approve.
     */
    @Test
    @Config(qualifiers = "mcc001")
    public void disagreeingStopsTheLoginAndApprovingLetsItOn() {
        AppDriver app = new AppDriver();
        app.open(SplashActivity.class, null);
        app.followTo(EISLauncherActivity.class);
        // Start with the launcher's prefilled values goes on to the terms.
        app.click("Start");
        app.followTo(TermsAndConditionsActivity.class);
        app.clickInDialog("Privacy Policy Details");
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The privacy policy opens outside the app through a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://127.0.0.1:18080/uploads/DEMO/static/tnc/index.html", policy.getDataString());
        // Disagree does not stop the app; it goes to the About screen.
        app.clickInDialog("Disagree");
        app.menuItem(app.followTo(AboutEISActivity.class), R.id.login);
        logIn(app, "faculty", "Faculty@123");
        // Until the terms are approved, login is refused and the terms screen is shown again.
        assertEquals("Please accept the Terms & Conditions to login", AppDriver.lastToast());
        app.followTo(TermsAndConditionsActivity.class);
        app.clickInDialog("Approve");
        logIn(app, "faculty", "Faculty@123");
        app.followTo(FacultyDashboard.class);
    }

    /**
     * Fills the login screen with the shared institute code and the given credentials and taps
     * login. The caller follows to whatever screen comes next.
     */
    private static void logIn(AppDriver app, String loginId, String password) {
        LoginActivity login = app.followTo(LoginActivity.class);
        AppDriver.type(login, R.id.etICode, AppDriver.INST_CODE);
        AppDriver.type(login, R.id.etLoginId, loginId);
        AppDriver.type(login, R.id.etPassword, password);
        app.click(R.id.btnLogin);
    }
}
