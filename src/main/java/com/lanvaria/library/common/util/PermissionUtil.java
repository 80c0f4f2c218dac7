/*
 * Checks the camera and storage permissions through PermissionUtils, which treats a null context
 * as denied.
 */
package com.lanvaria.library.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the camera and storage permissions are granted.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean hasCameraPermission(Context context) {
        return PermissionUtils.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 10 on the app's own files need no storage permission.
     */
    public static boolean hasStoragePermission(Context context) {
        // A null context gives false even on Android 10 and later, where the permission itself is
        // not checked.
        if (context == null) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || PermissionUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
