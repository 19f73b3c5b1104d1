/*
 * Robolectric tests of leads and their follow-ups, run on a tall 360dp-by-1600dp screen, each
 * starting from login and driving the app through AppDriver. A lead is a row of the server's
 * enquiries table with its lead flag set; a new lead is first kept in the device's local database,
 * read through MasterService, and is pushed to the server when the thank-you screen opens, staying
 * local if the server is down. Follow-ups live in the leadFollowups table and are added from a
 * lead's details, edited or deleted from a row's three-dot menu, and searched by duration, name,
 * source or course. The tests check screen text against Store rows, and private helpers fill the
 * lead form, pick dates, read local leads, choose popup items and open home tiles.
 */
package net.selsavan.eisdigital.lead.act;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.mobile.domain.EnquiryRest;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enquiry.act.EnquiryThankYouActivity;
import net.selsavan.eisdigital.master.MasterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.error;
import static net.selsavan.eisdigital.AppDriver.select;
import static net.selsavan.eisdigital.AppDriver.rowWith;

/** Leads and lead follow-ups, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LeadJobsTest {

    /**
     * Lata Lokhande is enquiry 5 and has seeded follow-up 1; saving a new follow-up must add a
     * second row for lead 5 and also set the lead's status on the enquiry row.
     */
    @Test
    public void leadListOpensALeadsDetailsWhereAFollowupIsRecorded() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        Activity list = app.menu("leadList");
        assertTrue(AppDriver.describe(list), list instanceof LeadListActivity);
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Lata Lokhande") && shown.contains("New | Data Science") && shown.contains("Assigned To, Omkar Operator"));
        // Rohan Rao is in the enquiries table but is not a lead, so the list must leave him out.
        assertFalse("enquiries are not leads", shown.contains("Rohan Rao"));

        rowWith(list.findViewById(R.id.recyclerLeadList), "Lata Lokhande").performClick();
        // settle lets the work queued by the row tap run, so follow() finds the details screen
        // already started.
        app.settle();
        Activity detail = app.follow();
        assertTrue(AppDriver.describe(detail), detail instanceof LeadDetailActivity);
        shown = AppDriver.describe(detail);
        assertTrue(shown, shown.contains("9100000004") && shown.contains("Website") && shown.contains("Data Science"));

        app.click("Add Followup");
        Activity form = app.follow();
        assertTrue(AppDriver.describe(form), form instanceof AddLeadFollowupActivity);
        // the lead's last follow-up shows, as when the form opens from the follow-up list
        shown = AppDriver.describe(form);
        assertTrue(shown, shown.contains("Last Follow-up Date, " + Store.dmy(Store.today().minusDays(1))
                + ", Last Conversation, Shared the course brochure, Followup By, Omkar Operator"));
        app.click(R.id.btnSave);
        // With no conversation typed, Save stops at the follow-up field's inline error and nothing
        // is stored.
        assertEquals("Required", error(form, R.id.etFollowup));
        AppDriver.type(form, R.id.etFollowup, "Demo lecture booked");
        select(form, R.id.spLeadStatus, "Interested");
        AppDriver.type(form, R.id.etNCD, "28/12/2026");
        app.click(R.id.btnSave);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Followup saved"));
        // The new follow-up is the row for lead 5 that is not seeded follow-up 1.
        ObjectNode f = Store.get().first("leadFollowups", r -> Store.is(r, "leadId", 5) && !Store.is(r, "leadFollowupId", 1));
        assertNotNull(f);
        assertEquals("Demo lecture booked", Store.text(f, "conversation"));
        // The next call date typed as 28/12/2026 is stored in ISO form, 2026-12-28.
        assertEquals("2026-12-28", Store.text(f, "nextCallDate"));
        // Picking Interested on the form is expected to set the lead's leadStatusId to 2.
        assertEquals(Integer.valueOf(2), Store.intOf(Store.get().byId("enquiries", "enquiryId", 5), "leadStatusId"));
    }

    /**
     * The first Save lacks both mobile and email and is refused; after fillLead the lead is kept
     * on the device, and the thank-you screen pushes it and then clears the local copy.
     */
    @Test
    public void leadIsSavedOnTheDeviceThenPushedByTheThankYouScreen() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Operator");
        Activity form = app.menu("addLead");
        assertTrue(AppDriver.describe(form), form instanceof AddLeadActivity);
        AppDriver.type(form, R.id.enq_name, "Lina Lobo");
        select(form, R.id.enq_gender, "F");
        app.click("Save");
        assertEquals("Mobile number or email required", error(form, R.id.enq_mobile));
        fillLead(app, form);
        app.click("Save");
        // Right after Save, before the thank-you screen is followed, the lead exists only on the
        // device.
        assertEquals(1, local(form).size());
        assertTrue(AppDriver.describe(app.follow()), app.current() instanceof EnquiryThankYouActivity);

        assertEquals("Lead Synced", AppDriver.lastToast());
        ObjectNode row = Store.get().first("enquiries", r -> "Lina Lobo".equals(Store.text(r, "name")));
        assertNotNull("pushed to the server", row);
        assertTrue(Store.bool(row, "lead"));
        assertEquals("lina@demo.test", Store.text(row, "email"));
        // Interested is expected as statusId 2 and Spoken English as course id 3.
        assertEquals(Integer.valueOf(2), Store.intOf(row, "statusId"));
        assertEquals("[3]", row.get("courseIds").toString());
        assertNull("the medium hint is no medium", Store.text(row, "medium"));
        // After a successful push the local list is empty, so the lead cannot be sent twice.
        assertTrue(local(form).isEmpty());
        // followTo goes on following started activities until the lead list, where the pushed lead
        // shows next to the seeded one.
        Activity list = app.followTo(LeadListActivity.class);
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Lina Lobo") && shown.contains("Interested | Spoken English") && shown.contains("Lata Lokhande"));
        assertTrue(AppDriver.describe(app.menu("myLead")).contains("Lina Lobo"));
    }

    /**
     * With the stub server stopped the push fails, the thank-you screen shows an ERROR dialog and
     * the lead stays on the device, where Edit Lead reopens it with its saved values.
     */
    @Test
    public void leadThatCannotBePushedStaysOnTheDeviceAndIsEditedFromTheThankYouScreen() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        Activity form = app.menu("addLead");
        AppDriver.type(form, R.id.enq_name, "Lina Lobo");
        select(form, R.id.enq_gender, "F");
        fillLead(app, form);
        select(form, R.id.enq_source, "Reference");
        StubServer.stop();
        try {
            app.click("Save");
            Activity thanks = app.follow();
            assertTrue(AppDriver.describe(thanks), thanks instanceof EnquiryThankYouActivity);
            assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("ERROR"));
        } finally {
            // Restarted in finally, so the server is up again even if an assertion inside the try
            // fails.
            StubServer.startDefault();
        }
        assertEquals(1, local(form).size());
        // The server never received the lead.
        assertNull(Store.get().first("enquiries", r -> "Lina Lobo".equals(Store.text(r, "name"))));

        app.click("Edit Lead");
        Activity edit = app.follow();
        assertTrue(AppDriver.describe(edit), edit instanceof AddLeadActivity);
        assertEquals("Lina Lobo", ((TextView) edit.findViewById(R.id.enq_name)).getText().toString());
        assertEquals("Spoken English", ((TextView) edit.findViewById(R.id.enq_select_course)).getText().toString());
        assertNotNull(AppDriver.describe(edit), AppDriver.find(edit.findViewById(R.id.enq_source), "Reference"));
        assertNotNull(AppDriver.describe(edit), AppDriver.find(edit.findViewById(R.id.lead_status), "Interested"));
        AppDriver.type(edit, R.id.enq_mobile, "9123456790");
        // Saving an edited local lead updates it in place: one row remains, with the new mobile
        // and its lead flag, source and status kept.
        app.click("Save");
        assertEquals("SUCCESS: Record Updated", AppDriver.lastToast());
        List<EnquiryRest> saved = local(edit);
        assertEquals(1, saved.size());
        assertEquals("9123456790", saved.get(0).getMobile());
        assertTrue(saved.get(0).getLead());
        assertEquals("Reference", saved.get(0).getEnquirySource());
        assertEquals(Integer.valueOf(2), saved.get(0).getStatusId());
    }

    /**
     * Follow-up 1 of lead 5 is edited through the row menu, then deleted after a confirmation
     * naming the lead; a new row due yesterday is then found by the Yesterday search.
     */
    @Test
    public void leadFollowupIsEditedThenDeletedFromTheList() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        Activity list = app.menu("leadFollowups");
        assertTrue(AppDriver.describe(list), list instanceof LeadFollowupListActivity);
        RecyclerView rv = list.findViewById(R.id.rvFollowupList);
        View row = rowWith(rv, "Shared the course brochure");
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("Lata Lokhande"));

        popupItem(app, row, R.id.menuEdit);
        Activity form = app.follow();
        assertTrue(AppDriver.describe(form), form instanceof AddLeadFollowupActivity);
        AppDriver.type(form, R.id.etFollowup, "Call after exams");
        app.click(R.id.btnSave);
        // Still one follow-up for lead 5, so the edit changed row 1 instead of adding another.
        assertEquals(1, Store.get().count("leadFollowups", r -> Store.is(r, "leadId", 5)));
        assertEquals("Call after exams", Store.text(Store.get().byId("leadFollowups", "leadFollowupId", 1), "conversation"));

        popupItem(app, rowWith(rv, "Lata Lokhande"), R.id.menuDelete);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Are you sure to delete Lead Followup Lata Lokhande ?"));
        app.clickInDialog("Delete");
        assertNull(Store.get().byId("leadFollowups", "leadFollowupId", 1));
        // The list is refreshed after the delete and has no rows left.
        assertEquals(0, rv.getAdapter().getItemCount());

        // the search over "Yesterday" lists the calls that were due yesterday
        Store.get().insert("leadFollowups", "leadFollowupId", Store.obj().put("leadId", 5).put("instituteId", 1)
                .put("date", Store.iso(Store.today().minusDays(2))).put("nextCallDate", Store.iso(Store.today().minusDays(1)))
                .put("conversation", "Asked to call after a day").put("byUserId", 103));
        // The inserted follow-up was made two days ago but its next call is yesterday, so the
        // search matches it through the next call date.
        app.menuItem(list, R.id.searchFollowup);
        select(ShadowDialog.getLatestDialog().findViewById(R.id.spDuration), "Yesterday");
        app.clickInDialog("Search");
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Asked to call after a day"));
    }

    /**
     * The Operator reaches only his own follow-ups from the drawer, and the delete item answers
     * with a permission message instead of deleting.
     */
    @Test
    public void operatorSeesHisOwnLeadsAndMayNotDeleteAFollowup() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Operator");
        String shown = AppDriver.describe(app.menu("myLead"));
        assertTrue(shown, shown.contains("Lata Lokhande"));
        // all leads' follow-ups are not his: the drawer offers his own only
        assertTrue(app.drawer().toString(), !app.drawer().contains("leadFollowups") && app.drawer().contains("myLeadFollowups"));

        Activity mine = app.menu("myLeadFollowups");
        View row = rowWith(mine.findViewById(R.id.rvFollowupList), "Shared the course brochure");
        popupItem(app, row, R.id.menuDelete);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for Delete Lead F/U"));
        // The follow-up row is still on the server after the refused delete.
        assertNotNull(Store.get().byId("leadFollowups", "leadFollowupId", 1));
    }

    /**
     * Three more leads are added: Lina today from Reference, a copy of lead 5 dated three days
     * back with courses 2 and 3, and Lena, a copy of lead 5 under a new id. Today's tile must list
     * today's leads only, and the searches narrow by name, by source and by a custom date range.
     */
    @Test
    public void todaysLeadsTileListsTheLeadsOfToday() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        // a lead of today from Reference, added as a user does and pushed by the thank-you screen
        Activity form = app.menu("addLead");
        AppDriver.type(form, R.id.enq_name, "Lina Lobo");
        select(form, R.id.enq_gender, "F");
        fillLead(app, form);
        select(form, R.id.enq_source, "Reference");
        app.click("Save");
        // followTo returns only once the thank-you screen has passed on to the lead list, so Lina
        // has been pushed by then.
        app.followTo(LeadListActivity.class);
        ObjectNode old = Store.get().byId("enquiries", "enquiryId", 5).deepCopy();
        old.put("name", "Old Lead");
        old.put("date", Store.iso(Store.today().minusDays(3)));
        // putArray replaces the copied courseIds, leaving this lead with courses 2 and 3.
        old.putArray("courseIds").add(2).add(3);
        Store.get().insert("enquiries", "enquiryId", old);
        ObjectNode other = Store.get().byId("enquiries", "enquiryId", 5).deepCopy();
        other.remove("enquiryId");
        Store.get().insert("enquiries", "enquiryId", other.put("name", "Lena Lobo"));
        // Lata Lokhande shows in today's list, so lead 5's own date is today while its old copy is
        // three days back.
        Activity list = tile(app, home, R.id.layoutTodaysLeads);
        assertTrue(AppDriver.describe(list), list instanceof TodaysLeadListActivity);
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Lata Lokhande") && shown.contains("Lena Lobo") && !shown.contains("Old Lead"));
        // Search shows on the bar and its dialog searches by name
        app.menuItem(list, R.id.searchLead);
        View name = ShadowDialog.getLatestDialog().findViewById(R.id.etName);
        assertTrue("the name field shows in the search dialog", name.isShown());
        ((TextView) name).setText("Lata");
        app.clickInDialog("Search");
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Lata Lokhande") && !shown.contains("Lena Lobo"));
        // and by enquiry source (sent by its id): Reference is Lina's
        app.menuItem(list, R.id.searchLead);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etName)).setText("");
        select(ShadowDialog.getLatestDialog().findViewById(R.id.spEnqSource), "Reference");
        app.clickInDialog("Search");
        shown = AppDriver.describe(list);
        // Only Lina was saved with source Reference, so the source search keeps her and drops
        // Lata.
        assertTrue(shown, shown.contains("Lina Lobo") && !shown.contains("Lata Lokhande"));
        // the lead list over Custom dates picked in the date pickers: the old lead only
        Activity leads = app.menu("leadList");
        app.menuItem(leads, R.id.searchLead);
        Dialog search = ShadowDialog.getLatestDialog();
        select(search.findViewById(R.id.spDuration), "Custom");
        // Choosing Custom reveals the date fields; settle lets that happen before pickDate asserts
        // they are shown.
        app.settle();
        pickDate(app, search, R.id.etDateFrom, Store.today().minusDays(4));
        pickDate(app, search, R.id.etDateTo, Store.today().minusDays(2));
        // Search is pressed inside this dialog's own view tree, the dialog held since before the
        // date pickers opened.
        app.clickIn(search.getWindow().getDecorView(), "Search");
        shown = AppDriver.describe(leads);
        // The range from four to two days back covers only the lead dated three days back.
        assertTrue(shown, shown.contains("Old Lead") && !shown.contains("Lata Lokhande"));
        // the old lead has had no follow-up: its form shows no last conversation and author as "N/A"
        rowWith(leads.findViewById(R.id.recyclerLeadList), "Old Lead").performClick();
        app.settle();
        app.follow();
        app.click("Add Followup");
        shown = AppDriver.describe(app.follow());
        // The follow-up form for the old lead lists both of its courses and shows no N/A.
        assertTrue(shown, shown.contains("Old Lead") && shown.contains("Data Science, Spoken English") && !shown.contains("N/A"));
    }

    /**
     * Three follow-ups are in play: the seeded one, one for lead 5 due in five days and one for
     * Lena due today; the tile lists only calls due today, and a course search keeps Lata's.
     */
    @Test
    public void todaysLeadFollowupsTileListsTheCallsDueToday() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        ObjectNode later = Store.obj();
        later.put("leadId", 5);
        later.put("instituteId", 1);
        later.put("date", Store.iso(Store.today()));
        later.put("nextCallDate", Store.iso(Store.today().plusDays(5)));
        later.put("conversation", "Call next week");
        later.put("byUserId", 101);
        Store.get().insert("leadFollowups", "leadFollowupId", later);
        // a lead for Spoken English whose call is due today too
        ObjectNode other = Store.get().byId("enquiries", "enquiryId", 5).deepCopy();
        other.remove("enquiryId");
        // put returns the node, so putArray chains on and replaces the copied courseIds with
        // course 3 alone.
        other.put("name", "Lena Lobo").putArray("courseIds").add(3);
        // insert returns the stored row, and its enquiryId gives the new lead's id.
        Integer otherId = Store.intOf(Store.get().insert("enquiries", "enquiryId", other), "enquiryId");
        // The copy keeps institute, date and author, takes Lena's id and today's call date, and
        // carries no leadFollowupId.
        Store.get().insert("leadFollowups", "leadFollowupId", later.deepCopy().put("leadId", otherId)
                .put("nextCallDate", Store.iso(Store.today())).put("conversation", "Asked for weekend batches").without("leadFollowupId"));
        Activity list = tile(app, home, R.id.layoutTodaysLeadFollowups);
        assertTrue(AppDriver.describe(list), list instanceof TodaysLeadFollowupListActivity);
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Shared the course brochure") && shown.contains("Asked for weekend batches") && !shown.contains("Call next week"));
        // by course: Data Science is Lata's
        app.searchByCourse(list, R.id.searchLead, "Data Science");
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Lata Lokhande") && !shown.contains("Lena Lobo"));
    }

    // ------------------------------------------------------------------ helpers

    /** Mobile, email, lead status Interested and the course Spoken English. */
    private static void fillLead(AppDriver app, Activity form) {
        // A mobile number meets the form's mobile-or-email rule; the course dialog lets several
        // courses be ticked and closes on OK.
        AppDriver.type(form, R.id.enq_mobile, "9123456789");
        AppDriver.type(form, R.id.enq_email, "lina@demo.test");
        select(form, R.id.lead_status, "Interested");
        app.click(R.id.enq_select_course);
        app.clickInDialog("Spoken English");
        app.clickInDialog("OK");
    }

    /** Taps the dialog's date field and sets the day in the date picker it opens. */
    private static void pickDate(AppDriver app, Dialog dialog, int field, LocalDate day) {
        View view = dialog.findViewById(field);
        // Failing here names a hidden date field plainly, instead of a click on a view the user
        // could not see.
        assertTrue("the date field shows", view.isShown());
        view.performClick();
        app.pickDate(day);
    }

    private static List<EnquiryRest> local(Activity any) {
        // The local database is opened before the query, and only the leads of the institute
        // stored in the logged-in preferences are read.
        MasterService ms = new MasterService(any);
        ms.open();
        return ms.findEnquiryList(PrefHelper.get(any).getInstId());
    }

    /** Opens the row's three-dot menu and picks the item. */
    private static void popupItem(AppDriver app, View row, int itemId) {
        row.findViewById(R.id.ibThreeDots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item listener is called directly with the chosen item, as a tap on that item
        // would, and settle then runs what it started.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        app.settle();
    }

    private static Activity tile(AppDriver app, Activity home, int id) {
        // The tile is found in the home screen's window decor view; follow() returns the list it
        // opened.
        home.getWindow().getDecorView().findViewById(id).performClick();
        app.settle();
        return app.follow();
    }

}
