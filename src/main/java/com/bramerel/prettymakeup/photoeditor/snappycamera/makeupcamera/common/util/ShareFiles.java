/*
 * Resolves the log directories and file prefix, deletes logs older than the keep period, and zips
 * the remaining logs for ShareDispatcher to attach. deleteExpiredLogs and createTempFile both list
 * only files/xlog, while getLogPath points at cache/xlog. Calling deleteExpiredLogs before
 * createTempFile keeps old logs out of the archive.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

import android.content.Context;

import com.lanvaria.library.common.util.ZipUtils;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the app keeps its xlog files, and the archive of them that feedback attaches.
 * Logs live in files/xlog (xlog's cache in cache/xlog) and are kept for seven days.
 */
public class ShareFiles {

    private static final String LOG_DIR = "xlog";
    private static final String LOG_PREFIX = "makeup";
    /**
     * 7 × 24 × 60 × 60 × 1000 gives 604,800,000 ms, and the L makes the product a long.
     */
    private static final long LOG_KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static String getLogDir() {
        return new File(BaseApplication.getApplication().getFilesDir(), LOG_DIR).getAbsolutePath();
    }

    public static String getLogPath(Context context) {
        return new File(context.getCacheDir(), LOG_DIR).getAbsolutePath();
    }

    public static String getLogPrefix() {
        return LOG_PREFIX;
    }

    /**
     * Deletes log files last written more than seven days ago.
     */
    public static void deleteExpiredLogs() {
        File[] files = new File(getLogDir()).listFiles();
        // listFiles returns null when the directory does not exist yet or cannot be read.
        if (files == null) {
            return;
        }
        // A file last written eight days ago falls below this cutoff and is deleted; a file from
        // six days ago is kept.
        long oldest = System.currentTimeMillis() - LOG_KEEP_MILLIS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                // A failed delete is ignored, so the file is tried again on the next call.
                file.delete();
            }
        }
    }

    /**
     * Zips the current log files into cache/feedback_logs.zip. Returns null when there is no log
     * or the archive cannot be written.
     */
    public static File createTempFile() {
        File[] files = new File(getLogDir()).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        List<File> logs = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                logs.add(file);
            }
        }
        File zip = new File(BaseApplication.getApplication().getCacheDir(), "feedback_logs.zip");
        // Each call replaces the archive at this fixed path instead of adding to the previous one.
        zip.delete();
        // Subdirectories are skipped, so a directory that holds only folders also gives null.
        return !logs.isEmpty() && ZipUtils.zipFiles(logs, zip) ? zip : null;
    }
}
