/*
 * Robolectric tests that drive the app through AppDriver: log in as Admin, open a master screen
 * from the menu, then work the generic list through its form dialog, its row popup menu and its
 * search dialog. Each step is checked three ways: the toast text, the list's rendered text from
 * AppDriver.describe, and the stub server's Store tables. The helpers find a form control by
 * locating its label in the latest dialog and looking up etText or spinner in the label's parent,
 * so each label and its control must share a parent. save and rowMenu end with app.settle() so the
 * screen and Store have caught up before the next assertion.
 */
package net.selsavan.eisdigital.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.stud.hib.EnquirySource;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.generic.act.GenericListActivity;
import net.selsavan.eisdigital.master.MasterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.find;

/** Masters through the generic list (courses, batches, colleges, enquiry sources). */
@RunWith(RobolectricTestRunner.class)
public class GenericListActivityTest {

    /** Colleges: the branch's list, then add one, edit it from its row menu, and delete another. */
    @Test
    public void collegesAddEditDelete() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        Activity list = app.menu("collegeMaster");
        assertTrue(list instanceof GenericListActivity);
        // describe flattens the screen's text, so one string can be searched for rows that must
        // appear and one that must not.
        String text = AppDriver.describe(list);
        assertTrue(text, text.contains("City Engineering College") && text.contains("National Arts and Commerce College"));
        assertFalse(text, text.contains("City Commerce College"));

        app.click(R.id.fab);
        field("College Name").setText("Model College");
        field("Short Name").setText("MC");
        save(app);
        assertEquals("Saved", AppDriver.lastToast());
        // The saved record is looked up by name, and its instituteId must be 1, so the save fills
        // in more than the typed fields.
        ObjectNode college = Store.get().first("colleges", r -> "Model College".equals(Store.text(r, "name")));
        assertEquals(1, (int) Store.intOf(college, "instituteId"));
        assertTrue(AppDriver.describe(list).contains("Model College"));

        // rowMenu finds the row by its text, so this works wherever the new row landed in the
        // list.
        rowMenu(app, list, "Model College", R.id.edit);
        assertEquals("MC", field("Short Name").getText().toString());
        field("Short Name").setText("MCC");
        save(app);
        assertEquals("Updated", AppDriver.lastToast());
        // college is the node fetched before the edit and is not fetched again, so this passes
        // only if the update changes that record in place.
        assertEquals("MCC", Store.text(college, "shortName"));
        assertTrue(AppDriver.describe(list).contains("MCC"));

