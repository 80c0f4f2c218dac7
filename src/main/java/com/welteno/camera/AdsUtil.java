/*
 * Static entry points the activities call: start runs the app-config helpers in MainClass, and
 * loadAndRunads asks AdCenter for a full-screen ad under the given tag.
 */
package com.welteno.camera;

import android.app.Activity;
import android.util.Log;

import com.welteno.camera.other.MainClass;

import coma.ads.center.AdCenter;

/**
 * Starts the ad centre for the app (default ad ids, then the app config with more-apps and update
 * information) and shows full-screen ads by tag.
 */
public class AdsUtil {
    private static final String TAG = "AdsUtil";

    /**
     * Key of the app's Flurry project; none is set here.
     */
    public static String id_flurry = "";

    public static void start(Activity activity) {
        // Default ads are set before the app config is requested.
        MainClass.setDefaultAds(activity);
        MainClass.getAppMore(activity);
    }

    public static void loadAndRunads(Activity activity, String tag) {
        // The callback only logs whether the ad was shown, and nothing waits on it.
        AdCenter.showFull(tag, activity, (shown, message) -> Log.d(TAG, tag + " shown: " + shown + " " + message));
    }
}
