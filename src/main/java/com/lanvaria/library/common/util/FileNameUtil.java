/*
 * Composes output paths from the app's label, a time stamp and Android's standard folders,
 * creating each folder through ensureDir before returning its path. Saved pictures go to a
 * subfolder of the DCIM folder named after the app. Temporary images use fixed names in the cache
 * folder, so each call returns the same file and a new write replaces the previous one.
 */
package com.lanvaria.library.common.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths of the pictures the app saves (DCIM/&lt;app label&gt;/), of its temporary image files and
 * of its native libraries. Folders are created when missing.
 */
public final class FileNameUtil {
    private static final String ORIGINAL_SUFFIX = "_original";

    private FileNameUtil() {
    }

    private static String appFolderName() {
        Context context = AppContextHolder.getContext();
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Characters that are not allowed in file names are stripped; if nothing is left, the
        // package name becomes the folder name.
        String name = label == null ? "" : label.toString().replaceAll("[\\\\/:*?\"<>|]", "").trim();
        return name.isEmpty() ? context.getPackageName() : name;
    }

    private static String timeStamp() {
        // Milliseconds give two saves within the same second different names. A new
        // SimpleDateFormat is made on each call because the class is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder saved pictures go to.
     */
    public static String getSaveDir() {
        return ensureDir(new File(MediaUtils.getDcimDirectory(), appFolderName()));
    }

    /**
     * A new, time-stamped JPEG path in the save folder.
     */
    public static String createSavePath() {
        // createSavePath, newImagePath and getSavePicturePath all return a fresh name in the form
        // yyyyMMdd_HHmmss_SSS.jpg.
        return getSaveDir() + File.separator + timeStamp() + ".jpg";
    }

    public static String newImagePath() {
        return createSavePath();
    }

    public static String getSavePicturePath() {
        return createSavePath();
    }

    /**
     * Path for the unprocessed copy of a photo, beside the processed ones.
     */
    public static String newOriginalImagePath() {
        // This takes its own time stamp, so its time part may differ from that of a processed file
        // saved in the same action.
        return getSaveDir() + File.separator + timeStamp() + ORIGINAL_SUFFIX + ".jpg";
    }

    /**
     * The app's external storage folder (internal files folder when none is mounted).
     */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return ensureDir(dir);
    }

    /**
     * Cache file of the photo being checked after capture.
     */
    public static String getImageCachePath(Context context) {
        // The cache folder is ensured before the fixed name is appended, so the returned path's
        // parent always exists.
        return ensureDir(context.getCacheDir()) + File.separator + "image_cache.jpg";
    }

    /**
     * Temporary original the filter thumbnails are made from.
     */
    public static String getOrgImageTempPath(Context context) {
        return ensureDir(context.getCacheDir()) + File.separator + "org_image_temp.jpg";
    }

    public static String getNativeLibDir() {
        return AppContextHolder.getContext().getApplicationInfo().nativeLibraryDir;
    }
}
