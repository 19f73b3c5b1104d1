/*
 * Feeds four kinds of push message into MyFirebaseMessagingService within one test and checks what
 * each leaves behind: a shown notification and a stored inbox entry, a form config refetch that
 * adds neither, per-item notification intents, and a cleared login. The test logs in as Admin,
 * restarts WorkManager against that app, and then calls settle after every message so that queued
 * work has finished before anything is read. Notification and inbox counts carry over from step to
 * step, so each later assertion depends on the messages that came before it.
 */
package net.selsavan.eisdigital.msg;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.RemoteMessage;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.base.act.InboxActivity;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.dao.PushNotificationHandlerService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages reach MyFirebaseMessagingService, which notifies and hands them to NotifWorker. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * WorkManager starts from its initializer in the app's manifest, which the platform creates with the app and
     * Robolectric on first use. WorkManager keeps its instance in statics, which outlive the app of an earlier test.
     */
    private static void startWorkManager(Context context) throws Exception {
        // Both static fields are nulled so that a WorkManager left over from an earlier test's app
        // cannot be reused; the next start must bind to this test's context.
        Class<?> impl = Class.forName("androidx.work.impl.WorkManagerImpl");
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = impl.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Asking for the client by the initializer's authority makes the provider get created, and
        // that creation is what starts WorkManager again; a null client fails the test here,
        // before any message is sent.
        assertNotNull(context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".workmanager-init"));
    }

    /**
     * The extra strings are read as key/value pairs, so "tag", "MSG_FEE_DUE" becomes data
     * tag=MSG_FEE_DUE; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage message(String title, String body, String action, String... extra) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", body);
        data.putString("action", action);
        data.putString("msgDateTime", String.valueOf(System.currentTimeMillis()));
        // Institute 1 matches the institute id used for the config lookup further down.
        data.putString("instituteId", "1");
        for (int i = 0; i < extra.length; i += 2) {
            data.putString(extra[i], extra[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void messagesAreNotifiedStoredAndActedOn() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        // WorkManager is restarted after login and before the first message, with the logged-in
        // activity as its context.
        startWorkManager(home);
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        // The body keeps its newline, and the inbox check below expects it unchanged.
        fcm.onMessageReceived(message("Fees due", "Pay by\nFriday", "ACT_STU_PAYMENT_REMINDER", "tag", "MSG_FEE_DUE"));
        app.settle();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Fees due", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's tap target is read from the pending intent's saved intent, not by
        // firing it.
        assertEquals(InboxActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        PushNotificationHandlerService inbox = new PushNotificationHandlerService(home);
        inbox.open();
        assertEquals(1, inbox.findInboxMessageList().size());
        assertEquals("Pay by\nFriday", inbox.findInboxMessageList().get(0).getBody());

        // a configuration change on the server: nothing shown or kept, the form config is fetched again
        ObjectNode hide = Store.get().first("formConfig", r -> "hide_complete_income".equals(Store.text(r, "propName")));
        // The server value is changed before the configuration push, so reading true afterwards
        // can only come from a refetch.
        hide.put("propValue", "true");
        fcm.onMessageReceived(message("", "", "ACT_UPDATE_CONFIGURATION"));
        app.settle();
        InstFormConfigDao config = new InstFormConfigDao(home);
        config.open();
        assertTrue(config.getConfigBoolean(ConfigPropName.hide_complete_income, ConfigFormName.institute_common_setting, 1));
        // Still one notification and one inbox entry: the configuration push added to neither
        // count.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(1, inbox.findInboxMessageList().size());

        // two lecture-data pushes: the later one's notification opens its own item, not the earlier's
        fcm.onMessageReceived(message("New notes", "Chapter 1", "ACT_LECTURE_DATA", "lmsLectureDataId", "2"));
        fcm.onMessageReceived(message("New video", "Introduction to Java", "ACT_LECTURE_DATA", "videoId", "1"));
        app.settle();
        // The notification is picked by its title rather than by position, so the order of the
        // shown list does not matter.
        Notification video = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "New video".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // A default of 0 makes a missing extra fail; videoId 1 belongs to the later push, not to
        // lmsLectureDataId 2.
        assertEquals(1, shadowOf(video.contentIntent).getSavedIntent().getIntExtra("videoId", 0));

        // forced logout: the local session is cleared
        fcm.onMessageReceived(message("Logged out", "Your session ended", "ACT_FORCE_LOGOUT"));
        app.settle();
        assertFalse(PrefHelper.isUserLoggedIn(home));
    }
}
