/*
 * Drives the public user's Open LMS screens end to end under Robolectric, using AppDriver against
 * the stub server's Store. Every test starts from home(), a fresh app logged in as Public_User
 * that must land on DashboardActivity. From there a test taps drawer entries or shown texts and
 * follows each screen the app starts. It then checks either the shown texts or the rows the Store
 * recorded: course listing, a registration form through to the payment gateway, adding and
 * removing learning goals, and where a notice's button leads.
 */
package com.selsavan.openlms.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.openlms.dashboard.DashboardActivity;
import com.selsavan.openlms.dashboard.home.FragmentHome;
import com.selsavan.openlms.dto.ObjectDrawerItem;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.act.LoginActivity;
import net.selsavan.eisdigital.lms.act.LmsLectureTabViewActivity;
import net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity1;
import net.selsavan.eisdigital.payment.gateway.RazorpayImplActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open LMS: courses, registering and paying for a course, learning goals, a notice. */
@RunWith(RobolectricTestRunner.class)
public class OpenLmsCoursesAndGoalsTest {

    /**
     * User id of the seeded public account; the Store's registrations, invoices and goals are
     * filtered by it.
     */
    private static final int PUBLIC_USER = 108;

    /**
     * A new AppDriver resets the Store and the process statics, so each test begins from the seed
     * data with a logged-in dashboard.
     */
    private static AppDriver home() {
        AppDriver app = new AppDriver();
        // a new app process starts without the home's cached content types (a static of FragmentHome)
        FragmentHome.contentTypes = null;
        assertTrue(app.startAndLogin("Public_User") instanceof DashboardActivity);
        return app;
    }

