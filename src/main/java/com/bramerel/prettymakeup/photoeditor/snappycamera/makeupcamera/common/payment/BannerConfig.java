/*
 * Provides one lazily created SPUtils instance over a separate preference file named by
 * BANNER_PREFS_NAME, kept apart from AppConfig's file.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.content.Context;

import com.lanvaria.library.common.util.SPUtils;
import com.renvozo.library.application.BaseApplication;

public class BannerConfig {

    public static final int BANNER_VALUE_ZERO = 0;
    public static final int BANNER_VALUE_ONE = 1;
    public static final int BANNER_VALUE_TWO = 2;
    /**
     * Same value as BANNER_VALUE_ONE.
     */
    public static final int BANNER_VALUE_ONE_ALT = 1;

    public static final String BANNER_PREFS_NAME = "BANNER_CONFIG_NAME";
    private static SPUtils bannerPrefs;

    public static final String REPLACE_AD_KEY = "replace_ad";

    public static SPUtils getBannerPrefs(Context context) {
        if (bannerPrefs == null)
            synchronized (AppConfig.class) {
                if (bannerPrefs == null) {
                    bannerPrefs = new SPUtils(context.getApplicationContext(), BANNER_PREFS_NAME);
                }
            }
        return bannerPrefs;
    }

    /**
     * Uses BaseApplication's application object, so this overload never needs a caller context.
     */
    public static SPUtils getBannerPrefs() {
        return getBannerPrefs(BaseApplication.getApplication());
    }
}