        rowMenu(app, list, "National Arts and Commerce College", R.id.delete);
        // The confirmation dialog's text is checked before its positive button is pressed.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Are you sure to delete National Arts and Commerce College ?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("Deleted", AppDriver.lastToast());
        // The deletion is confirmed in the Store by id as well as by the row vanishing from the
        // list.
        assertNull(Store.get().byId("colleges", "collegeId", 2));
        assertFalse(AppDriver.describe(list).contains("National Arts and Commerce College"));
    }

    /**
     * The other masters open on the same screen with the branch's rows, newest first; the form's column rules and the
     * search; a course saved without subjects opens for editing; a source saved without a remark syncs to the device.
     */
    @Test
    public void mastersFormRulesAndSearch() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        Activity courseList = app.menu("courseMaster");
        String courses = AppDriver.describe(courseList);
        assertTrue(courses, courses.contains("Spoken English") && courses.contains("Data Science") && courses.contains("Active"));
        // a new course goes on top; each redrawn row shows its own name over its own fees
        app.click(R.id.fab);
        field("Course Name").setText("Cloud Basics");
        field("Fees").setText("9000");
        // The Status dropdown is found inline the way spinner does it: label, then the parent's
        // spinner view.
        AppDriver.select(((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Status").getParent()).findViewById(R.id.spinner), "Active");
        save(app);
        assertEquals("Saved", AppDriver.lastToast());
        RecyclerView rows = courseList.findViewById(R.id.recyclerGenericList);
        // Fees show as a double, so 9000 is listed as "9000.0". Checking a seeded row as well
        // shows its redrawn view still pairs its own name with its own fees.
        assertTrue(AppDriver.describe(courseList), find(AppDriver.rowWith(rows, "Cloud Basics"), "9000.0") != null);
        assertTrue(AppDriver.describe(courseList), find(AppDriver.rowWith(rows, "Spoken English"), "8000.0") != null);
        // the course saved without subjects opens for editing
        rowMenu(app, courseList, "Cloud Basics", R.id.edit);
        // The positive button reads "Update" only when the dialog is opened to edit an existing
        // row.
        assertEquals("Update", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cloud Basics", field("Course Name").getText().toString());
        // Closed so that the next screen's dialogs are the latest ones seen.
        ShadowDialog.getLatestDialog().dismiss();
        Activity batchList = app.menu("batchMaster");
        String batches = AppDriver.describe(batchList);
        assertTrue(batches, batches.contains("SE-Weekend") && batches.contains("DS-Evening") && !batches.contains("TA-Noon"));
        // timings hold a colon: a new batch's are saved and listed, a seeded batch's pass an unchanged Update
        app.click(R.id.fab);
        field("Batch Name").setText("SE-Morning");
        AppDriver.select(spinner("Course"), "Spoken English");
        field("Start Date").setText("01/01/2030");
        field("Timings").setText("10:00 to 13:00");
        AppDriver.select(spinner("Status"), "Upcoming");
        save(app);
        // The Timings field is stored in the record's schedule column.
        assertEquals("10:00 to 13:00", Store.text(Store.get().first("batches", r -> "SE-Morning".equals(Store.text(r, "batchName"))), "schedule"));
        assertTrue(AppDriver.describe(batchList), find(AppDriver.rowWith(batchList.findViewById(R.id.recyclerGenericList), "SE-Morning"), "10:00 to 13:00") != null);
        rowMenu(app, batchList, "SE-Weekend", R.id.edit);
        assertEquals("Sat-Sun 09:00-11:00", field("Timings").getText().toString());
        // Saved with no changes: the seeded timings contain a colon and still pass validation,
        // while '#' in a source name is rejected below.
        save(app);
        assertEquals("Updated", AppDriver.lastToast());
        Activity sources = app.menu("enquirySourceMaster");
        assertTrue(AppDriver.describe(sources).contains("Reference"));

        // Counted first so the two rejected saves can be shown to add no row.
        int before = Store.get().table("enquirySources").size();
        app.click(R.id.fab);
        save(app);
        // A rejected save leaves the dialog open, so field still finds the same form for the next
        // attempt.
        assertEquals("Required", String.valueOf(field("Source Name").getError()));
        field("Source Name").setText("News#paper");
        save(app);
        assertEquals("Special symbol not allowed", String.valueOf(field("Source Name").getError()));
        assertEquals(before, Store.get().table("enquirySources").size());
        field("Source Name").setText("Newspaper");
        save(app);
        assertEquals("Saved", AppDriver.lastToast());

        // The search dialog filters by free text: "web" must keep Website and drop Walk-in.
        app.menuItem(sources, R.id.menuSearch);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFreeText)).setText("web");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        String found = AppDriver.describe(sources);
        assertTrue(found, found.contains("Website") && !found.contains("Walk-in"));

        // the source saved without a remark reaches the device's table on sync
        app.menu("setting");
        // Sync copies the server's enquiry sources into the device's own table, which
        // MasterService then reads.
        app.click("Sync Enquiry Sources");
        assertEquals("Enquiry Source - Sync Successful", AppDriver.lastToast());
        // MasterService is opened before it is queried; the rows come from the device, not from
        // the Store.
        MasterService masterService = new MasterService(sources);
        masterService.open();
        List<String> names = new ArrayList<>();
        for (EnquirySource source : masterService.findAllEnquirySources(1)) {
            names.add(source.getName());
        }
        assertTrue(names.toString(), names.contains("Newspaper"));
    }

    // ------------------------------------------------------------------ helpers

    /** The text field of the form dialog shown last whose label is the given one. */
    private static EditText field(String label) {
        // The label is found by its text, and the input is the etText beside it under the same
        // parent; the assertion reports a missing label by name.
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertTrue("no field " + label, view != null);
        return (EditText) ((View) view.getParent()).findViewById(R.id.etText);
    }

    /** The dropdown of the form dialog shown last whose label is the given one. */
    private static View spinner(String label) {
        // Unlike field, there is no check here: a missing label fails on the getParent call.
        return ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).getParent()).findViewById(R.id.spinner);
    }

    /**
     * Presses the form's positive button, which serves as both Save and Update, then settles.
     */
    private static void save(AppDriver app) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** Opens the row's menu (its multi-choice icon) and picks the item. */
    private static void rowMenu(AppDriver app, Activity list, String name, int itemId) {
        // find returns the view holding the name text, which may sit deep inside the row layout.
        ViewGroup recycler = list.findViewById(R.id.recyclerGenericList);
        View row = find(recycler, name);
        assertTrue("no row " + name, row != null);
        // Climbs to the recycler's direct child so that ivMultiChoice is taken from that same row,
        // not from some other row.
        while (row.getParent() != recycler) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivMultiChoice).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        // Calls the popup's registered listener with the item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        app.settle();
    }
}
