/*
 * Stand-in for the ad centre SDK (coma.ads.center: banner, native and full-screen ads fetched from
 * an ad network; an outside ad SDK that cannot be had here; see README). It keeps the default ad
 * ids the app registers in memory and serves no ad: every show call reports failure to its
 * listener on the main thread.
 */
package coma.ads.center;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class AdCenter {
    static final String NO_AD = "no ad available";
    private static final Map<String, String[]> DEFAULT_ADS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdCenter() {
    }

    /**
     * Registers the ad unit ids used for an ad tag when no remote setting gives others.
     */
    public static void setDefaultAdsFlurry(Activity activity, String tag, String idBanner, String idNative,
                                           String idFull, String idFacebook, int typeAds, int percent) {
        synchronized (DEFAULT_ADS) {
            DEFAULT_ADS.put(tag, new String[]{idBanner, idNative, idFull, idFacebook,
                    String.valueOf(typeAds), String.valueOf(percent)});
        }
    }

    public static void showBannerG(String tag, Activity activity, int type, final BannerGListener listener) {
        MAIN.post(() -> listener.onError(NO_AD));
    }

    public static void showNative(String tag, Activity activity, String viewGroupName, NTBNListener listener) {
        fail(listener);
    }

    public static void showNative(String tag, Activity activity, ViewGroup viewGroup, NTBNListener listener) {
        fail(listener);
    }

    public static void showBanner(String tag, Activity activity, String viewGroupName, NTBNListener listener) {
        fail(listener);
    }

    public static void showBanner(String tag, Activity activity, ViewGroup viewGroup, NTBNListener listener) {
        fail(listener);
    }

    /**
     * Loads and shows a full-screen ad for the tag.
     */
    public static void showFull(String tag, Activity activity, NTBNListener listener) {
        fail(listener);
    }

    private static void fail(final NTBNListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onFinish(false, NO_AD));
        }
    }
}