    /**
     * Finds the row whose ObjectDrawerItem name equals the given one and clicks it as the ListView
     * would, using the adapter's own view for that row. settle lets the click's work finish before
     * follow opens the started screen. An unknown name fails the test instead of doing nothing.
     */
    private static void drawer(AppDriver app, String name) {
        ListView list = app.current().findViewById(R.id.left_drawer_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ObjectDrawerItem) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                app.settle();
                app.follow();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    private static String screen(AppDriver app) {
        return AppDriver.describe(app.current());
    }

    /**
     * The cast fails if the latest dialog is not an AlertDialog; settle lets the confirmed
     * action's server call complete before the test reads the Store.
     */
    private static void confirm(AppDriver app) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /**
     * String.valueOf turns a field without an error into "null", so an assertion fails with a
     * readable value instead of throwing.
     */
    private static String error(Activity activity, int id) {
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    @Test
    public void coursesListAndShowOne() {
        AppDriver app = home();
        drawer(app, "Courses");
        assertTrue(app.current() instanceof CourseListActivity);
        // The described screen is the assertion message, so a failure shows every text that was on
        // screen.
        assertTrue(screen(app), screen(app).contains("Java Full Stack") && screen(app).contains("Spoken English"));
        app.click("Data Science");
        assertTrue(app.follow() instanceof CourseFullviewActivity);
        assertTrue(screen(app), screen(app).contains("Data Science") && screen(app).contains("30000"));
    }

    @Test
    public void registeringForACourseChecksTheFormAndOpensTheGateway() {
        AppDriver app = home();
        drawer(app, "Courses");
        app.click("Data Science");
        app.follow();
        app.click("Register");
        // followTo keeps following started screens until the form shows; the name field is
        // prefilled with the logged-in user's name.
        RegistrationFormActivity form = app.followTo(RegistrationFormActivity.class);
        assertEquals("Pavan Public", ((EditText) form.findViewById(R.id.etName)).getText().toString());

        // Three invalid inputs in turn (an empty name, a five-digit number, a number with a '#'),
        // each checked by the error its field shows.
        AppDriver.type(form, R.id.etName, "");
        app.click("Pay and Register");
        assertEquals("Required", error(form, R.id.etName));
        AppDriver.type(form, R.id.etName, "Pavan Kumar");
        AppDriver.type(form, R.id.etMobileNo, "98765");
        app.click("Pay and Register");
        assertEquals("Invalid mobile no.", error(form, R.id.etMobileNo));
        AppDriver.type(form, R.id.etMobileNo, "98765#4321");
        app.click("Pay and Register");
        assertEquals("Invalid mobile no.", error(form, R.id.etMobileNo));
        // None of the rejected submissions may have reached the server, so no registration row
        // exists yet.
        assertEquals(0, Store.get().count("publicRegistrations", null));

        // Ten digits pass; the registration is stored before the gateway opens, with the course
        // ids as the JSON array [2].
        AppDriver.type(form, R.id.etMobileNo, "9876543210");
        app.click("Pay and Register");
        ObjectNode reg = Store.get().first("publicRegistrations", r -> Store.is(r, "userId", PUBLIC_USER));
        assertEquals("Pavan Kumar", Store.text(reg, "userName"));
        assertEquals("[2]", reg.get("courseIds").toString());

        RazorpayImplActivity gateway = app.followTo(RazorpayImplActivity.class);
        // The gateway receives the same course id as the string "2", not as an array.
        assertEquals("2", gateway.getIntent().getStringExtra("courseIds"));
        assertTrue(screen(app), screen(app).contains("Course: Data Science") && screen(app).contains("30000.0"));
        // The checkout activity that btnPay starts is only inspected, not opened. Its OPTIONS
        // carry the stub server's order id, and the invoice stays UNPAID because nothing has paid
        // it.
        app.click(R.id.btnPay);
        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        assertTrue(String.valueOf(checkout.getExtras().get("OPTIONS")).contains("\"order_id\":\"order_stub"));
        assertEquals("UNPAID", Store.text(Store.get().first("instituteInvoices", r -> Store.is(r, "userId", PUBLIC_USER)), "invoiceStatus"));

        // fed here as the gateway would after a payment: the account is re-configured and logs in again
        Intent paid = new Intent().putExtra("paymentDone", true);
        // Result code 100 with paymentDone true is delivered to the form against the gateway's
        // intent; the form's handling then starts LoginActivity.
        shadowOf(form).receiveResult(gateway.getIntent(), 100, paid);
        app.settle();
        assertTrue(app.follow() instanceof LoginActivity);
    }

    @Test
    public void learningGoalsAreAddedAndRemoved() {
        AppDriver app = home();
        drawer(app, "Choose Goal");
        assertTrue(app.current() instanceof ChooseGoalActivity);
        assertTrue(screen(app), screen(app).contains("Core Java") && screen(app).contains("Python"));

        app.click("Python");
        confirm(app);
        // After confirming, exactly one goal row exists for this user with label id 4.
        assertEquals(1, Store.get().count("publicUserGoals", r -> Store.is(r, "userId", PUBLIC_USER) && Store.is(r, "lmsLabelId", 4)));

        // After the add, the list holds two goals. Ticking the first row's check icon and
        // confirming removes one, leaving a single row in the Store.
        RecyclerView myGoals = app.current().findViewById(R.id.rvMyGoals);
        assertEquals(2, myGoals.getAdapter().getItemCount());
        myGoals.getChildAt(0).findViewById(R.id.ivCheck).performClick();
        confirm(app);
        assertEquals(1, Store.get().count("publicUserGoals", r -> Store.is(r, "userId", PUBLIC_USER)));
        // The list is looked up again rather than reusing myGoals, so the count is taken from the
        // view the screen shows after the removal.
        assertEquals(1, ((RecyclerView) app.current().findViewById(R.id.rvMyGoals)).getAdapter().getItemCount());
    }

    @Test
    public void aNoticeOpensTheLectureItNames() {
        AppDriver app = home();
        // The notice is tapped by its title as it shows on the home.
        app.click("New Python lectures every week");
        assertTrue(app.follow() instanceof NoticeViewActivity);
        assertTrue(screen(app), screen(app).contains("New Python lectures every week"));
        app.click("View Lecture");
        assertTrue(app.follow() instanceof LmsLectureTabViewActivity);
        assertTrue(screen(app), screen(app).contains("Python for Data Science"));
        // bought by the public user for 299: what was paid shows, and it is not offered for sale again
        assertTrue(screen(app), screen(app).contains("299"));
        // find gives null when no shown view under the window reads "Subscribe".
        assertNull(screen(app), AppDriver.find(app.current().getWindow().getDecorView(), "Subscribe"));
    }

    @Test
    public void aNoticeOpensTheVideoItNamesWithoutALecture() {
        AppDriver app = home();
        app.click("Watch Generic classes");
        assertTrue(app.follow() instanceof NoticeViewActivity);
        app.click("View Lecture Video");
        PlayLmsVideoActivity1 player = app.followTo(PlayLmsVideoActivity1.class);
        // The default of 0 means a missing videoId extra fails the assertion instead of passing
        // unnoticed.
        assertEquals(3, player.getIntent().getIntExtra("videoId", 0));
        // the notice names no lecture, so the player is given none
        assertNull(player.getIntent().getSerializableExtra("lmsLectureId"));
    }
}
