/*
 * Receives push messages, converts their title and body from HTML to plain text, and may post a
 * system notification whose tap target depends on login state and the message action. Each message
 * with data is also passed to NotifWorker as one-time WorkManager work. That work carries the
 * converted text, the action, the timestamp, the institute id and the whole data map as JSON.
 * getPendingIntent decides whether a notification appears at all: a null intent means none is
 * shown, but the work is still enqueued. Any exception is caught and printed, so one bad message
 * does not crash the service.
 */
package net.selsavan.eisdigital.msg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.act.InboxActivity;
import net.selsavan.eisdigital.base.act.SplashActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.i("TEST FCM RECEIVE", remoteMessage.getData().get("title") + " --- " + remoteMessage.getData().get("body"));
            Map<String, String> msgMap = remoteMessage.getData();

            if (msgMap != null ) {
                String title = msgMap.get("title");
                String body = msgMap.get("body");
                String action = msgMap.get("action");
                // Serialized before the HTML conversion below, so jsonData keeps the title and
                // body exactly as sent, together with every other key such as action, msgDateTime
                // and instituteId.
                String jsonData = JsonUtil.objectToJson(msgMap);

                // Newlines become <br> tags, so line breaks reach htmlToText as HTML markup and
                // not as raw newlines; body goes through the same two steps.
                title = title.replace("\n", "<br>");
                title = UtilityService.htmlToText(title, getApplicationContext()).toString();
                body = body.replace("\n", "<br>");
                body = UtilityService.htmlToText(body, getApplicationContext()).toString();

                // A null result means getPendingIntent found no screen to open, so no system
                // notification is posted; the data still goes to the worker below.
                PendingIntent pendingIntent = getPendingIntent(action, jsonData);
                if(pendingIntent != null) {
                    sendNotification(title, body, pendingIntent);
                }

                // This is parsed only after the notification is posted. A missing or non-numeric
                // msgDateTime throws into the catch below, so the user still sees the notification
                // but no work is enqueued.
                Long msgDateTime = new Long(msgMap.get("msgDateTime"));
                // 0 means the message named no institute; NotifWorker replaces 0 with the
                // institute id stored in PrefHelper.
                Integer instId = 0;
                if (StringUtility.isNotEmpty(msgMap.get("instituteId"))) {
                    instId = Integer.parseInt(msgMap.get("instituteId"));
                }

                Data input = new Data.Builder()
                        .putString("title", title)
                        .putString("body", body)
                        .putString("action", action)
                        .putLong("msgDateTime", msgDateTime)
                        .putInt("instId", instId)
                        .putString("jsonData", jsonData)
                        .build();

                // Saving and syncing run in NotifWorker, not in this callback; every value travels
                // in the Data input under the keys NotifWorker reads.
                OneTimeWorkRequest msgWorker = new OneTimeWorkRequest.Builder(NotifWorker.class)
                        .setInputData(input)
                        .build();
                WorkManager.getInstance().enqueue(msgWorker);

            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Posts one notification with the given text and tap intent. On Android O and later it uses a
     * notification channel; on earlier versions it sets priority and vibration on the builder
     * instead.
     */
    private void sendNotification(String title, String body, PendingIntent pendingIntent) {

        Uri msgSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification;
        NotificationChannel notificationChannel;
        String NOTIFICATION_CHANNEL_ID;
        String NOTIFICATION_CHANNEL_NAME;
        NotificationManager notificationManager;
        // nextInt(8999) yields 0..8998, so ids fall in 1000..9998; for example, 0 gives 1000. With
        // random ids, a new message usually adds a notification instead of replacing the last one,
        // though two ids can match.
        int notificationId = new Random().nextInt(8999) + 1000;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = getString(R.string._eis_main_branch_icode) + "ChannelId";
            NOTIFICATION_CHANNEL_NAME = getString(R.string._eis_app_name) + " Channel";
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notification = new NotificationCompat.Builder(getBaseContext(), NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo_notif_small)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplication().getResources(),
                            R.drawable.logo_launcher))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body))
                    .setLights(Color.BLUE, 1, 1).setColor(Color.rgb(206, 236, 245))
                    .setSound(msgSound)
                    .setContentIntent(pendingIntent)
                    .build();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O a notification needs a channel, so the channel is created before
            // notify on every call; its id is the branch code resource followed by "ChannelId".
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(notificationId, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                    .setSmallIcon(R.drawable.logo_notif_small)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplication().getResources(),
                            R.drawable.logo_launcher))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{500, 500, 500, 500, 500})
                    .setLights(Color.BLUE, 1, 1)
                    .setColor(Color.rgb(206, 236, 245))
                    .setSound(msgSound)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        }
    }


    /**
     * Chooses what a tap opens. Without an access token it opens SplashActivity with request code
     * 0 and FLAG_UPDATE_CURRENT, so all such notifications share one PendingIntent. With a token
     * it asks InboxActivity for a screen matching the action and data. It falls back to the plain
     * inbox only when showNotifInApp allows the action, and otherwise returns null.
     */
    private PendingIntent getPendingIntent(String action, String jsonData) {
        PendingIntent pendingIntent = null ;
        Intent intent = null;
        if (StringUtility.isEmpty(PrefHelper.get(this).getAccessToken())) {
            intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            intent = InboxActivity.getNavigationIntent(this, action, jsonData);
            if(intent == null && NotifWorker.showNotifInApp(action)) {
                intent = new Intent(this, InboxActivity.class);
            }
            if(intent != null) {
                // If the target activity is already in the task, the activities above it are
                // cleared when the notification is tapped.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A request code of its own, so each notification keeps its own extras.
                pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);
            }
        }
        return pendingIntent ;
    }

}
