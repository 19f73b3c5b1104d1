/*
 * Exercises the student list as an admin and the today's-registrations tile as a manager against
 * the stub Store, seeding extra students before login where a test needs them. The first test
 * walks through search, reset, multi-select, the hand-off to SendNotificationActivity and a tap
 * through to the profile. The second test sends an app notification for one ticked student and
 * reads the logged row back from the Store. The third checks that a 40-day-old admission is left
 * out of today's list but appears in the full one.
 */
package net.selsavan.eisdigital.studentbo;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.studentbo.notification.SendNotificationActivity;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student list, its search, a row to the profile and multi-select to a notification. */
@RunWith(RobolectricTestRunner.class)
public class StudentListActivityTest {

    @Test
    public void adminListsSearchesAndOpensAStudent() {
        AppDriver app = new AppDriver();
        // Meera Nair gets personId 9 so that the later send can be checked to carry her contact id
        // next to the seeded student's.
        Store.get().insert("students", "studentId", (ObjectNode) Store.MAPPER.createObjectNode().put("instituteId", 1)
                .put("name", "Meera Nair").put("regDate", Store.iso(Store.today())).put("personId", 9));
        app.startAndLogin("Admin");
        StudentListActivity list = (StudentListActivity) app.menu("studentList");
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Sana Student") && shown.contains("JFS-Morning") && shown.contains("Meera Nair"));

        // search by a name nobody has
        Menu menu = list.menu;
        // Menu actions are fired through the activity's own menu field, which avoids any need for
        // a visible action bar.
        menu.performIdentifierAction(R.id.searchStudent, 0);
        // The latest dialog is the search dialog that the menu action just opened.
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etName)).setText("Nobody");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        // "Nobody" matches no student, so the list shows its empty-search message and no rows.
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("No record found with the given search criteria."));

        // Reset brings the full list back; the row helper below can only find rows that are laid
        // out.
        menu.performIdentifierAction(R.id.resetStudentList, 0);
        app.settle();
        // a long press starts the selection; a tap then unticks the row, and "send" with none ticked is refused
        row(list, "Sana Student").performLongClick();
        app.settle();
        // The long press already ticked this row, so this tap unticks it and leaves nothing
        // selected for the send.
        app.click("Sana Student");
        menu.performIdentifierAction(R.id.send, 0);
        assertEquals("No Student selected", AppDriver.lastToast());
        app.click("Sana Student");
        // Sana is ticked again and then Meera, so two students are selected.
        app.click("Meera Nair");
        menu.performIdentifierAction(R.id.send, 0);
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendNotificationActivity.class.getName(), notify.getComponent().getClassName());
        // The ids are joined by a comma with no space: Meera's personId 9 and the seeded student's
        // 1.
        assertEquals("9,1", notify.getStringExtra("contactIds"));

        // A second reset ends the selection, so the next tap opens the profile instead of toggling
        // a tick.
        menu.performIdentifierAction(R.id.resetStudentList, 0);
        app.settle();
        app.click("Sana Student");
        app.follow();
        assertTrue(AppDriver.describe(app.current()), app.current() instanceof StudentProfileViewActivity);
        // The seeded student's e-mail on the screen shows that the tapped row's profile opened.
        assertTrue(AppDriver.describe(app.current()), AppDriver.describe(app.current()).contains("student@demo.test"));
    }

    /**
     * Scans only the children the RecyclerView currently has laid out and matches the firstLine
     * text exactly. A row that is scrolled off screen or not yet bound is not found, and the
     * helper then throws an AssertionError naming it.
     */
    private static View row(StudentListActivity list, String name) {
        RecyclerView recycler = list.recyclerStudentList;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // contentEquals compares the CharSequence that getText returns without turning it into
            // a String first.
            if (name.contentEquals(((android.widget.TextView) row.findViewById(R.id.firstLine)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A notification from the list: the ticked students get an app notification, logged on the server. */
    @Test
    public void adminNotifiesTheTickedStudents() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentListActivity list = (StudentListActivity) app.menu("studentList");
        // the rows are bound again once the screen's menu exists
        list.menu.performIdentifierAction(R.id.resetStudentList, 0);
        app.settle();
        // Only Sana is long-pressed, so the notification form receives a single recipient.
        row(list, "Sana Student").performLongClick();
        app.settle();
        list.menu.performIdentifierAction(R.id.send, 0);
        SendNotificationActivity send = app.followTo(SendNotificationActivity.class);
        assertTrue(AppDriver.describe(send), AppDriver.describe(send).contains("1 user will be notify."));
        // Picks the App Notification channel in the channel dialog before the subject and message
        // are typed.
        StudentRegistrationTest.inDialog(app, "App Notification");
        AppDriver.type(send, R.id.etSubject, "Holiday");
        AppDriver.type(send, R.id.etMessage, "The institute is closed on Monday.");
        app.click(R.id.btnSend);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Notification sent to 1 student(s)"));
        // Id 1 is this send's row, so the Store holds no sent notification before the test.
        ObjectNode sent = Store.get().byId("sentNotifications", "sentNotificationId", 1);
        assertEquals("AppNotif", Store.text(sent, "notifVia"));
        assertEquals("Holiday", Store.text(sent, "title"));
        // The recipients are stored as a JSON array of ids; the one ticked student gives "[1]".
        assertEquals("[1]", sent.get("studentIds").toString());
    }

    /** The manager's "today's registrations" tile lists today's admissions and links to the full list. */
    @Test
    public void managerSeesTodaysRegistrations() {
        AppDriver app = new AppDriver();
        // an admission of last month, not listed today
        Store.get().insert("students", "studentId", (ObjectNode) Store.MAPPER.createObjectNode().put("instituteId", 1)
                .put("name", "Old Admission").put("regDate", Store.iso(Store.today().minusDays(40))).put("personId", 9));
        // The manager's home holds its tiles in a ListView. The first tile's view is built from
        // the adapter directly, and its registrations layout is clicked.
        ListView tiles = app.startAndLogin("Manager").findViewById(R.id.managerContentInnerLayout);
        tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.layoutTodaysRegister).performClick();
        app.settle();
        TodaysStudentListActivity today = app.followTo(TodaysStudentListActivity.class);
        String shown = AppDriver.describe(today);
        assertTrue(shown, shown.contains("Sana Student") && !shown.contains("Old Admission"));
        app.click(R.id.btnAllStud);
        // The all-students button finishes today's list before the full list opens.
        assertTrue(today.isFinishing());
        // The full list is not limited to today, so it includes the 40-day-old admission.
        assertTrue(AppDriver.describe(app.follow()), AppDriver.describe(app.current()).contains("Old Admission"));
    }
}
