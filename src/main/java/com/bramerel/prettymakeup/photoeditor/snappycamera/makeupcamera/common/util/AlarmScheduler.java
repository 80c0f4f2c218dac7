/*
 * Schedules or cancels one broadcast to AlarmReceiver through AlarmManager. Both methods build the
 * same PendingIntent (request code 0 with the same explicit intent), which is what lets
 * cancelAlarm match the alarm that scheduleAlarm set.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AlarmReceiver;

public class AlarmScheduler {
    private static final int ALARM_INTERVAL_MS = 500;

    public static void cancelAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
    }

    public static void scheduleAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The trigger time is now, so the alarm fires right away. Before API 19 set is exact, and
        // from 19 on setExact is needed to avoid the system deferring the alarm.
        if (Build.VERSION.SDK_INT < 19) {
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        } else {
            alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        }
    }
}
