/*
 * Robolectric tests of the app's startup config load and the dialogs built from it, run against a
 * LocalServer that serves a JSON file from a temporary folder. Each config test writes the JSON
 * and starts the server, then points the app at it through a system property before calling
 * AdsUtil.start. It then idles the main looper until the config's effect shows: either the
 * more-apps list is filled or an update dialog appears. tearDown clears the property and closes
 * the server, so no test sees another's. The third test drives RateApp alone, with no server.
 */
package com.welteno.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.welteno.camera.other.GetDataAppConfig;
import com.welteno.camera.other.MoreApps;
import com.welteno.camera.other.RateApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsStartAndDialogsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;

    /**
     * Clears the property so a later test is never pointed at a closed server; server stays null
     * in a test that never started one.
     */
    @After
    public void tearDown() {
        System.clearProperty("lanvaria.server.url");
        if (server != null) {
            server.close();
        }
    }

    /**
     * Config reply with one AppUpdate block, whose compulsory and update flags are 0, and one
     * AppMoreInfo entry. The second test flips both flags by exact text replacement, so the
     * fragments "compulsory":0 and "update":0 must stay written exactly this way.
     */
    private static final String CONFIG = "{\"AppUpdate\":{\"pkg_name\":\"demo.next\",\"compulsory\":0,"
            + "\"version\":\"2.0\",\"about1\":\"a\",\"about2\":\"b\",\"about3\":\"c\",\"update\":0},"
            + "\"AppMoreInfo\":[{\"app_name\":\"Demo Notes\",\"pkg_name\":\"demo.notes\",\"dev_name\":\"d\","
            + "\"short_des\":\"notes\",\"url_icon\":\"\",\"url_icon_more\":\"\",\"url_cover\":\"\",\"download\":\"1\","
            + "\"rating\":\"5\",\"volume_rate\":\"1\",\"size\":\"1\",\"category\":\"c\",\"what_new1\":\"\","
            + "\"what_new2\":\"\",\"url_ss1\":\"\",\"url_ss2\":\"\",\"url_ss3\":\"\",\"url_ss4\":\"\"}]}";

    @Test
    public void startLoadsAppConfigThenMoreAppsAndRateDialogsOpen() throws Exception {
        File root = tmp.newFolder("server");
        // The file sits at the same relative path that the first recorded request is asserted to
        // hit below.
        File config = new File(root, "api/json/get/NJ7hFFZ4d");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        server = LocalServer.start(root);
        // Set before AdsUtil.start; the path assertion below confirms the config request reached
        // this server.
        System.setProperty("lanvaria.server.url", server.baseUrl());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A static field, which Robolectric does not reset between tests, is cleared so the wait
        // loop cannot pass on a list left by an earlier test.
        GetDataAppConfig.appMoreInfoArray = null;
        AdsUtil.start(activity);
        AdsUtil.loadAndRunads(activity, "gift_ads");
        // Main-looper work runs only when the test idles the looper, so each pass idles it and
        // sleeps 20 ms for background work. The 200 passes cap the wait at about 4 s before the
        // assertions fail.
        for (int i = 0; i < 200 && (GetDataAppConfig.appMoreInfoArray == null
                || GetDataAppConfig.appMoreInfoArray.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs any main-thread work posted during the last pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/api/json/get/NJ7hFFZ4d", server.requests().get(0).path);
        assertEquals("demo.notes", GetDataAppConfig.appMoreInfoArray.get(0).getPkg_name());

        AlertDialog more = MoreApps.showMoreApp(activity, false);
        assertTrue(more.isShowing());
        // The list row joins the entry's app_name and short_des with " - ".
        assertEquals("Demo Notes - notes", more.getListView().getAdapter().getItem(0));
        more.dismiss();

        AlertDialog rate = RateApp.showRateNow(activity, false);
        assertTrue(rate.isShowing());
        // The click opens the store page for this app's own package; idling lets any work the
        // click posted run before the started intent is read.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // Once rated, the later prompt is skipped and the screen closes at once.
        assertNull(RateApp.showRateLater(activity, 1, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void compulsoryUpdateStaysAfterTheUpdateTap() throws Exception {
        File root = tmp.newFolder("server");
        File config = new File(root, "api/json/get/NJ7hFFZ4d");
        config.getParentFile().mkdirs();
        // Both flags set to 1 make the update prompt appear on start and be compulsory.
        Files.write(config.toPath(), CONFIG.replace("\"compulsory\":0", "\"compulsory\":1")
                .replace("\"update\":0", "\"update\":1").getBytes(StandardCharsets.UTF_8));
        server = LocalServer.start(root);
        System.setProperty("lanvaria.server.url", server.baseUrl());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsUtil.start(activity);
        // Same bounded wait as above, here until any AlertDialog has been shown.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The update's store intent targets the AppUpdate pkg_name, demo.next, not this app's
        // package as the rate dialog did.
        assertEquals("market://details?id=demo.next", shadowOf(activity).getNextStartedActivity().getDataString());
        // Back from the store without installing, the compulsory prompt is still there.
        assertTrue(update.isShowing());
    }

    @Test
    public void rateLaterShowsOnlyOnEveryNthCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With 2 as the count, the first call shows nothing and returns null, and the second
        // returns a showing dialog; false leaves the activity running, unlike the true passed in
        // the first test.
        assertNull(RateApp.showRateLater(activity, 2, false));
        AlertDialog second = RateApp.showRateLater(activity, 2, false);
        assertTrue(second.isShowing());
        assertFalse(activity.isFinishing());
    }
}
