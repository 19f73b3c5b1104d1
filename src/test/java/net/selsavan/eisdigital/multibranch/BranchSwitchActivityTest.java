/*
 * Drives the branch switch of an Admin who works in several branches, starting from the drawer
 * header of the dashboard. The helper openBranches is the shared route into BranchSwitchActivity.
 * One test switches to DEMOB and checks both the local preferences and the session on the stub
 * server. The other test shows that picking the current branch, or switching while an enquiry is
 * still unsynced, leaves the user where they were.
 */
package net.selsavan.eisdigital.multibranch;

import android.app.Activity;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.base.service.SchedulerJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A staff member of several branches switches branch from the drawer header. */
@RunWith(RobolectricTestRunner.class)
public class BranchSwitchActivityTest {

    /**
     * The current screen must have the drawer button; the method returns the branch list it opens.
     */
    private static BranchSwitchActivity openBranches(AppDriver app) {
        app.click(R.id.rl_menu);
        app.clickIn(app.current().findViewById(R.id.drawerHeading), "Switch Branch");
        return app.followTo(BranchSwitchActivity.class);
    }

    @Test
    public void theAdminSwitchesToTheCityBranch() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        openBranches(app);
        app.click("DEMOB");
        Activity home = app.followTo(AdminDashboardActivity.class);
        assertEquals("DEMOB", PrefHelper.get(home).getInstCode());
        // In the stub data DEMOB has institute id 2, so the code and the id are checked together.
        assertEquals(Integer.valueOf(2), PrefHelper.get(home).getInstId());
        // the new session on the server works in the city branch
        assertEquals(Integer.valueOf(2), Store.intOf(Store.get().byId("sessions", "token", PrefHelper.get(home).getAccessToken()), "instituteId"));
    }

    /** The current branch does nothing; an enquiry not yet synced to the cloud blocks the switch. */
    @Test
    public void theSwitchWaitsForUnsyncedEnquiries() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        // The offline enquiry is created before the branch list is opened.
        SchedulerJobTest.keepEnquiryOffline(home, "Ravi Offline");

        openBranches(app);
        app.click("DEMO");
        // A null from follow means no new screen was started.
        assertNull(app.follow());
        app.click("DEMOB");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains(
                "An enquiry is not synced to cloud, please sync all enquiries to cloud before Switch Branch."));
        assertNull(app.follow());
        // The stored institute code is still DEMO, so neither attempt switched the branch.
        assertEquals("DEMO", PrefHelper.get(home).getInstCode());
    }
}
