/*
 * Tries the store app's market scheme first and falls back to the store's web page.
 */
package com.welteno.camera.other;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page: the store app when there is one, else the web page.
 */
final class StoreLink {
    private StoreLink() {
    }

    static void open(Activity activity, String packageName) {
        try {
            // startActivity throws ActivityNotFoundException when no app handles the market
            // scheme, which sends control to the web page below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
