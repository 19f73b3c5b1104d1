/*
 * Covers the student's fees schedule, the more-details form reached from the registration hub, and
 * the feedback list with its reply, delete, search and permission checks. Each test first alters
 * the Store's seed (the gateway setting, post-dated cheques, form settings or extra feedback
 * rows), then logs in and reads the screens through AppDriver. The all and collect helpers gather
 * the visible views of one id in layout order. With them, tests count Pay buttons or pick the
 * first or second row's reply or delete icon.
 */
package net.selsavan.eisdigital.studentbo.bo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.payment.gateway.RazorpayImplActivity;
import net.selsavan.eisdigital.studentbo.bo.feedback.StudentFeedbackListActivity;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest.inDialog;

/** Fees schedule, more details and student feedback. */
@RunWith(RobolectricTestRunner.class)
public class StudentBoScreensTest {

    /** Views of the given id on the screen, in layout order. */
    static List<View> all(Activity activity, int id) {
        List<View> out = new ArrayList<>();
        // Walking starts at the decor view, so every view in the activity's window is searched,
        // while views in a separate dialog window are not.
        collect(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    /**
     * Walks depth-first, parent before children. Only the view's own visibility is tested, so a
     * VISIBLE child under a GONE parent is still collected, even though it is not on screen.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The student's fees schedule lists the payment made and the unpaid instalments. */
    @Test
    public void studentSeesTheFeesSchedule() {
        AppDriver app = new AppDriver();
        // the online gateway off (the seed turns it on for the main branch)
        Store.get().first("formConfig", r -> "payment_gateway_status".equals(Store.text(r, "propName"))
                && Store.is(r, "instituteId", 1)).put("propValue", "false");
        // The gateway setting is changed before login, so the schedule reads it as false.
        app.startAndLogin("Student");
        FeesScheduleActivity schedule = (FeesScheduleActivity) app.menu("feesSchedule");
        String shown = AppDriver.describe(schedule);
        assertTrue(shown, shown.contains("DEMO-JFS-0001") && shown.contains("Java Full Stack"));
        assertTrue(shown, shown.contains("5000.00") && shown.contains("Paid"));
        // With limit -1, split keeps trailing empty strings, so the number of pieces minus one
        // counts every occurrence, even one at the end. For example, "a X b X" splits into "a ", "
        // b " and "", and 3 - 1 = 2. The parentheses are escaped because split takes a regex.
        assertEquals(3, shown.split("Unpaid \\(EMI\\)", -1).length - 1);
        // With the gateway off, no instalment row gets a visible Pay button.
        assertEquals(0, all(schedule, R.id.btnPay).size());
        // the seed's pending cheque of 7500 is uncleared: its word and amount show
        assertTrue(shown, shown.contains("Uncleared PDC, 7500.00"));
    }

    /** With the online gateway on (as seeded), the first unpaid instalment gets a "Pay" button that hands over to the gateway; with no
     *  post-dated cheque there is no uncleared PDC. */
    @Test
    public void onlineGatewayOffersToPayTheNextInstalment() {
        AppDriver app = new AppDriver();
        // Removing student 1's post-dated cheques leaves nothing uncleared, so the PDC view must
        // not be shown.
        Store.get().deleteWhere("pdcs", r -> Store.is(r, "studentId", 1));
        app.startAndLogin("Student");
        FeesScheduleActivity schedule = (FeesScheduleActivity) app.menu("feesSchedule");
        List<View> pay = all(schedule, R.id.btnPay);
        // Exactly one Pay button appears, although more than one instalment is unpaid.
        assertEquals(1, pay.size());
        // isShown is also false when an ancestor is hidden, so this holds whether the view itself
        // or its container is hidden.
        assertTrue(!schedule.findViewById(R.id.tvPDCUnpaid).isShown());
        pay.get(0).performClick();
        Intent gateway = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RazorpayImplActivity.class.getName(), gateway.getComponent().getClassName());
        // The instalment id travels as a Serializable extra, so it is compared as an Integer.
        assertEquals(Integer.valueOf(1), gateway.getSerializableExtra("installmentId"));
    }

    /** The hub's "more details" saves the extra fields of the student; special symbols are refused. */
    @Test
    public void hubSavesMoreDetails() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        // The setting is changed after registration but before the form opens, so the form shows
        // the area spinner and no sub-area.
        Store.get().first("moreDataSettings", r -> Store.is(r, "instituteId", 1)).put("isShowSubArea", false);
        app.click("More Details");
        MoreDataFormActivity form = app.followTo(MoreDataFormActivity.class);
        assertTrue(form.findViewById(R.id.spArea).isShown() && !form.findViewById(R.id.spSubArea).isShown());
        ViewGroup fields = form.findViewById(R.id.linLayoutDynamicFieldsForm);
        ((Spinner) fields.getChildAt(0).findViewById(R.id.spDynamicField)).setSelection(3);
        // The second dynamic field is the year, a free-text field.
        EditText year = fields.getChildAt(1).findViewById(R.id.etDynamicField);
        year.setText("20#20");
        app.click("Save");
        // The '#' is refused with an error on the field itself, and the form is not saved.
        assertEquals("Special Symbol/character not allowed", String.valueOf(year.getError()));
        year.setText("2020");
        app.click("Save");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("More details saved successfully"));

