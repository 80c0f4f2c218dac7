/*
 * Exercises the launcher's three paths: straight to home, through a cached splash ad, and the
 * background fetch that caches the next splash ad. Each test gets a fresh LocalServer over a
 * temporary folder, set as the fetcher's base URL in @Before. @After clears the URL, closes the
 * server and removes the splash-ad key, because AppConfig prefs survive between tests of the
 * class. The cache key is splash_ad_url followed by the current language name, so every test
 * recomputes it from LanguageUtil.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.StartProgramTest.nextScreen;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.MakeupActivitySplashAdvert;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.http.OkHttpDataFetcher;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class MakeupStartupActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File root;
    private LocalServer server;

    /** The launcher asks its server for the splash ad and the GDPR protocol: the local one, which answers what a test writes. */
    @Before
    public void startServer() throws Exception {
        root = folder.newFolder("server");
        server = LocalServer.start(root);
        OkHttpDataFetcher.setServerUrl(server.baseUrl());
    }

    /** AppConfig keeps its prefs across tests of one class: drop the cached splash ad again. */
    @After
    public void dropCachedSplashAd() {
        // The URL is cleared before the server closes, so later requests don't aim at a closed
        // port.
        OkHttpDataFetcher.setServerUrl(null);
        server.close();
        String language = LanguageUtil.getLanguageName(org.robolectric.RuntimeEnvironment.getApplication());
        // Only the cached ad key is removed; other prefs the launcher wrote stay for the next
        // test.
        AppConfig.getPrefs().remove("splash_ad_url" + language);
    }

    /** Without a cached splash ad or a newer GDPR protocol the launcher goes on to home and closes. */
    @Test(timeout = 20000)
    public void launcherGoesOnToHome() throws Exception {
        MakeupStartupActivity activity = Robolectric.buildActivity(MakeupStartupActivity.class).setup().get();
        Intent next = nextScreen(activity);
        assertEquals(MakeupHomeActivity.class.getName(), next.getComponent().getClassName());
        // EXTRA_FROM_STARTUP is read with a false default, so it must be set explicitly for this
        // to pass.
        assertTrue(next.getBooleanExtra(MakeupHomeActivity.EXTRA_FROM_STARTUP, false));
        assertTrue(activity.isFinishing());
    }

    /** A cached splash ad opens its screen over home (which carries the launch link); skipping it closes it onto home. */
    @Test(timeout = 20000)
    public void cachedSplashAdShownThenSkipGoesOn() throws Exception {
        String language = LanguageUtil.getLanguageName(org.robolectric.RuntimeEnvironment.getApplication());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(root, "splash.png"));
        // The cached URL points at the local server's splash.png, so the splash screen can load a
        // real picture.
        AppConfig.getPrefs().put("splash_ad_url" + language, server.baseUrl() + "/splash.png");
        Intent launch = new Intent().putExtra("link", "airbrush://membership");
        MakeupStartupActivity launcher = Robolectric.buildActivity(MakeupStartupActivity.class, launch).setup().get();
        Intent splash = nextScreen(launcher);
        assertEquals(MakeupActivitySplashAdvert.class.getName(), splash.getComponent().getClassName());
        // The splash screen is started first and home second. Intents are read in start order, so
        // swapping these two reads would fail.
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MakeupHomeActivity.class.getName(), home.getComponent().getClassName());
        // The launch link passes through unchanged to the home intent, not to the splash one.
        assertEquals("airbrush://membership", home.getStringExtra("link"));

        MakeupActivitySplashAdvert activity = Robolectric.buildActivity(MakeupActivitySplashAdvert.class, splash).setup().get();
        // Tapping the timer is the skip action and closes the splash screen.
        activity.findViewById(R.id.tvTimer).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The launcher asks the server for the next splash ad and caches it for the next start. */
    @Test(timeout = 20000)
    public void nextSplashAdIsCachedFromTheServer() throws Exception {
        File answer = new File(root, "ad/getAdInfo");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"adInfos\":"
                + "[{\"adId\":1,\"adPicture\":\"http://127.0.0.1/next.png\",\"endTime\":0}]}}").getBytes(StandardCharsets.UTF_8));
        String key = "splash_ad_url" + LanguageUtil.getLanguageName(org.robolectric.RuntimeEnvironment.getApplication());
        // The built activity isn't kept: only its effect on the prefs is checked.
        Robolectric.buildActivity(MakeupStartupActivity.class).setup();
        // The fetch finishes off the test thread and may post back to the main looper. The loop
        // therefore idles and sleeps until the key is non-empty, bounded by the 20 s timeout.
        while (AppConfig.getPrefs().getString(key, "").isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("http://127.0.0.1/next.png", AppConfig.getPrefs().getString(key, ""));
    }
}
