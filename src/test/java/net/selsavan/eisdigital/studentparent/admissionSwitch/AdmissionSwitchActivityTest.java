/*
 * Drives the app through splash and login as a student of institute code DEMO, which lands on the
 * admission picker, then checks what picking an admission does. The first test picks DEMOB, checks
 * the stored institute code and user id of that admission, then reopens the picker from the drawer
 * header. The second edits the stubserver Store before logging in: it sets student 1's status to
 * "2" and adds an unpaid instalment dated five days ago for student 2.
 */
package net.selsavan.eisdigital.studentparent.admissionSwitch;

import android.app.Activity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.act.LoginActivity;
import net.selsavan.eisdigital.base.act.SplashActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.studentbo.bo.FeesScheduleActivity;
import net.selsavan.eisdigital.studentparent.dashboard.DynamicDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A student with two admissions picks one after login, or later from the drawer header. */
@RunWith(RobolectricTestRunner.class)
public class AdmissionSwitchActivityTest {

    /**
     * Returns the picker reached after login; callers then tap an admission on it by its visible
     * text.
     */
    private static AdmissionSwitchActivity logInAsStudent(AppDriver app) {
        app.open(SplashActivity.class, null);
        LoginActivity login = app.followTo(LoginActivity.class);
        AppDriver.type(login, R.id.etICode, "DEMO");
        AppDriver.type(login, R.id.etLoginId, "student");
        AppDriver.type(login, R.id.etPassword, "Student@123");
        app.click(R.id.btnLogin);
        return app.followTo(AdmissionSwitchActivity.class);
    }

    @Test
    public void theStudentLogsInAsTheCityBranchAdmission() {
        AppDriver app = new AppDriver();
        logInAsStudent(app);
        // Tapping DEMOB switches the session: the next two asserts read PrefHelper, so they prove
        // the stored login changed and not just the screen.
        app.click("DEMOB");
        Activity home = app.followTo(DynamicDashboardActivity.class);
        assertEquals("DEMOB", PrefHelper.get(home).getInstCode());
        assertEquals(Integer.valueOf(107), PrefHelper.get(home).getUserId());

        // config institute_common_setting.allow_reAdmission: the drawer header offers the list again, its word too
        app.click(R.id.rl_menu);
        // The text is looked for only inside the drawer header view, so a menu entry with the same
        // word elsewhere in the drawer is not tapped.
        app.clickIn(home.findViewById(R.id.drawerHeading), "Switch Admission");
        app.followTo(AdmissionSwitchActivity.class);
    }

    /** A blocked admission is refused; one with an overdue instalment opens its fees schedule instead. */
    @Test
    public void blockedAndOverdueAdmissionsDoNotSwitch() {
        AppDriver app = new AppDriver();
        // Done before login so the picker reads the changed records; status "2" on student 1 is
        // what this test treats as blocked.
        Store.get().byId("students", "studentId", 1).put("status", "2");
        ObjectNode overdue = Store.obj();
        overdue.put("studentId", 2);
        overdue.put("instituteId", 2);
        // Dated relative to today, so the instalment is already overdue on any day the test runs.
        overdue.put("date", Store.iso(Store.today().minusDays(5)));
        overdue.put("amount", 1500.0);
        overdue.put("paid", false);
        Store.get().insert("installments", "instalmentId", overdue);

        logInAsStudent(app);
        app.click("Block");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Failed to Switch, Account is not Active"));
        // follow() gives null when no new screen was started, so the refused admission leaves the
        // user on the picker.
        assertNull(app.follow());
        app.click("DEMOB");
        FeesScheduleActivity fees = app.followTo(FeesScheduleActivity.class);
        // The fees screen carries the chosen admission's user id as an extra; 0 is only the
        // default for a missing extra.
        assertEquals(107, fees.getIntent().getIntExtra("userId", 0));
    }
}
