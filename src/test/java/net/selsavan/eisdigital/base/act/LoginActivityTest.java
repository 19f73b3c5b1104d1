/*
 * Walks login and logout under Robolectric through AppDriver against the stub server. Each role
 * must reach its own home activity, and on first login the footer must show the institute's
 * details. Logout must clear the session and the institute's local data, and refuse while
 * enquiries are unsynced or there is no network. The login form must reject bad input before the
 * server rejects a wrong password. Results are read from the current activity, dialog, toast and
 * field-error text, and from PrefHelper and MasterService.
 */
package net.selsavan.eisdigital.base.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.SchedulerJobTest;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.EmpDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.FacultyDashboard;
import net.selsavan.eisdigital.dashboard.act.ManagerDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentparent.admissionSwitch.AdmissionSwitchActivity;
import net.selsavan.eisdigital.studentparent.dashboard.DynamicDashboardActivity;
import net.selsavan.eisdigital.util.FileUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.error;

/** Login from the app's start, the home screen of each role, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void adminLogsInFromTheStartToTheAdminDashboard() {
        AppDriver app = new AppDriver();
        // The description of the current screen is the failure message if the home is not the
        // admin dashboard.
        assertTrue(AppDriver.describe(app.current()), app.startAndLogin("Admin") instanceof AdminDashboardActivity);
    }

    /** Login on a fresh install: the home's footer shows the institute's logo, name and tag line at once. */
    @Test
    public void theFirstLoginOnAFreshInstallShowsTheInstituteInTheFooter() {
        // Deletes the cached server images so the logo has to come from this login; a missing
        // directory gives null, which is treated as empty.
        File[] kept = FileUtility.SERVER_IMAGES_DIR.listFiles();
        for (File file : kept == null ? new File[0] : kept) {
            assertTrue(file.delete());
        }
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Operator");
        assertTrue(AppDriver.describe(home), home instanceof OperatorDashboardActivity);
        // The footer is the parent of the name view, so the texts are looked up only within the
        // footer.
        View footer = (View) home.findViewById(R.id.footerInstName).getParent();
        assertNotNull(AppDriver.describe(home), AppDriver.find(footer, "Demo Institute - Main Branch"));
        assertNotNull(AppDriver.describe(home), AppDriver.find(footer, "Learn. Practise. Grow."));
        assertTrue(((ImageView) home.findViewById(R.id.footerInstLogo)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Each role, from the start, lands on its own home (a student with two admissions picks one
     * first); logout (no push token here, so no server call) clears the session and the institute's local data.
     */
    @Test
    public void eachRoleLandsOnItsOwnHomeAndLogsOut() {
        // One driver serves every login, so screens() at the end covers all screens shown during
        // the loop.
        AppDriver app = new AppDriver();
        // roles and homes are parallel arrays, so index i pairs a role with its expected home
        // class.
        String[] roles = {"Manager", "Operator", "Employee", "Faculty", "Student", "Public_User"};
        Class<?>[] homes = {ManagerDashboardActivity.class, OperatorDashboardActivity.class, EmpDashboardActivity.class,
                FacultyDashboard.class, DynamicDashboardActivity.class, com.selsavan.openlms.dashboard.DashboardActivity.class};
        for (int i = 0; i < roles.length; i++) {
            Activity home = app.startAndLogin(roles[i]);
            assertTrue(AppDriver.describe(home), homes[i].isInstance(home));
            MasterService masterService = new MasterService(home);
            masterService.open();
            // Only the Manager's login checks that courses were loaded, giving a non-zero count
            // that logout must then clear.
            if (i == 0) {
                assertTrue(masterService.getCourseCount(1) > 0);
            }
            // The last role stays logged in; each earlier one logs out and returns to
            // LoginActivity for the next role.
            if (i < roles.length - 1) {
                app.menu("logout");
                assertTrue(AppDriver.describe(app.current()), app.current() instanceof LogoutActivity);
                assertFalse(PrefHelper.isUserLoggedIn(home));
                // A zero course count and no form config show that logout deleted the institute's
                // local data.
                assertEquals(Integer.valueOf(0), masterService.getCourseCount(1));
                assertFalse(masterService.isFormConfigAvailable(1));
                app.click("Login Again");
                app.followTo(LoginActivity.class);
            }
        }
        // The admission picker appears midway through the Student's login, so every shown screen
        // is scanned, not just the current one.
        boolean admissionChosen = false;
        for (Activity screen : app.screens()) {
            admissionChosen |= screen instanceof AdmissionSwitchActivity;
        }
        assertTrue(admissionChosen);
    }

    /** Logout guards: logout refuses while enquiries wait for the cloud, and without a network. */
    @Test
    public void logoutWaitsForUnsyncedEnquiriesAndANetwork() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Operator");
        // The id is kept so the enquiry can be deleted later, clearing the first guard before the
        // network check.
        long id = SchedulerJobTest.keepEnquiryOffline(home, "Ravi Offline");
        app.menu("logout");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Before logout you need to sync all Enquiries to cloud."));
        // follow returns null here, meaning no new screen was opened.
        assertNull(app.follow());

        new MasterService(home).deleteEnquiry(id);
        // Clearing all networks and the active network info makes the app see no connection.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.menu("logout");
        assertEquals("No Internet Connection, Check and Retry", AppDriver.lastToast());
        assertNull(app.follow());
        assertTrue(PrefHelper.isUserLoggedIn(home));
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServerAndAShortOneByTheForm() {
        AppDriver app = new AppDriver();
        app.open(SplashActivity.class, null);
        LoginActivity login = app.followTo(LoginActivity.class);
        // An empty form fails first on the institute code; each later step fixes one field, so the
        // next check's error shows.
        app.click(R.id.btnLogin);
        assertEquals("This field is required", error(login, R.id.etICode));
        AppDriver.type(login, R.id.etICode, "DE MO");
        app.click(R.id.btnLogin);
        assertEquals("Invalid institute code", error(login, R.id.etICode));
        AppDriver.type(login, R.id.etICode, AppDriver.INST_CODE);
        AppDriver.type(login, R.id.etLoginId, "ad min");
        app.click(R.id.btnLogin);
        assertEquals("Invalid login id, spaces are not allowed", error(login, R.id.etLoginId));
        AppDriver.type(login, R.id.etLoginId, "admin");
        // "abcde" has five characters, one short of the six-character minimum.
        AppDriver.type(login, R.id.etPassword, "abcde");
        app.click(R.id.btnLogin);
        assertEquals("Password must have at least 6 characters", error(login, R.id.etPassword));

        // This password passes every form check, so it reaches the server, which refuses it with a
        // dialog and no change of screen.
        AppDriver.type(login, R.id.etPassword, "Wrong@123");
        app.click(R.id.btnLogin);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Invalid login id or password"));
        assertNull(app.follow());
    }

}
