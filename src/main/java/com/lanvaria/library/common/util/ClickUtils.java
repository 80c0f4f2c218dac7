/*
 * Throttles taps with two independent timestamps, one per check, kept in static fields and read
 * and written under the class lock. A tap counts as repeated only when it falls within the
 * interval after the last accepted tap, so rejected taps never extend the window. The dex helpers
 * look up the current process name through ActivityManager and parse the VM version string; they
 * share no state with the tap checks.
 */
package com.lanvaria.library.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Guards against repeated taps, and tells the startup whether it must install secondary dex files.
 */
public final class ClickUtils {
    /**
     * This is the default window of isFastClick(). isFastDoubleClick has its own longer window and
     * timestamp, so the two checks never affect each other.
     */
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static final long FAST_DOUBLE_CLICK_INTERVAL = 800L;
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    private ClickUtils() {
    }

    public static boolean isFastClick() {
        return isFastClick(FAST_CLICK_INTERVAL);
    }

    /**
     * True when the previous accepted tap came less than interval ms ago; otherwise the tap is
     * recorded and false returned.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // Example: with the last tap accepted at 1000 and a 500 ms interval, a tap at 1300 is
        // rejected (true), while one at 1600 is accepted and becomes the new mark. The now >=
        // lastClickTime test accepts a tap when the wall clock has moved backwards, instead of
        // blocking until it catches up.
        if (now - lastClickTime < interval && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastDoubleClickTime < FAST_DOUBLE_CLICK_INTERVAL && now >= lastDoubleClickTime) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }

    /**
     * The dex loading screen runs in its own ":loaddex" process, which must not install dex itself.
     */
    public static boolean shouldSkipDexInstall(Context context) {
        String name = currentProcessName(context);
        return name != null && name.endsWith(":loaddex");
    }

    /**
     * Only a VM before 2.1 (Dalvik) lacks native multidex support.
     */
    public static boolean needsMultiDex(Context context) {
        String version = System.getProperty("java.vm.version");
        if (version == null) {
            return false;
        }
        // Major and minor are captured; an optional third part is allowed but ignored. "2.1.0"
        // gives 2 and 1, so false; "1.6.0" gives true; any version in another format also gives
        // false.
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(version);
        if (!matcher.matches()) {
            return false;
        }
        int major = Integer.parseInt(matcher.group(1));
        int minor = Integer.parseInt(matcher.group(2));
        return major < 2 || (major == 2 && minor < 1);
    }

    private static String currentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        // The list holds this app's running processes; the entry with this pid carries the name,
        // and if none matches the result is null.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
