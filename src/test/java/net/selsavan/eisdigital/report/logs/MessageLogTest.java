/*
 * Robolectric tests drive the SMS delivery report and the message log of one batch against rows
 * held in the stubserver Store, through an AppDriver built fresh in each test. Where a test seeds
 * "smsBatchLogs" or "smsLogs" rows, it does so before startAndLogin, so the screens load them.
 * Each test then opens the report from the "smsDLR" menu. Clicking a batch row leads to
 * MessageLogActivity. Searches open from the searchSMSReport menu item and run from the dialog's
 * positive button. The row helpers read only the children the RecyclerView has laid out, which is
 * why the class asks for a very tall screen.
 */
package net.selsavan.eisdigital.report.logs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.MultiBatchSearchAndSelectActivity;
import net.selsavan.eisdigital.studentbo.notification.SendNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS delivery reports (batches) and the message log of a batch, from the stored SMS logs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp") // tall enough to lay out every row of the lists
public class MessageLogTest {

    @Test
    public void smsBatchesAreListedSearchedByRouteAndOpenTheirMessages() {
        AppDriver app = new AppDriver();
        // a batch carrying an OTP, which the list masks
        ObjectNode otp = Store.obj();
        // The remark holds the sender id and the message text, split by "<br/>", and the six-digit
        // code in it is what the list has to mask.
        otp.put("instituteId", 1).put("dos", Store.iso(Store.today())).put("route", "OTP").put("gatewayRequestId", "GW-1002")
                .put("totalSend", 1).put("balanceConsumed", 1).put("remainingBalance", 0)
                .put("remark", "DEMOIN<br/>Your OTP is 482913").put("deliveryReportGenAttempt1", false);
        Store.get().insert("smsBatchLogs", "smsBatchLogId", otp);
        app.startAndLogin("Admin");
        SMSDeliveryReportActivity batches = (SMSDeliveryReportActivity) app.menu("smsDLR");
        // One batch is inserted here, so the other two rows come from batches the Store already
        // holds.
        assertEquals(3, rows(batches).size());
        // row throws an AssertionError listing every shown text when no row carries this one.
        View fees = row(batches, "Dear student, your installment is due today.");
        assertEquals("DEMOIN", shown(fees, R.id.tvShortCode));
        assertEquals("2", shown(fees, R.id.tvSMSSent));
        // Shows the batch's remaining balance.
        assertEquals("998", shown(fees, R.id.tvBalance));
        assertEquals("Transactional", shown(fees, R.id.tvTXNRoute));
        assertEquals(View.VISIBLE, fees.findViewById(R.id.imgSMSDelivered).getVisibility());
        // The digits of the code are replaced by asterisks in the listed text; the list itself is
        // the failure message.
        assertTrue(rows(batches).toString(), rows(batches).contains("Your OTP is ******"));

        // the messages of the fees batch, then only those of one mobile number
        fees.performClick();
        // settle lets the click's posted work run before followTo looks for the started screen.
        app.settle();
        MessageLogActivity log = app.followTo(MessageLogActivity.class);
        // Only the messages of the clicked batch are listed, each read as "mobile status".
        assertEquals("[9000000106 DELIVERED, 9100000003 FAILED]", messages(log).toString());
        shadowOf(log).clickMenuItem(R.id.searchSMSReport);
        app.settle();
        // getLatestDialog is the search popup just opened by the menu item.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etMobile)).setText("9100000003");
        search(search);
        app.settle();
        assertEquals("[9100000003 FAILED]", messages(log).toString());

        // back on the batches: Promotional route only
        shadowOf(batches).clickMenuItem(R.id.searchSMSReport);
        app.settle();
        search = ShadowDialog.getLatestDialog();
        ((Spinner) search.findViewById(R.id.spRoute)).setSelection(1);
        search(search);
        app.settle();
        // Of the three batches, only one went by that route.
        assertEquals("[A new Java batch starts next week.]", rows(batches).toString());
    }

