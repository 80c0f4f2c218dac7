package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.http.OkHttpDataFetcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

import org.junit.After;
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

    /** AppConfig keeps its prefs across tests of one class: drop the cached splash ad again. */
    @After
    public void dropCachedSplashAd() {
        String language = LanguageUtil.getLanguageName(org.robolectric.RuntimeEnvironment.getApplication());
        AppConfig.getPrefs().remove("splash_ad_url" + language);
    }

    /** Without a cached splash ad the launcher goes straight on to home and closes. */
    @Test
    public void launcherGoesOnToHome() {
        MakeupStartupActivity activity = Robolectric.buildActivity(MakeupStartupActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MakeupHomeActivity.EXTRA_FROM_STARTUP, false));
        assertTrue(activity.isFinishing());
    }

    /** A cached splash ad is shown first; tapping its timer goes on to home with the launch link. */
    @Test
    public void cachedSplashAdShownThenSkipGoesOn() {
        String language = LanguageUtil.getLanguageName(org.robolectric.RuntimeEnvironment.getApplication());
        AppConfig.getPrefs().put("splash_ad_url" + language, "http://127.0.0.1:1/splash.png");
        Intent launch = new Intent().putExtra("link", "airbrush://membership");
        MakeupStartupActivity activity = Robolectric.buildActivity(MakeupStartupActivity.class, launch).setup().get();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tvTimer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MakeupHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("airbrush://membership", next.getStringExtra("link"));
    }

    /** The launcher asks the server for the next splash ad and caches it for the next start. */
    @Test(timeout = 20000)
    public void nextSplashAdIsCachedFromTheServer() throws Exception {
        File answer = new File(folder.newFolder("server"), "ad/getAdInfo");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"adInfos\":"
                + "[{\"adId\":1,\"adPicture\":\"http://127.0.0.1/next.png\",\"endTime\":0}]}}").getBytes(StandardCharsets.UTF_8));
        String key = "splash_ad_url" + LanguageUtil.getLanguageName(org.robolectric.RuntimeEnvironment.getApplication());
        try (LocalServer server = LocalServer.start(answer.getParentFile().getParentFile())) {
            OkHttpDataFetcher.setServerUrl(server.baseUrl());
            Robolectric.buildActivity(MakeupStartupActivity.class).setup();
            while (AppConfig.getPrefs().getString(key, "").isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("http://127.0.0.1/next.png", AppConfig.getPrefs().getString(key, ""));
        } finally {
            OkHttpDataFetcher.setServerUrl(null);
        }
    }
}
