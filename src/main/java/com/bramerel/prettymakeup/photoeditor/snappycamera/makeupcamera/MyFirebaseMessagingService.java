/*
 * Turns each incoming data message into a system notification. onMessageReceived logs every key
 * and value, then passes the data map to sendNotification. sendNotification reads the link, title
 * and body entries, wraps an optional link in a broadcast intent for FirebaseNotificationReceiver,
 * and posts the notification on the default channel. The static counter gives each message its own
 * request code and notification id, so a newer message does not replace an earlier one.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FirebaseNotificationReceiver;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Pre-incremented for each message, so the first notification uses id 2. Being static, it is
     * shared by all instances and starts again from 1 when the process restarts.
     */
    private static int notificationId = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with an empty data map produces no notification at all.
        if (remoteMessage.getData().size() > 0) {
            for (String key : remoteMessage.getData().keySet()) {
                LogUtils.logDebug("jorin", " remoteMessage : key = " + key + "  value = " + remoteMessage.getData().get(key));
            }
            sendNotification(remoteMessage.getData());
        }
    }

    private void sendNotification(Map<String, String> data) {
        String link = data.get("link");
        Intent intent = new Intent(this, FirebaseNotificationReceiver.class);
        if (!TextUtils.isEmpty(link)) {
            intent.putExtra("link", link);
        }
        intent.setAction("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.FirebaseNotificationReceiver");
        // The fresh counter value is used as the request code, which keeps each message's
        // PendingIntent separate so FLAG_UPDATE_CURRENT cannot overwrite another message's link
        // extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (++notificationId),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = data.get("title");
        String body = data.get("body");
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default_notification_channel_id")
                .setSmallIcon(R.drawable.ic_push_lollipop)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // A missing or empty title or body falls back to a fixed default text.
        notificationBuilder.setContentTitle(TextUtils.isEmpty(title) ? "AirBrush" : title)
                .setContentText(TextUtils.isEmpty(body) ? "AirBrush" : body);

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. On those versions the builder's channel id must match a
        // registered channel, and creating a channel that already exists again does no harm.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel("default_notification_channel_id", "airbrush", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        if (notificationManager != null) {
            notificationManager.notify( notificationId, notificationBuilder.build());
        }

    }
}
