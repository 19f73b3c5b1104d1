/*
 * Drives the enquiry jobs from login to the server rows they produce. The enq_std_form setting
 * show_detailed_enquiry_form picks the short or the detailed add form. The tests cover validation,
 * the 100-row device limit, pushing device-saved enquiries from the thank-you screen, the detail
 * screen and sync-all, today's enquiry list, the follow-up lists with sorting and filters,
 * recording a follow-up, and visitor entry and check-out. Each test changes Store config or tables
 * before login. Outcomes are read from the device through MasterService and from the Store rows
 * the server keeps.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.mobile.domain.EnquiryRest;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.act.LogoutActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentbo.bo.MoreDataFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.text;
import static net.selsavan.eisdigital.AppDriver.error;
import static net.selsavan.eisdigital.AppDriver.select;
import static net.selsavan.eisdigital.AppDriver.rowWith;

/**
 * Enquiry forms (short and detailed by setting), pushing saved
 * enquiries, today's enquiries, follow-ups and visitors, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EnquiryJobsTest {

    // ------------------------------------------------------------------ add or edit an enquiry

    @Test
    public void shortFormSavesTheEnquiryOnTheDeviceAndEditsItFromTheThankYouScreen() {
        // Each test builds its own driver and login, so the settings changed below apply from this
        // start on.
        AppDriver app = new AppDriver();
        // Set before login, so the addEnquiry menu opens the short form.
        detailedForm("false");
        app.startAndLogin("Admin");
        Activity form = app.menu("addEnquiry");
        assertTrue(AppDriver.describe(form), form instanceof AddEnquiryActivity);
        fillShortForm(app, form, "Neha Nair", "9123456780", "Data Science");
        // The fee is filled in from the course picked in the dialog, as a double's string.
        assertEquals("30000.0", text(form, R.id.enq_fees));
        select(form, R.id.enq_medium, "Marathi");
        select(form, R.id.enq_college, "CEC");
        select(form, R.id.enq_source, "Reference");
        // The short form saves on the device only. The toast is the only sign of success before
        // the thank-you screen.
        app.click("Save");

        assertEquals("SUCCESS: Record Saved", AppDriver.lastToast());
        Activity thanks = app.follow();
        assertTrue(AppDriver.describe(thanks), thanks instanceof EnquiryThankYouActivity);
        assertTrue(AppDriver.describe(thanks).contains("Neha Nair"));
        List<EnquiryRest> saved = local(thanks);
        assertEquals(1, saved.size());
        EnquiryRest e = saved.get(0);
        assertEquals("Neha Nair", e.getName());
        assertEquals("9123456780", e.getMobile());
        // The gender spinner shows "F", but the saved value is "Female".
        assertEquals("Female", e.getGender());
        // Courses are stored as a string of course ids, not names.
        assertEquals("2", e.getCourses());
        assertEquals(30000.0, e.getCommittedFee(), 0.001);
        assertEquals("Marathi", e.getMedium());
        // The college is saved as an object carrying its id, not the code shown in the spinner.
        assertEquals(Integer.valueOf(1), e.getCollege().getCollegeId());
        assertEquals("Manual-Enquiry", e.getEnquiryType());
        // No Store row exists yet, because the short form never calls the server.
        assertNull("saved offline only", Store.get().first("enquiries", r -> "Neha Nair".equals(Store.text(r, "name"))));

        // edit: the form comes back filled, course names included
        app.click("Edit Enquiry");
        Activity edit = app.follow();
        assertTrue(AppDriver.describe(edit), edit instanceof AddEnquiryActivity);
        assertEquals("Neha Nair", text(edit, R.id.enq_name));
        // The course id saved on the device is turned back into the course's name in the field.
        assertEquals("Data Science", text(edit, R.id.enq_select_course));
        // find looks for the text inside the source spinner's view, so the earlier pick is shown
        // again.
        assertNotNull(AppDriver.describe(edit), AppDriver.find(edit.findViewById(R.id.enq_source), "Reference"));
        AppDriver.type(edit, R.id.enq_mobile, "9123456781");
        app.click("Save");
        assertEquals("SUCCESS: Record Updated", AppDriver.lastToast());
        // Still one row: saving from the edit screen updated the device enquiry rather than adding
        // a second one.
        saved = local(edit);
        assertEquals(1, saved.size());
        assertEquals("9123456781", saved.get(0).getMobile());
        assertEquals("2", saved.get(0).getCourses());
        assertEquals("Reference", saved.get(0).getEnquirySource());
    }

    @Test
    public void detailedFormSavesTheEnquiryOnTheServerWithItsMoreFields() {
        AppDriver app = new AppDriver();
        detailedForm("true");
        app.startAndLogin("Admin");
        Activity form = app.menu("addEnquiry");
        // With the setting true, the same menu opens the detailed form, which adds the more-data
        // fields such as the qualification.
        assertTrue(AppDriver.describe(form), form instanceof AddEnquiryDetailedActivity);
        assertTrue(AppDriver.describe(form), AppDriver.describe(form).contains("Qualification"));
        fillShortForm(app, form, "Omar Khan", "9123456782", "Java Full Stack");
        // The dynamic fields are read by child position: child 0 holds a spinner and child 1 an
        // edit text.
        ViewGroup more = form.findViewById(R.id.linLayoutDynamicFieldsForm);
        select(more.getChildAt(0).findViewById(R.id.spDynamicField), "Graduate");
        ((EditText) more.getChildAt(1).findViewById(R.id.etDynamicField)).setText("2024");
        select(form, R.id.spArea, "Kothrud");
        app.click("Save");

        // The detailed form reports success with a dialog instead of a toast.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Enquiry saved successfully"));
        ObjectNode row = Store.get().first("enquiries", r -> "Omar Khan".equals(Store.text(r, "name")));
        assertNotNull("saved online", row);
        assertEquals("9123456782", Store.text(row, "mobile"));
        // courseIds is a JSON array of ids, so its string form is "[1]".
        assertEquals("[1]", row.get("courseIds").toString());
        assertEquals(Integer.valueOf(1), Store.intOf(row, "areaId"));
        Integer id = Store.intOf(row, "enquiryId");
        // One more-field value row is kept per filled dynamic field, each tied to the new
        // enquiryId.
        assertEquals(2, Store.get().count("moreFieldValues", v -> Store.is(v, "enquiryId", id)));
        // The detailed form saves online, so nothing is left on the device.
        assertTrue(local(form).isEmpty());
    }

    @Test
    public void detailedFormUpdatesAnUnsyncedEnquiryOnTheDevice() {
        AppDriver app = new AppDriver();
        detailedForm("true");
        Activity home = app.startAndLogin("Admin");
        MasterService ms = new MasterService(home);
        ms.open();
        // Two device enquiries, so the check below can tell an update from an insert.
        ms.saveEnquiry(localEnquiry("Lina Local", "2"), PrefHelper.get(home).getInstId());
        ms.saveEnquiry(localEnquiry("Lokesh Local", "1"), PrefHelper.get(home).getInstId());
        Activity list = tile(app, home, R.id.layoutTodaysEnquiry);
        app.clickIn(list.getWindow().getDecorView(), "Lokesh Local");
        Activity detail = app.follow();
        // The edit item is on the detail screen's options menu. settle lets it start the form
        // before follow.
        shadowOf(detail).clickMenuItem(R.id.action_enq_edit);
        app.settle();
        Activity edit = app.follow();
        assertTrue(AppDriver.describe(edit), edit instanceof AddEnquiryDetailedActivity);
        // the server's enquiry 2 (Rohan's, a Graduate) is not this one
        assertFalse(AppDriver.describe(edit), AppDriver.describe(edit).contains("Graduate"));
        // type replaces the field's text, so only the mobile number changes.
        AppDriver.type(edit, R.id.enq_mobile, "9111111112");
        app.click("Save");
        assertEquals("SUCCESS: Record Updated", AppDriver.lastToast());
        // get() throws if no device row still has this name, so a renamed or lost row fails here.
        EnquiryRest e = local(edit).stream().filter(r -> "Lokesh Local".equals(r.getName())).findFirst().get();
        assertEquals("9111111112", e.getMobile());
        assertEquals("1", e.getCourses());
        // Still two rows: the detailed form updated the device enquiry rather than saving a copy
        // online.
        assertEquals(2, local(edit).size());
        // Editing an unsynced enquiry never pushes it to the server.
        assertNull(Store.get().first("enquiries", r -> "Lokesh Local".equals(Store.text(r, "name"))));
    }

    @Test
    public void enquiryFormChecksItsFieldsTheLocalLimitAndThePermission() {
        AppDriver app = new AppDriver();
        detailedForm("false");
        Activity home = app.startAndLogin("Admin");
        Activity form = app.menu("addEnquiry");
        // Each Save stops at the first failing check, so every fix reveals the next check. Some
        // checks set a field error and others show a toast.
        app.click("Save");
        assertEquals("Name required", error(form, R.id.enq_name));
        AppDriver.type(form, R.id.enq_name, "Neha 2");
        app.click("Save");
        // A digit in the name fails the text-only rule.
        assertEquals("Invalid name, only text allowed", error(form, R.id.enq_name));
        AppDriver.type(form, R.id.enq_name, "Neha Nair");
        app.click("Save");
        assertEquals("Select gender then save", AppDriver.lastToast());
        select(form, R.id.enq_gender, "F");
        app.click("Save");
        assertEquals("Mobile number required", error(form, R.id.enq_mobile));
        AppDriver.type(form, R.id.enq_mobile, "91234");
        app.click("Save");
        // Five digits fail the ten-digit rule.
        assertEquals("Invalid mobile number, Only 10 digits allowed", error(form, R.id.enq_mobile));
        AppDriver.type(form, R.id.enq_mobile, "9123456780");
        AppDriver.type(form, R.id.enq_email, "neha@");
        app.click("Save");
        assertEquals("Invalid email", error(form, R.id.enq_email));
        // An empty email passes, so the email is optional and checked only when given.
        AppDriver.type(form, R.id.enq_email, "");
        app.click("Save");
        assertEquals("Select course then save", AppDriver.lastToast());
        AppDriver.type(form, R.id.enq_address, "Flat #4");
        app.click("Save");
        // The address check rejects the "#" symbol.
        assertEquals("Special symbol/character not allowed", error(form, R.id.enq_address));
        // No failed save left a row on the device.
        assertTrue(local(form).isEmpty());

        // at most 100 unsynced enquiries: a warning under 20 left, refusal at 0
        MasterService ms = new MasterService(home);
        ms.open();
        // 85 device rows leave 15 of the 100 allowed. Fewer than 20 left triggers the warning
        // toast when the form opens.
        for (int i = 0; i < 85; i++) {
            ms.saveEnquiry(localEnquiry("Batch Entry", "1"), PrefHelper.get(home).getInstId());
        }
        app.menu("addEnquiry");
        // The toast text carries the number left and the limit.
        assertEquals("Remaining 15 of 100. Sync to Cloud", AppDriver.lastToast());
        // 15 more rows make 100, so the next opening of the form shows the Limit Exceeded dialog.
        for (int i = 0; i < 15; i++) {
            ms.saveEnquiry(localEnquiry("Batch Entry", "1"), PrefHelper.get(home).getInstId());
        }
        form = app.menu("addEnquiry");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Limit Exceeded"));
        fillShortForm(app, form, "Neha Nair", "9123456780", "Data Science");
        app.click("Save");
        // A save at the limit adds no row: the count stays at 100.
        assertEquals(100, local(form).size());
    }

    @Test
    public void aRoleWithoutEnquiryRightsIsTurnedAway() {
        AppDriver app = new AppDriver();
        detailedForm("false");
        // the institute gave the employee no app menus: his drawer offers the default ones
        ((ObjectNode) Store.get().config("modules")).putArray("Employee");
        app.startAndLogin("Employee");
        // The drawer item opens, but the refusal dialog is all that shows. Each check reads the
        // latest dialog.
        app.menu("addEnquiry");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission to add/update Enquiry"));
        app.menu("followupList");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for Enquiry Followup list"));
        app.menu("myFollowupList");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for My Enquiry Followup list"));
    }

    @Test
    public void detailedFormAsksForAProgramWhenTheSettingRequiresOne() {
        AppDriver app = new AppDriver();
        detailedForm("true");
        // program_required is set after detailedForm, and both are changed before login.
        setConfig("enq_std_form", "program_required", "true");
        // With isShowSubArea false for institute 1, the sub-area spinner is hidden and the area
        // spinner stays shown.
        Store.get().first("moreDataSettings", r -> Store.is(r, "instituteId", 1)).put("isShowSubArea", false);
        app.startAndLogin("Admin");
        Activity form = app.menu("addEnquiry");
        // isShown is true only when the view and all its parents are visible.
        assertTrue(form.findViewById(R.id.spArea).isShown() && !form.findViewById(R.id.spSubArea).isShown());
        fillShortForm(app, form, "Omar Khan", "9123456782", "Java Full Stack");
        app.click("Save");
        // The missing program stops the save with a toast before any server call.
        assertEquals("Select program then save", AppDriver.lastToast());
        assertNull(Store.get().first("enquiries", r -> "Omar Khan".equals(Store.text(r, "name"))));
    }

    // ------------------------------------------------------------------ push saved enquiries

    @Test
    public void thankYouScreenPushesTheEnquiryToTheServerAndLogoutWaitsForIt() {
        AppDriver app = new AppDriver();
        detailedForm("false");
        // Logged in as Operator, the thank-you screen shows the my-enquiry list button.
        app.startAndLogin("Operator");
        Activity form = app.menu("addEnquiry");
        fillShortForm(app, form, "Neha Nair", "9123456780", "Data Science");
        app.click("Save");
        Activity thanks = app.follow();
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.layoutBtnMyEnqList).getVisibility());

        app.menu("logout");
        // Logout is refused while any enquiry is still unsynced on the device.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Before logout you need to sync all Enquiries to cloud."));
        assertEquals(1, local(thanks).size());

        // Clicked on the thank-you screen, this button pushes the device enquiry and then opens
        // the more-details form.
        app.click("Sync & Add More Details");
        ObjectNode row = Store.get().first("enquiries", r -> "Neha Nair".equals(Store.text(r, "name")));
        assertNotNull("pushed to the server", row);
        // The course picked on the short form is sent as the id array "[2]".
        assertEquals("[2]", row.get("courseIds").toString());
        assertEquals("Female", Store.text(row, "gender"));
        // The medium spinner was left on its hint, so no medium is sent.
        assertNull("the medium hint is no medium", Store.text(row, "medium"));
        assertTrue(local(thanks).isEmpty());
        Activity more = app.follow();
        assertTrue(AppDriver.describe(more), more instanceof MoreDataFormActivity);
        // The server's int id is boxed as a Long to match the serializable enquiryId extra.
        assertEquals(Long.valueOf(Store.intOf(row, "enquiryId")), more.getIntent().getSerializableExtra("enquiryId"));
        // what the operator saved and synced is his
        assertTrue(AppDriver.describe(app.menu("myEnquiry")).contains("Neha Nair"));
        assertTrue(AppDriver.describe(app.menu("myFollowupList")).contains("Neha Nair"));

        // With nothing left unsynced, logout now goes ahead to LogoutActivity.
        app.menu("logout");
        assertTrue(AppDriver.describe(app.current()), app.current() instanceof LogoutActivity);
    }

    // ------------------------------------------------------------------ today's enquiries

    @Test
    public void todaysEnquiriesShowUnsyncedRowsFirstAndSyncOneFromItsDetail() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        MasterService ms = new MasterService(home);
        ms.open();
        // "1,3" saves two course ids on one enquiry.
        ms.saveEnquiry(localEnquiry("Lokesh Local", "1,3"), PrefHelper.get(home).getInstId());

        Activity list = tile(app, home, R.id.layoutTodaysEnquiry);
        assertTrue(AppDriver.describe(list), list instanceof TodaysEnquiryListActivity);
        RecyclerView rv = list.findViewById(R.id.rvEnquiryList);
        // Three rows: the device enquiry plus today's non-lead enquiries of the branch from the
        // server.
        assertEquals(3, rv.getAdapter().getItemCount());
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.indexOf("Lokesh Local") < shown.indexOf("Priya Patil"));
        assertTrue(shown, shown.contains("Rohan Rao") && !shown.contains("Kiran Kale"));
        // The course names are joined with a comma and cut short with "..more".
        assertTrue(shown, shown.contains("Java Full Stack, Spo..more"));
        // the search by course sends the picked course: Data Science is Priya's
        app.searchByCourse(list, R.id.searchEnquiry, "Data Science");
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Priya Patil") && !shown.contains("Rohan Rao"));

        // the unsynced row opens in local mode and is pushed from there
        rv.getChildAt(0).performClick();
        app.settle();
        Activity detail = app.follow();
        assertTrue(AppDriver.describe(detail), detail instanceof EnquiryDetailActivity);
        // An unsynced enquiry opens in local mode, which offers the sync button.
        assertTrue(AppDriver.describe(detail), AppDriver.describe(detail).contains("Sync & Add More Details"));
        shadowOf(detail).clickMenuItem(R.id.action_add_followup);
        app.settle();
        // Adding a follow-up needs a server enquiry, so the local one is refused until it is
        // synced.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Enquiry is not synced, first sync Enquiry to add followup."));
        app.clickInDialog("Cancel");
        shadowOf(detail).clickMenuItem(R.id.action_enq_sync);
        app.settle();
        // The sync asks for confirmation, and only "Yes" pushes the row.
        app.clickInDialog("Yes");
        assertEquals("Enquiry moved on Cloud successfully", AppDriver.lastToast());
        ObjectNode row = Store.get().first("enquiries", r -> "Lokesh Local".equals(Store.text(r, "name")));
        assertNotNull(row);
        // Both course ids travel in the array, in the order they were saved.
        assertEquals("[1,3]", row.get("courseIds").toString());
        assertTrue(local(detail).isEmpty());
        // After the push the screen returns to today's list. It still has three rows, now all from
        // the server.
        Activity again = app.follow();
        assertTrue(AppDriver.describe(again), again instanceof TodaysEnquiryListActivity);
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.rvEnquiryList)).getAdapter().getItemCount());
    }

    @Test
    public void syncAllPushesEveryUnsyncedEnquiryOnceOnline() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        MasterService ms = new MasterService(home);
        ms.open();
        ms.saveEnquiry(localEnquiry("Lokesh Local", "1"), PrefHelper.get(home).getInstId());
        ms.saveEnquiry(localEnquiry("Lina Local", "2"), PrefHelper.get(home).getInstId());
        Activity list = tile(app, home, R.id.layoutTodaysEnquiry);

        // The network state is changed through Robolectric's shadow of ConnectivityManager. The
        // original info is kept so it can be restored.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) list.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means offline. Sync-all then stops with a toast and pushes
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(list).clickMenuItem(R.id.action_enq_sync_all);
        assertEquals("Check internet connection then try again.", AppDriver.lastToast());
        assertEquals(2, local(list).size());

        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(list).clickMenuItem(R.id.action_enq_sync_all);
        // Sync-all confirms once for the whole batch. "Yes" pushes both device rows.
        app.clickInDialog("Yes");
        assertTrue(local(list).isEmpty());
        // Each device row was pushed exactly once: two server rows with names ending in "Local".
        assertEquals(2, Store.get().count("enquiries", r -> Store.text(r, "name").endsWith("Local")));
        // a second sync-all on the same screen has nothing left to push
        shadowOf(list).clickMenuItem(R.id.action_enq_sync_all);
        // The second sync-all finds the device empty, only shows a toast, and creates no duplicate
        // rows.
        assertEquals("Nothing to Sync in Cloud", AppDriver.lastToast());
        assertEquals(2, Store.get().count("enquiries", r -> Store.text(r, "name").endsWith("Local")));
    }

    // ------------------------------------------------------------------ follow-ups

    @Test
    public void followupListShowsTheOpenEnquiriesWithTheirLastCall() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        Activity list = app.menu("followupList");
        assertTrue(AppDriver.describe(list), list instanceof EnqFollowupListActivity);
        String shown = AppDriver.describe(list);
        // Each open enquiry is shown with the text of its last follow-up call.
        assertTrue(shown, shown.contains("Rohan Rao") && shown.contains("Will visit with parents")
                && shown.contains("Priya Patil") && shown.contains("Kiran Kale"));
        assertFalse("registered and lead rows are left out", shown.contains("Sana Student") || shown.contains("Lata Lokhande"));

        // menuItem fires the sort item by id. Ascending order puts the enquiry with the earlier
        // call first.
        app.menuItem(list, R.id.sortingIncFollowup);
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.indexOf("Kiran Kale") < shown.indexOf("Rohan Rao"));
        app.menuItem(list, R.id.sortingDecFollowup);
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.indexOf("Rohan Rao") < shown.indexOf("Kiran Kale"));
        // The sort items live in the options menu, not in the content view tree.
        assertNull("a view on the screen carries the Oldest First item's id", list.findViewById(android.R.id.content).findViewById(R.id.sortingIncFollowup));
        // the filter: calls due in the last 7 days
        app.menuItem(list, R.id.searchFollowup);
        // The filter dialog's duration spinner is set, then "Search" applies it to the list.
        select(ShadowDialog.getLatestDialog().findViewById(R.id.spDuration), "Last 7 Days");
        app.clickInDialog("Search");
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Kiran Kale") && !shown.contains("Rohan Rao") && !shown.contains("Priya Patil"));
        // "Today": only the calls due today (Rohan's is due in two days)
        app.menuItem(list, R.id.searchFollowup);
        select(ShadowDialog.getLatestDialog().findViewById(R.id.spDuration), "Today");
        app.clickInDialog("Search");
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Kiran Kale") && !shown.contains("Rohan Rao"));
        // Priya has had no follow-up: her form shows no last follow-up date (her enquiry's, today) and no
        // "N/A" for its author; the two left are her batch and next call
        app.clickIn(app.menu("followupList").getWindow().getDecorView(), "Priya Patil");
        // follow returns the screen opened by the click, here the follow-up form.
        shown = AppDriver.describe(app.follow());
        // The date is formatted as day/month/year, the way the form prints it.
        assertFalse(shown, shown.contains(Store.today().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        // With the -1 limit, split keeps trailing empty strings, so length minus one equals the
        // number of "N/A" texts, even at the end.
        assertEquals(shown, 2, shown.split("N/A", -1).length - 1);
    }

    @Test
    public void myFollowupListShowsTheOperatorsOwnAndHisTileTheFullList() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Operator");
        app.click("Follow-ups");
        // The Follow-ups button on the operator dashboard opens the full branch list, not only his
        // own.
        String shown = AppDriver.describe(app.follow());
        assertTrue(shown, shown.contains("Rohan Rao") && shown.contains("Kiran Kale") && shown.contains("Priya Patil"));
        // The drawer's my-follow-up list keeps only the enquiries the operator attends.
        shown = AppDriver.describe(app.menu("myFollowupList"));
        assertTrue(shown, shown.contains("Rohan Rao") && shown.contains("Kiran Kale") && !shown.contains("Priya Patil"));
    }

    @Test
    public void todaysFollowupIsRecordedWithStatusReasonAndNextCallDate() {
        AppDriver app = new AppDriver();
        // A follow-up on enquiry 3, made three days ago with its next call due today, brings that
        // enquiry into today's follow-up list.
        Store.get().insert("followups", "followupId", Store.obj().put("enquiryId", 3).put("instituteId", 1)
                .put("date", Store.iso(Store.today().minusDays(3))).put("nextCallDate", Store.iso(Store.today())));
        Activity home = app.startAndLogin("Admin");
        Activity list = tile(app, home, R.id.layoutTodaysFollowup);
        assertTrue(AppDriver.describe(list), list instanceof TodaysEnqFollowupListActivity);
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Kiran Kale") && shown.contains("Priya Patil") && !shown.contains("Rohan Rao"));

        // the filter opens; its search offers the sort
        app.menuItem(list, R.id.searchFollowup);
        app.clickInDialog("Search");
        // The activity's menu field is read directly, and each item is fired with invoke(), which
        // returns true when the item was handled.
        Menu menu = ((TodaysEnqFollowupListActivity) list).menu;
        assertTrue(((MenuItemImpl) menu.findItem(R.id.sortingIncFollowup)).invoke());
        app.settle();
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.indexOf("Priya Patil") < shown.indexOf("Kiran Kale"));
        // The descending item must be visible once the search is done, and firing it reverses the
        // order.
        assertTrue(menu.findItem(R.id.sortingDecFollowup).isVisible() && ((MenuItemImpl) menu.findItem(R.id.sortingDecFollowup)).invoke());
        app.settle();
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.indexOf("Kiran Kale") < shown.indexOf("Priya Patil"));
        assertNull("a view on the screen carries the Oldest First item's id", list.findViewById(android.R.id.content).findViewById(R.id.sortingIncFollowup));
        // by course: Spoken English is Kiran's
        app.searchByCourse(list, R.id.searchFollowup, "Spoken English");
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Kiran Kale") && !shown.contains("Priya Patil"));

        // clickIn clicks the text inside this window. follow then returns the follow-up form it
        // opened.
        app.clickIn(list.getWindow().getDecorView(), "Kiran Kale");
        Activity form = app.follow();
        assertTrue(AppDriver.describe(form), form instanceof AddEnqFollowupActivity);
        // The form shows the enquiry's earlier conversation.
        assertTrue(AppDriver.describe(form), AppDriver.describe(form).contains("Asked for weekend timings"));
        app.click(R.id.btnSave);
        // An empty follow-up text blocks the save with a field error.
        assertEquals("Required", error(form, R.id.etFollowup));

        AppDriver.type(form, R.id.etFollowup, "Fees discussed");
        select(form, R.id.spLeadStatus, "NotInterested");
        // The next-call date is typed as day/month/year and stored in ISO order.
        AppDriver.type(form, R.id.etNCD, "25/12/2026");
        app.click(R.id.tvReason);
        // The reason dialog takes one pick, and OK confirms it.
        app.clickInDialog("Timing not suitable");
        app.clickInDialog("OK");
        // reopening the reasons and cancelling keeps the picked reason, its id included
        app.click(R.id.tvReason);
        app.clickInDialog("Cancel");
        // The save uses the status, text, date and the reason kept from the first dialog.
        app.click(R.id.btnSave);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Followup saved"));
        // Follow-up 1 is excluded, so this finds the row just saved for enquiry 4.
        ObjectNode f = Store.get().first("followups", r -> Store.is(r, "enquiryId", 4) && !Store.is(r, "followupId", 1));
        assertNotNull(f);
        // The picked reason's text is appended to the typed conversation after a space.
        assertEquals("Fees discussed Timing not suitable", Store.text(f, "conversation"));
        assertEquals(Integer.valueOf(3), Store.intOf(f, "enquiryStatus"));
        // The reason is stored as a string of reason ids.
        assertEquals("2", Store.text(f, "followupReasonIds"));
        assertEquals("2026-12-25", Store.text(f, "nextCallDate"));
        // Saving the follow-up also sets the enquiry's own status to the chosen one.
        assertEquals("NotInterested", Store.text(Store.get().byId("enquiries", "enquiryId", 4), "status"));
    }

    // ------------------------------------------------------------------ visitors

    @Test
    public void visitorIsRegisteredThenListedAndCheckedOut() {
        AppDriver app = new AppDriver();
        // a visitor kept on the server without a name is listed too
        ObjectNode nameless = Store.obj();
        // The visitor is stored with an empty name and a date two days back.
        nameless.put("instituteId", 1).put("visitorName", "").put("inDate", Store.iso(Store.today().minusDays(2)));
        Store.get().insert("visitors", "visitorDetailId", nameless);
        app.startAndLogin("Admin");
        Activity form = app.menu("addVisitor");
        assertTrue(AppDriver.describe(form), form instanceof VisitorEntryActivity);
        // The name is checked first: an empty name gives "Required".
        app.click("Save");
        assertEquals("Required", error(form, R.id.etVisitorName));
        AppDriver.type(form, R.id.etVisitorName, "Ravi <Rao>");
        app.click("Save");
        // Angle brackets count as special symbols and are refused.
        assertEquals("Special Symbol not allowed", error(form, R.id.etVisitorName));
        AppDriver.type(form, R.id.etVisitorName, "Ravi Rao");
        AppDriver.type(form, R.id.etContact, "9300000001");
        AppDriver.type(form, R.id.etOrgName, "City Bank");
        AppDriver.type(form, R.id.etPurposeToVisit, "Fee collection tie up");
        AppDriver.type(form, R.id.etAddress, "FC Road");
        // The visitor is saved on the server, where the checks below read it.
        app.click("Save");
        ObjectNode v = Store.get().first("visitors", r -> "Ravi Rao".equals(Store.text(r, "visitorName")));
        assertNotNull(v);
        assertEquals("9300000001", Store.text(v, "contactNo"));
        assertEquals("City Bank", Store.text(v, "organization"));
        assertEquals("Fee collection tie up", Store.text(v, "purposeOfVisit"));

        // After the save the form goes on to the visitor list.
        Activity list = app.follow();
        assertTrue(AppDriver.describe(list), list instanceof VisitorListActivity);
        String shown = AppDriver.describe(list);
        // The new visitor is listed above today's seeded one.
        assertTrue(shown, shown.indexOf("Ravi Rao") < shown.indexOf("Vikram Vendor"));

        // check-out of today's visitor Vikram Vendor
        RecyclerView rv = list.findViewById(R.id.recyclerVisitorList);
        // Four rows, the nameless visitor included.
        assertEquals(4, rv.getAdapter().getItemCount());
        // rowWith picks the row whose text shows this name. Its own mark-out button is then
        // clicked.
        View vikram = rowWith(rv, "Vikram Vendor");
        vikram.findViewById(R.id.btnMarkOut).performClick();
        app.settle();
        // The check-out dialog is confirmed with "Save".
        app.clickInDialog("Save");
        assertEquals("Out marked", AppDriver.lastToast());
        // The out time stored for visitor 1 must also appear in the list.
        String out = Store.text(Store.get().byId("visitors", "visitorDetailId", 1), "outTimeStr");
        assertNotNull(out);
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains(out));
    }

    // ------------------------------------------------------------------ helpers

    private static void detailedForm(String value) {
        // Sets the enq_std_form switch between the short and detailed form. Call it before login
        // so the next form reads it.
        setConfig("enq_std_form", "show_detailed_enquiry_form", value);
    }

    /**
     * Changes every formConfig row matching both the form and the property. If no row matches,
     * nothing changes and no error is raised.
     */
    static void setConfig(String form, String prop, String value) {
        for (ObjectNode r : Store.get().table("formConfig")) {
            if (form.equals(Store.text(r, "formName")) && prop.equals(Store.text(r, "propName"))) {
                r.put("propValue", value);
            }
        }
    }

    /** Name, mobile, gender F and one course picked in the form's course dialog. */
    private static void fillShortForm(AppDriver app, Activity form, String name, String mobile, String course) {
        // type replaces each field's text, so calling this again on an edited form overwrites the
        // name and mobile.
        AppDriver.type(form, R.id.enq_name, name);
        AppDriver.type(form, R.id.enq_mobile, mobile);
        select(form, R.id.enq_gender, "F");
        // Opens the course dialog, picks the course by its shown name and confirms with OK. The
        // fee is filled in from this pick.
        app.click(R.id.enq_select_course);
        app.clickInDialog(course);
        app.clickInDialog("OK");
    }

    private static EnquiryRest localEnquiry(String name, String courses) {
        // The mobile, gender and type are fixed, so only the name and course ids tell these device
        // rows apart.
        EnquiryRest e = new EnquiryRest();
        e.setName(name);
        e.setMobile("9111111111");
        e.setGender("Male");
        e.setCourses(courses);
        // A committed fee of 0.0 is set, so the row has a fee value.
        e.setCommittedFee(0.0);
        e.setEnquiryType("Manual-Enquiry");
        e.setDateTime(System.currentTimeMillis());
        return e;
    }

    /**
     * Each call opens a new MasterService and lists the device enquiries of the logged-in
     * institute, so it reflects every save and push made so far.
     */
    private static List<EnquiryRest> local(Activity any) {
        MasterService ms = new MasterService(any);
        ms.open();
        return ms.findEnquiryList(PrefHelper.get(any).getInstId());
    }

    private static Activity tile(AppDriver app, Activity home, int id) {
        // The tile is found by id in the home window. settle lets its click start the list, and
        // follow returns that list.
        home.getWindow().getDecorView().findViewById(id).performClick();
        app.settle();
        return app.follow();
    }

}
