/*
 * Resolves view ids at run time from their string names, looked up in the app's own package.
 */
package com.welteno.camera.other;

import android.app.Activity;

/**
 * Looks up the app's resources by name.
 */
public class ModUtils {
    /**
     * The id of the view named name, or 0 when there is none.
     */
    public static int findViewId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
