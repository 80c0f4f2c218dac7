/*
 * Stand-in for the share SDK's helper (an outside library that can't be had here): shares a link and
 * message through the platform app's ACTION_SEND when that app is installed, else reports an error.
 */
package lib.module.core.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ShareHelper {
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String TWITTER = "com.twitter.android";
    private static final String WHATSAPP = "com.whatsapp";

    public interface ShareCallback {
        void onError(String message);

        void onSuccess();
    }

    private ShareHelper() {
    }

    public static boolean isFacebookInstalled(Activity activity) {
        return isInstalled(activity, FACEBOOK);
    }

    public static void shareToFacebook(Activity activity, String url, String message, ShareCallback callback) {
        share(activity, FACEBOOK, url, message, callback);
    }

    public static void shareToInstagram(Activity activity, String url, String message, ShareCallback callback) {
        share(activity, INSTAGRAM, url, message, callback);
    }

    public static void shareToTwitter(Activity activity, String url, String message, ShareCallback callback) {
        share(activity, TWITTER, url, message, callback);
    }

    public static void shareToWhatsApp(Activity activity, String url, String message, ShareCallback callback) {
        share(activity, WHATSAPP, url, message, callback);
    }

    private static boolean isInstalled(Activity activity, String pkg) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void share(Activity activity, String pkg, String url, String message, ShareCallback callback) {
        if (!isInstalled(activity, pkg)) {
            if (callback != null) callback.onError(pkg + " is not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(pkg);
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + url);
        try {
            activity.startActivity(intent);
            if (callback != null) callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(e.getMessage());
        }
    }
}
