/*
 * Routes the app start, deciding once, through wentOn, between the GDPR screens and home.
 * initData() reads the cached splash ad for the device language and decides whether to show it,
 * then starts a background ad refresh for the next launch. When consent is required it waits for
 * the protocol request, whose answer reaches goOn() on the UI thread; otherwise it goes straight
 * to forceGoOnStartup(). Cache keys are the prefix plus the language name, so each language keeps
 * its own ad. Back is blocked, because leaving must happen through one of these paths.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.http.DataModel;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.MakeupActivitySplashAdvert;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.GdprSdkManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.GdprSettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.ProtocolData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.ImageResourceLoadTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.priority.Priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Launcher: asks the server for the next splash ad (StartupAdCallback caches it) and, where GDPR
 * consent is required, for the current protocol. A protocol newer than the one the user accepted
 * opens the GDPR screens, which lead on to home; otherwise home opens, beneath the splash ad screen
 * when a valid ad of the current language is cached.
 */
public class MakeupStartupActivity extends BaseFragmentActivity {
    /**
     * Static, so it is created at most once per process and shared by every startup screen; it is
     * built lazily under the class lock.
     */
    private static ExecutorService startupExecutor;

    /**
     * The cached splash ad URL of the current language, read at start; StartupAdCallback stores a
     * new ad only when its URL differs from this one.
     */
    String splashAdUrl;
    private boolean showSplashAd;
    private boolean wentOn;

    /**
     * Creates the startup executor once and, when a splash ad is cached for the current language,
     * preloads its image on it, so the ad screen can show it at once.
     */
    public static synchronized void warmUpExecutor() {
        if (startupExecutor == null) {
            startupExecutor = Executors.newSingleThreadExecutor();
        }
        String language = LanguageUtil.getLanguageName(BaseApplication.getApplication());
        // The image is preloaded only when a URL is cached for the current language; the end time
        // is not checked here.
        if (!TextUtils.isEmpty(AppConfig.getPrefs().getString("splash_ad_url" + language, ""))) {
            startupExecutor.execute(() -> new ImageResourceLoadTask(Priority.LEVEL_MEDIUM).execute());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash_advert;
    }

    @Override
    protected void initWidgets() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String language = LanguageUtil.getLanguageName(this);
        // Must be read before shouldShowSplashAd(), which tests this field.
        splashAdUrl = AppConfig.getPrefs().getString("splash_ad_url" + language, "");
        showSplashAd = shouldShowSplashAd(language);
        // The request refreshes the cache for the next start; this start uses what is cached now.
        BusinessUtils.fetchSplashAd(new StartupAdCallback(this), PurchaseEntitlementKt.isFreeEnabled());
        warmUpExecutor();
        // Without required consent there is no protocol to check, so the start goes on without
        // waiting for the network.
        if (GdprSdkManager.isConsentRequired()) {
            BusinessUtils.fetchProtocol(GdprSettings.getInstance().getProtocolVersion(), new ResponseCallback<ProtocolData>() {
                @Override
                public void onCallback(boolean success, String code, String message, DataModel<ProtocolData> dataModel) {
                    // dataModel is used only on success; a failed request becomes null and so goes
                    // on to home.
                    final ProtocolData protocol = success ? dataModel.data : null;
                    // The answer comes on the http thread.
                    runOnUiThread(() -> goOn(protocol));
                }
            });
        } else {
            forceGoOnStartup(null);
        }
    }

    /**
     * Opens the GDPR screens when the server's protocol is newer than the stored one; a failed
     * request or an older protocol goes on as usual.
     */
    private void goOn(ProtocolData protocol) {
        // Guards against a late network answer after the screen has already moved on or is
        // closing.
        if (wentOn || isFinishing()) {
            return;
        }
        if (protocol != null && protocol.isActive()
                && protocol.getVersion() > GdprSettings.getInstance().getProtocolVersion()) {
            // Set before navigating, so a later call to forceGoOnStartup() returns at once.
            wentOn = true;
            IntentNavigator.startGdprProtocol(this, protocol);
            finish();
        } else {
            forceGoOnStartup(null);
        }
    }

    /**
     * A splash ad is shown only to users without the ad-free entitlement, when a URL is cached
     * and its end time (milliseconds, 0 for none) has not passed.
     */
    private boolean shouldShowSplashAd(String language) {
        // An entitled user never sees an ad, whatever is cached.
        if (PurchaseEntitlementKt.isFreeEnabled() || TextUtils.isEmpty(splashAdUrl)) {
            return false;
        }
        long endTime = AppConfig.getPrefs().get("splash_ad_end_time" + language, 0L);
        // With an end time of 1000 and a current time of 2000, the ad has expired, so its cache is
        // dropped and no ad shows; an end time of 0 never expires.
        if (endTime > 0 && endTime < System.currentTimeMillis()) {
            clearSplashAdCache(language);
            return false;
        }
        return true;
    }

    /**
     * Drops the cached splash ad of the given language.
     */
    void clearSplashAdCache(String language) {
        // All three keys of this language are removed together, so a partly cleared ad is not left
        // behind.
        AppConfig.getPrefs().remove("splash_ad_url" + language);
        AppConfig.getPrefs().remove("splash_ad_end_time" + language);
        AppConfig.getPrefs().remove("splash_ad_replace_ad" + language);
    }

    /**
     * Leaves the startup screen for home, once, with the splash ad screen on top when an ad is to
     * be shown (it closes itself onto home). A null link takes the "link" extra that the launch
     * intent may carry (e.g. from a notification); home opens a non-empty link.
     */
    public void forceGoOnStartup(String link) {
        if (wentOn || isFinishing()) {
            return;
        }
        wentOn = true;
        if (link == null) {
            // An explicit link passed in takes precedence over the launch intent's extra.
            link = getIntent() == null ? null : getIntent().getStringExtra("link");
        }
        if (TextUtils.isEmpty(link)) {
            IntentNavigator.startHome(this);
        } else {
            IntentNavigator.startHomeWithExtra(this, "link", link);
        }
        // Home starts first and the ad screen second, so the ad sits on top and closes onto home.
        if (showSplashAd) {
            startActivity(new Intent(this, MakeupActivitySplashAdvert.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The startup screen can't be left backwards; the start goes on by itself.
    }
}
