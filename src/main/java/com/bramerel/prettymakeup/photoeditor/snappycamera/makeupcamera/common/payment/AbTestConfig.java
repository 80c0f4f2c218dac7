/*
 * Names the remote keys for A/B tests and pricing experiments and offers static lookups for them.
 * getString and getConfig both pass through to getConfigString, and getBoolean passes through to
 * getConfigBoolean, so those two methods are the only places a configured value is read.
 * isAbTestMatched builds on getConfigString to compare a test's assigned value against an expected
 * one, and a test-helper switch can force every match.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.text.TextUtils;

import com.lanvaria.library.common.util.LogUtils;

public class AbTestConfig {
    private static final String homepageBannerAbKey = "ABTesting_Homepage_Banner";
    private static final String nativeAdsLockScreenKey = "native_ads_android_lock_screen";
    private static final String nativeAdsSaveKey = "native_ads_android_save";
    private static final String adsBusinessConfigKey = "ads_android_business_config";
    private static final String rewardVideoChannelAbKey = "abtest_reward_video_ad_channel_v2"; //激励广告
    private static final String moreFreeWatermarkAbKey = "native_abtest_more_free_and_watermark";

    private static final String pricingProductId3moKey = "pricing_test_aa_product_id_3mo";
    private static final String pricingProductId12moKey = "pricing_test_aa_product_id_12mo";

    private String tag = AbTestConfig.class.getSimpleName();

    private void logFetchStart() {
        LogUtils.logErrorMessage(tag, "start fetchConfig");
    }


    public void refreshConfig() {
    }

    private void fetchConfig() {
    }

    private void putConfig(String key, String value) {
    }

    public static String getConfigString(String mapKey, String defValue) {
        return null;
    }

    public static boolean getConfigBoolean(String mapKey, boolean defValue) {
        return false;
    }

    public static String getString(String mapKey, String defValue) {
        return getConfigString(mapKey, defValue);
    }

    public static String getConfig(String mapKey, String defValue) {
        return getConfigString(mapKey, defValue);
    }

    public static boolean getBoolean(String mapKey, boolean defValue) {
        return getConfigBoolean(mapKey, defValue);
    }

    /**
     * Returns true when the key's configured value, read with an empty-string default, equals
     * value. TextUtils.equals does the comparison, so a null on either side does not throw.
     */
    public static boolean isAbTestMatched(String key, String value) {
        // When the make_ab_effective test flag is on, every key and value counts as matched, so
        // any branch guarded by this check is taken.
        if (com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.AbTestHelper.isEnabled("make_ab_effective")) {
            return true;
        }
        return TextUtils.equals(value, AbTestConfig.getConfigString(key, ""));
    }

}
