package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.imageloader.ImageLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.SplashAdvertFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.ImageResourceLoadTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.priority.Priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Launcher: shows the cached splash ad of the current language when there is a valid one (the
 * SplashAdvertFragment counts down and calls forceGoOnStartup), asks the server for the next one
 * (StartupAdCallback caches it), and goes on to the home screen.
 */
public class MakeupStartupActivity extends BaseFragmentActivity {
    private static ExecutorService startupExecutor;

    /**
     * The cached splash ad URL of the current language, read at start; StartupAdCallback stores a
     * new ad only when its URL differs from this one.
     */
    String splashAdUrl;
    private boolean wentOn;

    /**
     * Creates the startup executor once and preloads the cached splash ad image on it, so the
     * next start can show it at once.
     */
    public static synchronized void warmUpExecutor() {
        if (startupExecutor == null) {
            startupExecutor = Executors.newSingleThreadExecutor();
        }
        startupExecutor.execute(() -> new ImageResourceLoadTask(Priority.LEVEL_MEDIUM).execute());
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
        splashAdUrl = AppConfig.getPrefs().getString("splash_ad_url" + language, "");
        // The request refreshes the cache for the next start; this start uses what is cached now.
        BusinessUtils.fetchSplashAd(new StartupAdCallback(this), PurchaseEntitlementKt.isFreeEnabled());
        warmUpExecutor();
        if (shouldShowSplashAd(language)) {
            showSplashAd();
        } else {
            forceGoOnStartup(null);
        }
    }

    /**
     * A splash ad is shown only to users without the ad-free entitlement, when a URL is cached
     * and its end time (milliseconds, 0 for none) has not passed.
     */
    private boolean shouldShowSplashAd(String language) {
        if (PurchaseEntitlementKt.isFreeEnabled() || TextUtils.isEmpty(splashAdUrl)) {
            return false;
        }
        long endTime = AppConfig.getPrefs().get("splash_ad_end_time" + language, 0L);
        if (endTime > 0 && endTime < System.currentTimeMillis()) {
            clearSplashAdCache(language);
            return false;
        }
        return true;
    }

    private void showSplashAd() {
        SplashAdvertFragment fragment = new SplashAdvertFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_splash_container, fragment)
                .commitNow();
        View view = fragment.getView();
        if (view != null) {
            ImageLoader.getInstance().display(this, (ImageView) view.findViewById(R.id.ivAdBg), splashAdUrl);
        }
    }

    /**
     * Drops the cached splash ad of the given language.
     */
    void clearSplashAdCache(String language) {
        AppConfig.getPrefs().remove("splash_ad_url" + language);
        AppConfig.getPrefs().remove("splash_ad_end_time" + language);
        AppConfig.getPrefs().remove("splash_ad_replace_ad" + language);
    }

    /**
     * Leaves the startup screen for home, once. A null link takes the "link" extra that the
     * launch intent may carry (e.g. from a notification); home opens a non-empty link.
     */
    public void forceGoOnStartup(String link) {
        if (wentOn || isFinishing()) {
            return;
        }
        wentOn = true;
        if (link == null) {
            link = getIntent() == null ? null : getIntent().getStringExtra("link");
        }
        if (TextUtils.isEmpty(link)) {
            IntentNavigator.startHome(this);
        } else {
            IntentNavigator.startHomeWithExtra(this, "link", link);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The startup screen can't be left backwards; the ad or the start goes on by itself.
    }
}
