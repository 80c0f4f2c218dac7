/*
 * Three tests of the data-consent screens, each building one activity, clicking one button and
 * reading the result from GdprSettings and from the shadow's next started activity. The protocol
 * test serves a canned protocol/info answer from a temporary folder through LocalServer and points
 * OkHttpDataFetcher at it. It then polls the launcher until the launcher starts the protocol page,
 * and builds that page from the captured intent. The mail test reads the intent nested inside the
 * started one.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity;
import com.lanvaria.library.http.OkHttpDataFetcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class GdprConsentJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Refusing on the data notice records the refusal and goes on to home. */
    @Test
    public void refusalIsRecordedAndHomeOpens() {
        // The switch is set on first so the assertion below sees the click turn it off, not a
        // value left by an earlier test.
        GdprSettings.getInstance().setProductSwitch(true);
        ActivityGDPRNotify2 activity = Robolectric.buildActivity(ActivityGDPRNotify2.class).setup().get();
        // The left button of the second notice is the refusal.
        activity.findViewById(R.id.gdprAlert2BtnLeft).performClick();

        assertFalse(GdprSettings.getInstance().isProductSwitch());
        // getNextStartedActivity gives the first recorded start, which has to be home, and the
        // notice has to finish itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The launcher opens a protocol newer than the stored one, as the server sends it; confirming stores its version and goes on to home. */
    @Test(timeout = 20000)
    public void confirmingTheProtocolStoresItsVersion() throws Exception {
        // The default, set again: the refusal above outlives its test in GdprSettings' store.
        GdprSettings.getInstance().setProductSwitch(true);
        File answer = new File(folder.newFolder("server"), "protocol/info");
        answer.getParentFile().mkdirs();
        // The served answer has code "0", state 1 and a protocol at version 7 whose url is a
        // bundled asset page; version 7 is what the confirm click must store.
        Files.write(answer.toPath(), ("{\"code\":\"0\",\"message\":\"ok\",\"data\":"
                + "{\"state\":1,\"info\":{\"url\":\"file:///android_asset/web/p.html\",\"version\":7}}}").getBytes(StandardCharsets.UTF_8));
        Intent protocolPage;
        // The server root is the folder above protocol, so a request for /protocol/info is
        // answered from the file just written.
        try (LocalServer server = LocalServer.start(answer.getParentFile().getParentFile())) {
            // The fetcher's base URL is global state, so the finally sets it back to null even if
            // the wait fails.
            OkHttpDataFetcher.setServerUrl(server.baseUrl());
            MakeupStartupActivity launcher = Robolectric.buildActivity(MakeupStartupActivity.class).setup().get();
            // Idles the main looper and sleeps 20 ms between checks, giving the request time to be
            // answered; only the 20 s test timeout bounds this loop.
            while ((protocolPage = shadowOf(launcher).getNextStartedActivity()) == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            OkHttpDataFetcher.setServerUrl(null);
        }
        assertEquals(ActivityGDPRNotify1.class.getName(), protocolPage.getComponent().getClassName());
        // Building the page from the captured intent gives it the extras the launcher put on it.
        ActivityGDPRNotify1 activity = Robolectric.buildActivity(ActivityGDPRNotify1.class, protocolPage).setup().get();
        activity.findViewById(R.id.gdprAlert1Btn).performClick();

        // The stored version has to equal the 7 sent by the server.
        assertEquals(7, GdprSettings.getInstance().getProtocolVersion());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Other data requests go out as a mail to the privacy address. */
    @Test
    public void otherRequestsWriteToThePrivacyAddress() {
        MakeupGDPRMoreOptionsActivity activity = Robolectric.buildActivity(MakeupGDPRMoreOptionsActivity.class).setup().get();
        activity.findViewById(R.id.otherRequests).performClick();

        // The started intent carries the mail intent in its EXTRA_INTENT extra; the mail must be a
        // SENDTO whose recipient list is exactly the feedback address string.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.gdpr_feedback_email_to)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
