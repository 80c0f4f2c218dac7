/*
 * Stand-in for Mars xlog's file appender (com.tencent.mars:mars-xlog, native, not served here; see README).
 * open() makes the log directory and a file named by the prefix and the day; each message is appended
 * as a line (and to the console when that is switched on). No native library, no encryption.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static volatile File logFile;
    private static volatile int level = LEVEL_INFO;
    private static volatile boolean consoleOpen;

    /**
     * isLoadLib is ignored in this stub, whereas Mars xlog loads its native libraries when it is
     * true.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
        appenderOpen(level, mode, cacheDir, logDir, nameprefix, pubkey);
    }

    /**
     * mode and cacheDir are ignored here, so every message is written at once into logDir; Mars
     * xlog instead buffers through cacheDir and follows the async or sync mode.
     */
    public static synchronized void appenderOpen(int lvl, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
        level = lvl;
        File dir = new File(logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        logFile = new File(dir, nameprefix + "_" + day + ".xlog");
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void appenderClose() {
        logFile = null;
    }

    private void write(int lvl, String tag, String msg) {
        if (consoleOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + lvl, tag, msg);
        }
        File file = logFile;
        if (file == null || lvl < level) {
            return;
        }
        synchronized (Xlog.class) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write("[" + "VDIWE".charAt(lvl) + "][" + tag + "] " + msg + "\n");
            } catch (IOException ignored) {
                // logging must never break the caller
            }
        }
    }

    @Override
    public void logV(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    @Override
    public void logD(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    @Override
    public void logI(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    @Override
    public void logW(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    @Override
    public void logE(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }
}
