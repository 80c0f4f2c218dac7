/*
 * Keeps the user's consent switches and privacy-protocol version state in the "gdpr_config"
 * preference store, reached through one lazily created instance per process. Each getter supplies
 * a default when its key was never written: the product, feedback and personalized-ads switches
 * default to on, the accepted protocol version to 0, the unread version to PRIVACY_ALERT_VERSION,
 * and the URL to an empty string. isProtocolUpdateRequired combines the product switch with an
 * AppStatus to decide whether a newer app build must show the protocol again.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr;

import android.content.Context;

import com.lanvaria.library.common.util.AppContextHolder;
import com.lanvaria.library.common.util.PreferenceStore;
import com.renvozo.library.math.app.AppUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.AppStatus;

public class GdprSettings {


    /**
     * Holds a %s placeholder, so the path is only usable after it has been filled, for example
     * with String.format.
     */
    public static String PRIVACY_ALERT_URL = "file:///android_asset/web/ABPrivacyAlert-%s-20191010.html";
    /**
     * Returned by getUnreadProtocolVersion until some version has been stored.
     */
    public static int PRIVACY_ALERT_VERSION = 10032;

    private PreferenceStore prefs;
    private String prefName = "gdpr_config";
    private String keyProductSwitch = "gdpr_product_switch";
    private String keyFeedbackSwitch = "gdpr_feedback_and_communication_switch";
    private String keyPersonalizedAdsSwitch = "gdpr_personalized_ads_switch";
    private String keyProtocolVersion = "gdpr_protocol_version";
    private String keyUnreadProtocolVersion = "gdpr_unread_protocol_version";
    private String keyForceUpdateProtocol = "gdpr_is_force_update_protocol";
    private String keyProtocolUrl = "gdpr_protocol_url";
    private String keyUserCheckedGdpr = "is_user_check_gdpr_option";
    private static GdprSettings sInstance;

    /**
     * Double-checked creation under the class lock. The instance binds to the context from
     * AppContextHolder on the first call, so that holder must be ready before anything calls here.
     */
    public static GdprSettings getInstance() {
        if (sInstance == null) {
            synchronized (GdprSettings.class) {
                if (sInstance == null) {
                    sInstance = new GdprSettings(AppContextHolder.getContext());
                }
            }
        }
        return sInstance;
    }

    private GdprSettings(Context context) {
        prefs = new PreferenceStore(context, prefName);
    }

    public boolean isProductSwitch() {
        return prefs.getBoolean(keyProductSwitch, true);
    }

    public void setProductSwitch(boolean enable) {
        prefs.putBoolean(keyProductSwitch, enable);
    }

    public int getProtocolVersion() {
        return prefs.getInt(keyProtocolVersion, 0);
    }

    public void setProtocolVersion(int version) {
        prefs.putInt(keyProtocolVersion, version);
    }


    public void setUnreadProtocolVersion(int version) {
        prefs.putInt(keyUnreadProtocolVersion, version);
    }

    public int getUnreadProtocolVersion() {
        // Before any write, the unread version therefore already equals the bundled alert version.
        return prefs.getInt(keyUnreadProtocolVersion, PRIVACY_ALERT_VERSION);
    }

    public boolean isUserCheckedGdpr() {
        return prefs.getBoolean(keyUserCheckedGdpr, false);
    }

    public boolean isForceUpdateProtocol() {
        return prefs.getBoolean(keyForceUpdateProtocol, false);
    }


    public void setForceUpdateProtocol(boolean isForceUpdate) {
        prefs.putBoolean(keyForceUpdateProtocol, isForceUpdate);
    }

    public void setFeedbackSwitch(boolean enable) {
        prefs.putBoolean(keyFeedbackSwitch, enable);
    }

    public void setPersonalizedAdsSwitch(boolean enable) {
        prefs.putBoolean(keyPersonalizedAdsSwitch, enable);
    }

    public String getProtocolUrl() {
        return prefs.getString(keyProtocolUrl, "");
    }

    public void setProtocolUrl(String url) {
        prefs.putString(keyProtocolUrl, url);
    }

    public boolean isPersonalizedAdsSwitch() {
        return prefs.getBoolean(keyPersonalizedAdsSwitch, true);
    }

    public boolean isFeedbackSwitch() {
        return prefs.getBoolean(keyFeedbackSwitch, true);
    }

    /**
     * Returns true only when the product switch is off and the status code is 2.
     */
    public boolean isProtocolUpdateRequired(AppStatus appStatus) {

        boolean isRequired = false;
        // Both version codes are integer-divided by 10000, so only the leading part counts. For
        // example, previous 10312 gives 1 and current 20005 gives 2, so an update is required;
        // previous 10312 against current 10999 gives 1 and 1, so it is not.
        if (!isProductSwitch() && appStatus.getStatus() == 2) {
            int oldMajorVersion = appStatus.getPreviousVersion() / 10000;
            int versionCode = AppUtils.getVersionCode();
            int currentMajorVersion = versionCode / 10000;
            isRequired = currentMajorVersion > oldMajorVersion;

        }
        return isRequired;


    }

}
