/*
 * Builds absolute folder paths under the app's private data folder and its external files folder,
 * always ending with the platform separator. Every method gets its context from AppContextHolder.
 * makeDir creates a folder on demand and withSlash normalises the ending, so callers can append a
 * file name directly.
 */
package com.lanvaria.library.common.util;

import android.content.Context;

import java.io.File;

/**
 * The app's package name and its data folders. Folder paths end with "/" and are created when
 * missing.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static String getPackageName() {
        return AppContextHolder.getContext().getPackageName();
    }

    /**
     * The app's private data folder (the parent of files/).
     */
    public static String getDataDir() {
        Context context = AppContextHolder.getContext();
        // getFilesDir sits directly under the data folder, so its parent is the data folder
        // itself: /x/files gives /x/.
        File dir = context.getFilesDir().getParentFile();
        return withSlash(dir);
    }

    /**
     * A folder under the private data folder: getDirPath("files") is the app's files folder.
     */
    public static String getDirPath(String name) {
        return withSlash(makeDir(new File(getDataDir(), name)));
    }

    /**
     * getFilesPath and getDataPath are both aliases of getDirPath, so name is resolved under the
     * data folder, not under files/.
     */
    public static String getFilesPath(String name) {
        return getDirPath(name);
    }

    public static String getDataPath(String name) {
        return getDirPath(name);
    }

    /**
     * A folder in the app's external files area (the private one when no external storage is
     * mounted).
     */
    public static String getStoragePath(String name) {
        Context context = AppContextHolder.getContext();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to the internal files folder.
        if (root == null) {
            root = context.getFilesDir();
        }
        return withSlash(makeDir(new File(root, name)));
    }

    private static File makeDir(File dir) {
        // Only missing folders are created; an existing one is reused as it is.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String withSlash(File dir) {
        String path = dir.getAbsolutePath();
        // getAbsolutePath normally has no trailing separator, so one is added; a path that already
        // ends in one is left unchanged.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
