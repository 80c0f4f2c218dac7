/*
 * Checks two push paths under Robolectric with AirBrushApplication as the app. In the first, a
 * delivered Firebase RemoteMessage must become a posted notification whose content intent targets
 * FirebaseNotificationReceiver, and that receiver must then start MakeupHomeActivity carrying the
 * message's link. In the second, PushApi.fetchPushToken must POST to /push/getToken on a
 * LocalServer fed with canned files from a temporary folder. That test changes the shared
 * OkHttpDataFetcher server URL and sets it back to null in finally, so later tests are not left
 * pointing at a closed server.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FirebaseNotificationReceiver;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.PushTokenInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.PushApi;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.OkHttpDataFetcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class PushJobTest {

    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so
     * canned server files never carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A push message becomes a notification whose tap opens home with the message's link. */
    @Test
    public void messageBecomesNotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The message carries only data entries: title must reach the notification title, and link
        // must survive through the tap all the way to the home screen.
        Robolectric.setupService(MyFirebaseMessagingService.class).deliver(new RemoteMessage.Builder("app")
                .addData("title", "New looks").addData("link", "airbrush://homepage").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) needs at least one posted notification; if nothing was posted, this fails with
        // IndexOutOfBoundsException instead of an assertion message.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New looks", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The shadow exposes the Intent wrapped inside the PendingIntent, so the tap can be
        // replayed without the system.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FirebaseNotificationReceiver.class.getName(), tap.getComponent().getClassName());

        // Calling onReceive directly replays the tap without a system broadcast.
        new FirebaseNotificationReceiver().onReceive(app, tap);
        // getNextStartedActivity takes the next activity started on the application; null here
        // means the receiver started nothing.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MakeupHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("airbrush://homepage", home.getStringExtra("link"));
    }

    /** The push token request goes to the app server, here the local one. */
    @Test(timeout = 20000)
    public void pushTokenIsSentToTheServer() throws Exception {
        File root = folder.newFolder("server");
        File answer = new File(root, "push/getToken");
        answer.getParentFile().mkdirs();
        // The canned reply sits at push/getToken under the server root, which is the path the
        // request is later asserted to hit; code "0" with an empty data object is what the
        // callback is expected to report as success.
        Files.write(answer.toPath(), "{\"code\":\"0\",\"message\":\"ok\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        try (LocalServer server = LocalServer.start(root)) {
            OkHttpDataFetcher.setServerUrl(server.baseUrl());
            // The callback may run on another thread, so the latch and the AtomicBoolean carry its
            // result back to the test thread with cross-thread visibility.
            CountDownLatch done = new CountDownLatch(1);
            AtomicBoolean ok = new AtomicBoolean();
            PushApi.fetchPushToken(new ResponseCallback<PushTokenInfos>() {
                @Override
                public void onCallback(boolean success, String code, String message, DataModel<PushTokenInfos> dataModel) {
                    ok.set(success);
                    done.countDown();
                }
            });
            // Fifteen seconds stays under the 20-second test timeout, so a hang fails at this
            // assertion instead of at the JUnit timeout.
            assertTrue(done.await(15, TimeUnit.SECONDS));
            assertTrue(ok.get());
            // requests() lists what the server received, in order; the first entry must be the
            // token request.
            assertEquals("POST", server.requests().get(0).method);
            assertEquals("/push/getToken", server.requests().get(0).path);
        } finally {
            OkHttpDataFetcher.setServerUrl(null);
        }
    }
}
