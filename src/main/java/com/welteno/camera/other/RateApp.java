/*
 * Keeps a rated flag and a call counter in a private preferences file and shows one rating dialog
 * based on them. The only path that sets rated is the dialog's rate button, which then opens the
 * app's own store page.
 */
package com.welteno.camera.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Asks the user to rate the app on its store page. Once rated, the prompt is not shown again.
 */
public class RateApp {
    private static final String PREFS = "rate_app";
    private static final String KEY_RATED = "rated";
    private static final String KEY_CALLS = "later_calls";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Shows the prompt now; with finishAfter the activity ends once the user has answered.
     */
    public static AlertDialog showRateNow(Activity activity, boolean finishAfter) {
        return show(activity, finishAfter);
    }

    /**
     * Shows the prompt on every everyNth call until the user has rated; when it is not shown and
     * finishAfter is set, the activity ends at once.
     */
    public static AlertDialog showRateLater(Activity activity, int everyNth, boolean finishAfter) {
        SharedPreferences prefs = prefs(activity);
        // The counter is stored before the check, so every call counts, whether the prompt is
        // shown or not.
        int calls = prefs.getInt(KEY_CALLS, 0) + 1;
        prefs.edit().putInt(KEY_CALLS, calls).apply();
        // With everyNth 3, calls 3, 6 and 9 show the prompt; an everyNth of 0 or below is raised
        // to 1, so every call shows it until the user has rated.
        if (!prefs.getBoolean(KEY_RATED, false) && calls % Math.max(1, everyNth) == 0) {
            return show(activity, finishAfter);
        }
        // When no dialog appears, finishAfter ends the activity here, since no dismiss listener
        // exists to do it.
        if (finishAfter) {
            activity.finish();
        }
        return null;
    }

    private static AlertDialog show(final Activity activity, final boolean finishAfter) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.libs_rate_title)
                .setMessage(R.string.libs_rate_message)
                .setPositiveButton(R.string.libs_rate_now, (dialog, which) -> {
                    prefs(activity).edit().putBoolean(KEY_RATED, true).apply();
                    StoreLink.open(activity, activity.getPackageName());
                })
                .setNegativeButton(R.string.libs_later, null)
                .setOnDismissListener(dialog -> {
                    // Later, back and an outside touch all dismiss without setting rated, so the
                    // prompt comes back on a later nth call.
                    if (finishAfter) {
                        activity.finish();
                    }
                })
                .show();
    }
}