        // sid is final so the lambda below can use it. It is looked up by name because the Store
        // assigns the id at registration.
        final Integer sid = Store.intOf(Store.get().first("students", r -> "Ravi Kumar".equals(Store.text(r, "name"))), "studentId");
        List<ObjectNode> values = Store.get().find("moreFieldValues", r -> Store.is(r, "studentId", sid));
        // Two values are stored in field order: the spinner's choice at index 3, then the year.
        assertEquals(2, values.size());
        assertEquals("Graduate", Store.text(values.get(0), "value"));
        assertEquals("2020", Store.text(values.get(1), "value"));
    }

    /** Feedback list, a reply (which may not be empty) and a deletion. */
    @Test
    public void adminRepliesToAndDeletesFeedback() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentFeedbackListActivity list = (StudentFeedbackListActivity) app.menu("feedbackList");
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Please share the practice programs of the last lecture.") && shown.contains("The lab computers are slow."));

        // The first reply icon belongs to feedback id 1, which the Store is checked against below.
        all(list, R.id.ivReply).get(0).performClick();
        app.settle();
        EditText reply = ShadowDialog.getLatestDialog().findViewById(R.id.etReply);
        // Saving with an empty reply leaves the dialog open with Required on the field, so the
        // same EditText can be filled and saved again.
        inDialog(app, "Save");
        assertEquals("Required", String.valueOf(reply.getError()));
        reply.setText("Shared on the portal");
        inDialog(app, "Save");
        assertEquals("Shared on the portal", Store.text(Store.get().byId("studentFeedbacks", "studentFeedbackId", 1), "reply"));
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("Shared on the portal"));

        // The second delete icon belongs to feedback id 2, the lab computers row.
        all(list, R.id.ivDelete).get(1).performClick();
        app.settle();
        inDialog(app, "Delete");
        assertEquals(null, Store.get().byId("studentFeedbacks", "studentFeedbackId", 2));
        assertTrue(AppDriver.describe(list), !AppDriver.describe(list).contains("The lab computers are slow."));
    }

    /** A search made after a second page was loaded lists the search's records from the first. */
    @Test
    public void searchAfterLoadMoreStartsAgain() {
        AppDriver app = new AppDriver();
        // The 28 extra rows from today give the list enough records for loadMoreData to fetch a
        // second page.
        for (int i = 0; i < 28; i++) {
            Store.get().insert("studentFeedbacks", "studentFeedbackId", (ObjectNode) Store.MAPPER.createObjectNode().put("studentId", 1)
                    .put("instituteId", 1).put("date", Store.iso(Store.today())).put("time", "10:00 AM").put("feedback", "Note " + i).put("rating", 4.0));
        }
        app.startAndLogin("Admin");
        StudentFeedbackListActivity list = (StudentFeedbackListActivity) app.menu("feedbackList");
        // Called with a null view, as an android:onClick handler with no view would be.
        list.loadMoreData(null);
        app.settle();
        // A RoboMenuItem carrying the search id calls the handler without the options menu being
        // shown.
        list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.search));
        app.settle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFreeText)).setText("lab computers");
        inDialog(app, "Search");
        // A single delete icon means the search result replaced the two loaded pages rather than
        // being added under them.
        assertEquals(AppDriver.describe(list), 1, all(list, R.id.ivDelete).size());
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("The lab computers are slow."));
    }

    /** Without the deleteStudentFeedback permission the manager is refused. */
    @Test
    public void managerMayNotDeleteFeedback() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Manager");
        StudentFeedbackListActivity list = (StudentFeedbackListActivity) app.menu("feedbackList");
        all(list, R.id.ivDelete).get(0).performClick();
        app.settle();
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for Delete Feedback"));
        // The refusal leaves feedback 1 in the Store.
        assertTrue(Store.get().byId("studentFeedbacks", "studentFeedbackId", 1) != null);
    }
}
