/*
 * Opens the enquiry list and the my-enquiry list from the drawer after logging in, and checks what
 * each one shows. An enquiry saved only on the device is listed above the server's rows, while
 * leads and the other branch's enquiries are left out. The search dialog narrows the list through
 * the server, and a role whose module menus are emptied is refused both lists with a dialog.
 * Results are read from AppDriver.describe, the screen's text.
 */
package net.selsavan.eisdigital.enquiry;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.mobile.domain.EnquiryRest;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.find;

/** Browse and search enquiries, all or the user's own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EnquiryListActivityTest {

    @Test
    public void enquiryListPutsUnsyncedRowsFirstAndSearchesTheServer() {
        AppDriver app = new AppDriver();
        // The home activity is needed as the Context for MasterService and PrefHelper.
        Activity home = app.startAndLogin("Admin");
        MasterService ms = new MasterService(home);
        ms.open();
        EnquiryRest e = new EnquiryRest();
        e.setName("Lokesh Local");
        e.setMobile("9111111111");
        e.setGender("Male");
        e.setCourses("3");
        e.setDateTime(System.currentTimeMillis());
        // The enquiry is saved on the device under the logged-in institute and not pushed, so it
        // is the list's unsynced row.
        ms.saveEnquiry(e, PrefHelper.get(home).getInstId());

        Activity list = app.menu("enquiryList");
        assertTrue(AppDriver.describe(list), list instanceof EnquiryListActivity);
        RecyclerView rv = list.findViewById(R.id.rvEnquiryList);
        String shown = AppDriver.describe(list);
        // Five rows: the device enquiry plus the main branch's non-lead enquiries from the server.
        assertEquals(shown, 5, rv.getAdapter().getItemCount());
        // Order is checked by where each name first appears in the described text. The unsynced
        // row comes first.
        assertTrue(shown, shown.indexOf("Lokesh Local") < shown.indexOf("Priya Patil"));
        assertTrue(shown, shown.contains("Spoken English") && shown.contains("Kiran Kale") && shown.contains("Sana Student"));
        assertFalse("leads and the other branch are not listed", shown.contains("Lata Lokhande") || shown.contains("Tejas Thakur"));
        // The pager text shows the shown range and the total, and all five fit on one page.
        assertTrue(shown, shown.contains("1-5 of 5"));

        // The search is an options-menu item that opens a dialog. getLatestDialog picks up that
        // dialog.
        shadowOf(list).clickMenuItem(R.id.searchEnquiry);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etName)).setText("priya");
        find(search.getWindow().getDecorView(), "Search").performClick();
        // settle lets the server search answer and the list redraw before it is described again.
        app.settle();
        shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("Priya Patil") && !shown.contains("Rohan Rao") && !shown.contains("Kiran Kale"));
    }

    @Test
    public void myEnquiriesAreThoseTheOperatorAttends() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Operator");
        Activity list = app.menu("myEnquiry");
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("My Enquiry"));
        // My enquiries are those the operator attends, so a branch enquiry he does not attend is
        // left out.
        assertTrue(shown, shown.contains("Rohan Rao") && shown.contains("Kiran Kale") && !shown.contains("Priya Patil"));
    }

    @Test
    public void aRoleWithoutTheListPermissionIsTurnedAway() {
        AppDriver app = new AppDriver();
        // the institute gave the employee no app menus: his drawer offers the default ones
        ((ObjectNode) Store.get().config("modules")).putArray("Employee");
        app.startAndLogin("Employee");
        app.menu("enquiryList");
        // The drawer item still opens, but the refusal comes as a dialog naming the list.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for Enquiry list"));
        app.menu("myEnquiry");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for My Enquiry list"));
    }

}
