package com.renvozo.library.math.locale;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversions. The forms without a context read the system display metrics.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? metrics() : context.getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The width of the display in its natural (portrait) orientation. */
    public static int getDisplayWidth() {
        DisplayMetrics m = metrics();
        return Math.min(m.widthPixels, m.heightPixels);
    }

    /** Home banners are shown full width at 16:9. */
    public static int getBannerHeight() {
        return getScreenWidth() * 9 / 16;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static float dp(float dp) {
        return dp * getDensity();
    }

    public static float dpToPxFloat(float dp) {
        return dp * getDensity();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dpToPxWithContext(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2pxDefault(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