    /** A search after "Load More" lists only the batches it finds, from the first one. */
    @Test
    public void aSearchAfterLoadingMoreReplacesTheList() {
        AppDriver app = new AppDriver();
        seedReminderBatches();
        app.startAndLogin("Admin");
        SMSDeliveryReportActivity batches = (SMSDeliveryReportActivity) app.menu("smsDLR");
        RecyclerView rv = batches.findViewById(R.id.recyclerView);
        // 25 is one page, which is fewer than the batches now stored.
        assertEquals(25, rv.getAdapter().getItemCount());
        // A scroll far past the end brings the "Load More" row into layout so that click can find
        // it.
        rv.scrollBy(0, 100000);
        app.settle();
        app.click("Load More");
        // 27 is the 25 seeded batches plus the two the Store already holds, so the second page
        // added the rest.
        assertEquals(27, rv.getAdapter().getItemCount());

        shadowOf(batches).clickMenuItem(R.id.searchSMSReport);
        app.settle();
        Dialog search = ShadowDialog.getLatestDialog();
        ((Spinner) search.findViewById(R.id.spRoute)).setSelection(1);
        search(search);
        app.settle();
        // The search result replaces the 27 loaded rows rather than adding to them.
        assertEquals("[A new Java batch starts next week.]", rows(batches).toString());
    }

    /** A search after "Cancel" in the search popup still asks for one page of 25, on both screens. */
    @Test
    public void aSearchAfterCancelListsOnePage() {
        AppDriver app = new AppDriver();
        seedReminderBatches();
        for (int i = 0; i < 25; i++) {
            ObjectNode m = Store.obj();
            // "92000000" + (10 + i) keeps two digits at the end, giving ten-digit numbers
            // 9200000010 to 9200000034.
            m.put("instituteId", 1).put("gatewayRequestId", "GW-1001").put("mobile", "92000000" + (10 + i)).put("smsText", "Reminder " + i)
                    .put("sendDate", Store.iso(Store.today())).put("senderId", "DEMOIN").put("route", "Transactional").put("deliveryStatus", "DELIVERED");
            Store.get().insert("smsLogs", "smsLogId", m);
        }
        app.startAndLogin("Admin");
        SMSDeliveryReportActivity batches = (SMSDeliveryReportActivity) app.menu("smsDLR");
        RecyclerView rv = batches.findViewById(R.id.recyclerView);
        assertEquals(25, rv.getAdapter().getItemCount());
        app.menuItem(batches, R.id.searchSMSReport);
        app.clickInDialog("Cancel");
        app.menuItem(batches, R.id.searchSMSReport);
        app.clickInDialog("Search");
        // Cancelling the popup first must not change the page size the next search asks for.
        assertEquals(25, rv.getAdapter().getItemCount());

        row(batches, "Dear student, your installment is due today.").performClick();
        app.settle();
        MessageLogActivity log = app.followTo(MessageLogActivity.class);
        rv = log.findViewById(R.id.recyclerView);
        // The batch now holds more messages than fit on one page, so only 25 are listed.
        assertEquals(25, rv.getAdapter().getItemCount());
        app.menuItem(log, R.id.searchSMSReport);
        app.clickInDialog("Cancel");
        app.menuItem(log, R.id.searchSMSReport);
        app.clickInDialog("Search");
        assertEquals(25, rv.getAdapter().getItemCount());
    }

    /** Opened without the send request, the message log closes instead of failing. */
    @Test
    public void theMessageLogClosesWithoutItsSendRequest() {
        AppDriver app = new AppDriver();
        // The intent carries only entityName and lacks the send-request extra, so the screen is
        // expected to finish itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageLogActivity.class).putExtra("entityName", " at today");
        assertTrue(app.open(MessageLogActivity.class, intent).isFinishing());
    }

