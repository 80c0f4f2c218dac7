/*
 * Shows the reminder notification when the alarm fires.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * The reminder alarm (AlarmScheduler, and the home screen's reminder): shows a notification that
 * opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "default_notification_channel_id";
    /**
     * Used both as the PendingIntent request code and as the notification id, so a later reminder
     * replaces the earlier one instead of stacking.
     */
    private static final int REMINDER_ID = 0x7e01;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = new Intent(context, MakeupStartupActivity.class);
        // A receiver has no activity task, so the launch needs a new task.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REMINDER_ID, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service there is nothing to post to, and the alarm is dropped silently.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O; creating a channel that already exists with
            // this id has no effect, so doing this on every alarm is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "airbrush", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push_lollipop)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_content))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(REMINDER_ID, builder.build());
    }
}
