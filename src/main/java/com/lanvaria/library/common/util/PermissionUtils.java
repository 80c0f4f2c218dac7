/*
 * Checks permissions for the current process id and uid through Context.checkPermission and maps a
 * null context to PERMISSION_DENIED; isStorageReady combines the mount state with that check.
 */
package com.lanvaria.library.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

/**
 * Runtime permission checks.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (context == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        // Checking against myPid and myUid gives the same answer as a self-permission check for
        // this app.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    /**
     * External storage is mounted and, before Android 10, the app may write to it.
     */
    public static boolean isStorageReady(Context context) {
        // The mount state is checked first on every version, so unmounted storage gives false even
        // on Android 10 and later.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
