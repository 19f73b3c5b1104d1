package net.selsavan.eisdigital.studentbo.notification;

import android.widget.EditText;
import android.widget.TextView;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest.inDialog;

/** Job 4.14 from the drawer: the form's checks per channel (the send itself is tested from the student list). */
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
    }
}
