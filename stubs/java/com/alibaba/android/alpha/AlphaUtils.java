/*
 * Stand-in for the Alpha startup framework's helpers (com.alibaba.android:alpha, not served; see README).
 */
package com.alibaba.android.alpha;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlphaUtils {
    private static final Comparator<Task> PRIORITY_ORDER = new Comparator<Task>() {
        @Override
        public int compare(Task a, Task b) {
            return Integer.compare(b.getExecutePriority(), a.getExecutePriority());
        }
    };

    /** Highest execute priority first; equal priorities keep their order. */
    public static void sort(List<Task> tasks) {
        if (tasks.size() > 1) {
            Collections.sort(tasks, PRIORITY_ORDER);
        }
    }

    public static String getCurrProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isInMainProcess(Context context) {
        String name = getCurrProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }
}
