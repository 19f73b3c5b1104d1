/*
 * Robolectric tests that drive the app as a logged-in staff member or student through AppDriver:
 * each test builds its own driver, logs in by role, opens a screen by its menu key, then taps,
 * types and follows the activity started next. Checks cover both the text a screen shows and the
 * rows the stub server's Store recorded, so a form is judged by what reached the server as well as
 * by its toast. The error helper reads a field's inline error so the leave form's checks can be
 * stepped through one by one.
 */
package net.selsavan.eisdigital.hrm;

import android.app.Activity;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.act.ChangePasswordActivity;
import net.selsavan.eisdigital.studentparent.act.LeaveForm;
import net.selsavan.eisdigital.studentparent.act.MyLeaves;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Staff self-service (profile, leave, chat departments). */
@RunWith(RobolectricTestRunner.class)
public class StaffSelfServiceTest {

    /** The employee's own profile, and its change-password button. */
    @Test
    public void employeeProfile() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Employee");
        Activity profile = app.menu("myProfile");
        assertTrue(profile instanceof EmployeeFullviewActivity);
        // The collapsing toolbar's title carries the employee's name with the role in brackets;
        // getTitle is turned to a String because it returns a CharSequence.
        assertEquals("Esha Employee (Employee)", ((CollapsingToolbarLayout) profile.findViewById(R.id.toolbar_layout)).getTitle().toString());
        String text = AppDriver.describe(profile);
        assertTrue(text, text.contains("EMP004") && text.contains("employee@demo.test") && text.contains("9000000104")
                && text.contains("05/11/1992") && text.contains("21 Hill Road"));
        app.click(R.id.btnChangePwd);
        assertTrue(app.follow() instanceof ChangePasswordActivity);
    }

    /** The employee applies for a day of sick leave; the server keeps it pending and My Leaves opens with it. */
    @Test
    public void applyForLeave() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Employee");
        LeaveForm form = (LeaveForm) app.menu("applyLeave");
        app.click("Select Leave Type : Tap here");
        app.clickInDialog("Sick Leave");
        // Two days ahead, written with Store.dmy as a user would type it; the assertion on
        // dateFrom below compares the stored date with the same LocalDate, so the typed
        // day/month/year text must arrive as that date.
        String day = Store.dmy(Store.today().plusDays(2));
        AppDriver.type(form, R.id.dateFrom, day);
        AppDriver.type(form, R.id.dateTo, day);
        AppDriver.type(form, R.id.edtReason, "Dental appointment");
        app.click(R.id.btnApplyLeave);
        // The toast confirms the save before the Store is searched for the new row.
        assertEquals("Leave Applied Successfully.", AppDriver.lastToast());

        // The new row is picked out by its reason, the only value this test makes unique.
        ObjectNode leave = Store.get().first("leaves", r -> "Dental appointment".equals(Store.text(r, "reason")));
        assertEquals(104, (int) Store.intOf(leave, "userId"));
        // Sick Leave, chosen in the dialog above, is expected to arrive as leave type id 2.
        assertEquals(2, (int) Store.intOf(leave, "leaveTypeId"));
        assertEquals(Store.today().plusDays(2), Store.date(leave, "dateFrom"));
        // follow() returns the activity the app started after the save, here the leave list.
        Activity myLeaves = app.follow();
        assertTrue(myLeaves instanceof MyLeaves);
        assertTrue(AppDriver.describe(myLeaves), AppDriver.describe(myLeaves).contains("Dental appointment"));
    }

    /** The staff form's checks, in their order; nothing reaches the server until all pass. */
    @Test
    public void leaveFormChecksPerRole() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Employee");
        LeaveForm form = (LeaveForm) app.menu("applyLeave");
        app.click(R.id.btnApplyLeave);
        // Each press of Apply raises only the first failing check, so the fields are filled in
        // order: type, then Date From, then reason.
        assertEquals("Leave type is mandatory", error(form, R.id.batch_spinner));
        app.click("Select Leave Type : Tap here");
        app.clickInDialog("Casual Leave");
        app.click(R.id.btnApplyLeave);
        assertEquals("Date From is mandatory", error(form, R.id.dateFrom));
        AppDriver.type(form, R.id.dateFrom, Store.dmy(Store.today()));
        app.click(R.id.btnApplyLeave);
        assertEquals("Reason is mandatory", error(form, R.id.edtReason));
        // The leaves table still holds just one row after three refused presses, so no refused
        // attempt reached the server.
        assertEquals(1, Store.get().table("leaves").size());
    }

    /** A student's form asks for a batch instead of a leave type, and the leave is kept against that batch. */
    @Test
    public void studentLeaveIsPerBatch() {
        AppDriver student = new AppDriver();
        student.startAndLogin("Student");
        LeaveForm form = (LeaveForm) student.menu("applyLeave");
        student.click(R.id.btnApplyLeave);
        assertEquals("Batch required", error(form, R.id.batch_spinner));
        student.click("Select Batch : Tap here");
        student.clickInDialog("JFS-Morning");
        // Date To is left empty and the save still goes through, as the row found below shows.
        AppDriver.type(form, R.id.dateFrom, Store.dmy(Store.today()));
        AppDriver.type(form, R.id.edtReason, "Family function");
        student.click(R.id.btnApplyLeave);
        ObjectNode leave = Store.get().first("leaves", r -> "Family function".equals(Store.text(r, "reason")));
        // batchIds is a JSON array; JFS-Morning is expected as the single batch id 1.
        assertEquals("[1]", leave.get("batchIds").toString());
        assertEquals(106, (int) Store.intOf(leave, "userId"));
    }

    /** The employee's leaves with their status. */
    @Test
    public void myLeaves() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Employee");
        Activity screen = app.menu("myLeaves");
        String text = AppDriver.describe(screen);
        // The list shows the leave's type and its approval status next to its reason.
        assertTrue(text, text.contains("Fever") && text.contains("Approved") && text.contains("Sick Leave"));
    }

    /** The institute's chat departments. */
    @Test
    public void chatDepartments() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        Activity screen = app.menu("chatAsDepartment");
        assertTrue(screen instanceof DepartmentListActivity);
        String text = AppDriver.describe(screen);
        assertTrue(text, text.contains("Accounts") && text.contains("Academics"));
    }

    /**
     * Returns null when the field has no error, so callers can assert null for a field that
     * passed.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

}