    /** An SMS sent from the app is listed in the delivery report with its counts, and opens its messages. */
    @Test
    public void anSmsSentFromTheAppIsListedWithItsMessages() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        SendNotificationActivity send = (SendNotificationActivity) app.menu("sendNotification");
        // the channel dialog, under the "Failed to load Templates" a multi-branch user gets (see SendNotificationActivityTest)
        Dialog channels = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvSMS) != null).findFirst().get();
        app.clickIn(channels.getWindow().getDecorView(), "SMS");
        app.click(R.id.etBatch);
        MultiBatchSearchAndSelectActivity picker = app.followTo(MultiBatchSearchAndSelectActivity.class);
        app.click("JFS-Morning");
        app.click(R.id.btnSave);
        // Robolectric does not hand a finished activity's result back by itself, so the picker's
        // result code and intent are delivered to the send screen here.
        shadowOf(send).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        app.settle();
        AppDriver.select(send, R.id.spTemplate, "Fees Reminder");
        app.settle();
        send.findViewById(R.id.btnSend).performClick();
        app.settle();
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Notification sent to 1 student(s)"));
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();

        SMSDeliveryReportActivity batches = (SMSDeliveryReportActivity) app.menu("smsDLR");
        // The sent SMS adds one batch to the two already stored.
        assertEquals(3, rows(batches).size());
        View sent = row(batches, "Dear Student, your fee installment is due. Please pay at the earliest. - Demo Institute");
        assertEquals("DEMOIN", shown(sent, R.id.tvShortCode));
        assertEquals("1", shown(sent, R.id.tvSMSSent));
        assertEquals("1", shown(sent, R.id.tvSMSConsumed));
        // 997 is one below the 998 shown for the stored fees batch, matching the single SMS
        // consumed.
        assertEquals("997", shown(sent, R.id.tvBalance));
        assertEquals("Transactional", shown(sent, R.id.tvTXNRoute));
        // A newly sent batch shows the waiting icon, and its message below is still SUBMITTED.
        assertEquals(View.VISIBLE, sent.findViewById(R.id.imgSMSWaiting).getVisibility());

        sent.performClick();
        app.settle();
        MessageLogActivity log = app.followTo(MessageLogActivity.class);
        assertEquals("[9000000106 SUBMITTED]", messages(log).toString());
    }

    private static void search(Dialog d) {
        // button1 is the dialog's positive button, the one that runs the search.
        d.findViewById(android.R.id.button1).performClick();
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message texts of the batches listed. */
    private static List<String> rows(SMSDeliveryReportActivity a) {
        // Children without tvDesc are skipped, so a row that is not a batch adds nothing to the
        // list.
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView desc = rv.getChildAt(i).findViewById(R.id.tvDesc);
            if (desc != null) {
                out.add(desc.getText().toString());
            }
        }
        return out;
    }

    private static View row(SMSDeliveryReportActivity a, String text) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView desc = rv.getChildAt(i).findViewById(R.id.tvDesc);
            // contentEquals compares with the shown CharSequence without converting it to a String
            // first.
            if (desc != null && text.contentEquals(desc.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no batch " + text + " in " + rows(a));
    }

    /** "mobile status" of each message listed. */
    private static List<String> messages(MessageLogActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView mobile = rv.getChildAt(i).findViewById(R.id.tvMobileNo);
            if (mobile != null) {
                out.add(mobile.getText() + " " + shown(rv.getChildAt(i), R.id.tvSMSStatus));
            }
        }
        return out;
    }

    /** 25 transactional batches of today, one page of the batch list. */
    private static void seedReminderBatches() {
        for (int i = 0; i < 25; i++) {
            ObjectNode b = Store.obj();
            // "GW-2" + i gives each seeded batch its own gateway id, GW-20 to GW-224.
            b.put("instituteId", 1).put("dos", Store.iso(Store.today())).put("route", "Transactional").put("gatewayRequestId", "GW-2" + i)
                    .put("totalSend", 1).put("balanceConsumed", 1).put("remainingBalance", 0).put("remark", "DEMOIN<br/>Reminder " + i);
            Store.get().insert("smsBatchLogs", "smsBatchLogId", b);
        }
    }
}
