/*
 * Checks three app-wide pieces: the default crash handler, the reminder alarm with its
 * notification, and the link router. The crash test replaces the JVM-wide default handler with a
 * recorder and restores it in finally, so later tests get the original back even when an assertion
 * fails. The alarm test follows the chain alarm, pending intent, receiver, notification, pending
 * intent. It reads each saved intent through Robolectric shadows instead of waiting for real time
 * to pass.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AirbrushUri;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AlarmScheduler;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class CrashAlarmDeepLinkJobTest {

    /** The crash handler swallows only the known Play-services race off the main thread. */
    @Test
    public void crashHandlerSwallowsOnlyTheKnownRace() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // The recorder is installed before register(). Whatever the handler passes on can then
        // only land in passedOn, the default at registration time.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            CrashHandler handler = CrashHandler.Companion.getInstance();
            handler.register();
            // The thread is never started. It only serves as a non-main thread to name as the
            // failing one.
            Thread worker = new Thread(() -> { });
            IllegalStateException race = new IllegalStateException("Results have already been set");
            // The fake frames give the exception the shape of the known race, a Preconditions
            // check called from Task.set, to go with its message.
            race.setStackTrace(new StackTraceElement[]{
                    new StackTraceElement("x.Preconditions", "check", "Preconditions.java", 1),
                    new StackTraceElement("x.Task", "set", "Task.java", 2)});
            RuntimeException other = new RuntimeException("boom");
            handler.uncaughtException(worker, race);
            handler.uncaughtException(worker, other);
            // Comparing with a singleton list proves two things at once: the race was dropped, and
            // the other exception was passed on exactly once.
            assertEquals(Collections.singletonList(other), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The reminder alarm fires AlarmReceiver, whose notification opens the launcher. */
    @Test
    public void reminderAlarmShowsNotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmScheduler.scheduleAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's operation is a PendingIntent whose shadow keeps the wrapped
        // intent, so the target can be checked without the alarm firing.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // Calling onReceive directly with the saved intent runs what the system would run when the
        // alarm fires.
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) needs the receiver to have posted at least one notification; an empty list throws
        // here.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MakeupStartupActivity.class.getName(), open.getComponent().getClassName());
    }

    /** App links are opened inside the app, web links in the browser, anything else is refused. */
    @Test
    public void deepLinksGoWhereTheirSchemeSays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The membership link uses the app's own scheme. The started intent must therefore keep
        // the link as its data and be restricted to this package.
        assertTrue(AirbrushUri.isAirbrushScheme(AirbrushUri.MEMBERSHIP_URI));
        assertTrue(IntentNavigator.openLink(activity, AirbrushUri.MEMBERSHIP_URI));
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirbrushUri.MEMBERSHIP_URI, inApp.getDataString());
        assertEquals(activity.getPackageName(), inApp.getPackage());

        // An http link goes out as a plain ACTION_VIEW, and openLink reports it as handled.
        assertTrue(IntentNavigator.openLink(activity, "http://app.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // A scheme outside both routes makes openLink return false.
        assertFalse(IntentNavigator.openLink(activity, "ftp://app.example/"));
    }
}
