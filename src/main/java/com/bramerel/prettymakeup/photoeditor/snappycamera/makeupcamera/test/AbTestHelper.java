/*
 * Reads a named developer switch from private shared preferences on every call, with no caching. A
 * change saved by the test panel applies on the next check, and an unknown name reads as false.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Developer switches for A/B tests and debug toasts ("make_ab_effective", "toast_server", ...): a switch
 * is on only when it was set to true in the "ab_test_switches" preferences; all are off by default.
 */
public final class AbTestHelper {
    private static final String PREFS_NAME = "ab_test_switches";

    private AbTestHelper() {
    }

    public static boolean isEnabled(String switchName) {
        return BaseApplication.getApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(switchName, false);
    }
}
