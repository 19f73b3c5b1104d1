package net.selsavan.eisdigital.studentbo.notification;

import android.widget.EditText;
import android.widget.TextView;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.MultiBatchSearchAndSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest.inDialog;

/** From the drawer: the notification form's checks per channel (the send itself is tested from the student list). */
@RunWith(RobolectricTestRunner.class)
public class SendNotificationActivityTest {

    static String error(SendNotificationActivity send, int id) {
        return String.valueOf(((TextView) send.findViewById(id)).getError());
    }

    @Test
    public void formChecksRecipientsAndTexts() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        SendNotificationActivity send = (SendNotificationActivity) app.menu("sendNotification");
        // the channel dialog (a multi-branch user also gets "Failed to load Templates" above it: the branch
        // spinner's first selection asks for templates before a channel is chosen)
        send.notifTypeDialog.findViewById(R.id.tvSMS).performClick();
        app.settle();
        app.click(R.id.btnSend);
        assertEquals("Please select batch.", error(send, R.id.etBatch));
        assertEquals("Student not selected", error(send, R.id.tvUserCount));
        assertEquals("Required", error(send, R.id.etMessage));
        assertEquals("Required", error(send, R.id.etTemplateId));

        send.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.changeNotifyVia));
        app.settle();
        inDialog(app, "App Notification");
        AppDriver.type(send, R.id.etMessage, "Hello");
        app.click(R.id.btnSend);
        assertEquals("Title is Required.", AppDriver.lastToast());
        assertEquals(0, Store.get().count("sentNotifications", r -> true));
        // the channel dialog reopened from the menu and left with Back gives the form back
        send.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.changeNotifyVia));
        app.settle();
        send.notifTypeDialog.onBackPressed();
        app.settle();
        assertTrue(send.findViewById(R.id.layoutFooter).isShown());
    }

    /** Two batches picked, the first with a one-letter name: the batch ids are sent apart, "1, 2". */
    @Test
    public void batchesArePickedAndSentApart() {
        AppDriver app = new AppDriver();
        Store.get().byId("batches", "batchId", 1).put("batchName", "J");
        app.startAndLogin("Admin");
        SendNotificationActivity send = (SendNotificationActivity) app.menu("sendNotification");
        send.notifTypeDialog.findViewById(R.id.tvAppNotif).performClick();
        app.settle();
        app.click(R.id.etBatch);
        MultiBatchSearchAndSelectActivity batches = app.followTo(MultiBatchSearchAndSelectActivity.class);
        app.click("J");
        app.click("DS-Evening");
        app.click(R.id.btnSave);
        shadowOf(send).receiveResult(batches.getIntent(), shadowOf(batches).getResultCode(), shadowOf(batches).getResultIntent());
        app.settle();
        AppDriver.type(send, R.id.etSubject, "Holiday");
        AppDriver.type(send, R.id.etMessage, "The institute is closed on Monday.");
        send.findViewById(R.id.btnSend).performClick();
        app.settle();
        assertEquals("J, DS-Evening", AppDriver.text(send, R.id.etBatch));
        assertEquals("[1]", Store.get().byId("sentNotifications", "sentNotificationId", 1).get("studentIds").toString());
    }
}
