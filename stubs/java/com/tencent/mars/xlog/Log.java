/*
 * Stand-in for Mars xlog's Log facade (com.tencent.mars:mars-xlog, not served here; see README).
 * Messages go to the installed LogImp, or to android.util.Log until one is installed.
 */
package com.tencent.mars.xlog;

public class Log {
    public interface LogImp {
        void logV(String tag, String msg);

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void v(String tag, String msg) {
        if (logImp != null) logImp.logV(tag, msg); else android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logImp != null) logImp.logD(tag, msg); else android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logImp != null) logImp.logI(tag, msg); else android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (logImp != null) logImp.logW(tag, msg); else android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logImp != null) logImp.logE(tag, msg); else android.util.Log.e(tag, msg);
    }
}
