/*
 * Logging helpers whose message methods do nothing, so no log text is ever written. debug, error,
 * info and warn return at once for a null class; otherwise each walks the current stack for a
 * frame of that class to get class name, file, method and line. logException and logThrowable take
 * the same four fields from frame 2 of a throwable's stack, and logThrowable builds a bracketed
 * line with formatLog without passing it anywhere. Every caller-info array uses the same order:
 * class, file, method, line.
 */
package com.lanvaria.library.common.util;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class LogUtils {

    private static final int LEVEL_VERBOSE = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_ERROR = 3;

    // Log output is switched off: the following methods do nothing.
    public static void logVerbose(String module, String msg) {
    }

    public static void logFlag(String flag, String tag, boolean isStart) {
    }

    public static void logThrowableOnly(String tag, Throwable exp) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logDebugThrowable(String tag, Throwable exp) {
    }

    public static void logErrorMessage(String tag, String message) {
    }

    public static void logInfoMessage(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    // Only locates the caller frame; nothing is printed.
    public static void debug(Class<?> clz, String tag, String log) {

        if (clz == null)
            return;

        findCallerFrame(clz.getName());

    }

    public static void error(Class<?> clz, String tag, String log) {
        if (clz == null)
            return;
        findCallerFrame(clz.getName());

    }

    public static void info(Class<?> clz, String tag, String log) {
        if (clz == null)
            return;
        findCallerFrame(clz.getName());

    }

    public static void warn(Class<?> clz, String tag, String log) {
        if (clz == null)
            return;
        findCallerFrame(clz.getName());

    }

    public static void logException(Throwable exp, String tags, String log) {
        if (exp != null) {
            getCallerInfo(exp);
        }
    }

    /**
     * Captures the current stack with a new Throwable and returns the first frame whose class name
     * contains className; the match is on a substring, so inner classes such as Foo$1 match too.
     * Null for an empty name or when no frame matches. The line value can be negative when it is
     * not known.
     */
    static String[] findCallerFrame(String className) {
        String info[] = null;

        if (className == null || TextUtils.isEmpty(className)) {
            return info;
        }

        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack != null) {

            int index = -1;

            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getClassName().contains(className)) {
                    index = i;
                    break;
                }
            }

            if (index > -1) {

                info = new String[4];
                info[0] = stack[index].getClassName();
                info[1] = stack[index].getFileName();
                info[2] = stack[index].getMethodName();
                info[3] = String.valueOf(stack[index].getLineNumber());
            }
        }

        return info;
    }

    /**
     * Takes frame index 2, the third frame of the throwable's stack, so the stack must have at
     * least three frames. Same four-field layout as findCallerFrame.
     */
    static String[] getCallerInfo(Throwable exp) {
        if (exp == null) {
            return null;
        }
        String info[] = null;

        StackTraceElement[] stack = exp.getStackTrace();
        if (stack != null) {

            info = new String[4];
            info[0] = stack[2].getClassName();
            info[1] = stack[2].getFileName();
            info[2] = stack[2].getMethodName();
            info[3] = String.valueOf(stack[2].getLineNumber());
        }

        return info;
    }

    /**
     * Because instanceof also matches subclasses, any subclass of the listed java.net types, such
     * as ConnectException under SocketException, counts as a network error; null gives false.
     */
    static boolean isNetworkException(Throwable exp) {

        if (exp == null) {
            return false;
        }
        return (exp instanceof BindException || exp instanceof ConnectException
                || exp instanceof HttpRetryException || exp instanceof MalformedURLException
                || exp instanceof NoRouteToHostException || exp instanceof PortUnreachableException
                || exp instanceof ProtocolException || exp instanceof SocketException
                || exp instanceof SocketTimeoutException || exp instanceof UnknownHostException
                || exp instanceof UnknownServiceException || exp instanceof URISyntaxException);
    }

    public static void logThrowable(String caller, String tags, Throwable exp) {
        if (exp != null) {
            String[] info = getCallerInfo(exp);
            formatLog(info, caller, tags);
        }
    }

    /**
     * ("net", "ok") gives "[net][ok]".
     */
    static String formatTags(String tag, String data) {
        return new StringBuffer().append(String.format("[%s]", tag))
                .append(String.format("[%s]", data)).toString();
    }

    /**
     * With caller "Main", info {"a.B", "B.java", "run", "42"} and tags "t" the result is
     * "[Main][a.B][run][line:42] \n[t]"; info[1], the file name, is not used, and null info gives
     * "[Main][t]".
     */
    static String formatLog(String[] info, String caller, String tags) {
        StringBuffer sb = new StringBuffer();

        /**
         * 调用者所使用的tag
         */
        sb.append(String.format("[%s]", caller));

        if (info != null) {

            /**
             * 调用者所在的类
             */
            sb.append(String.format("[%s]", info[0]));

            /**
             * 方法名
             */
            sb.append(String.format("[%s]", info[2]));

            /**
             * 行号
             */
            sb.append("[line:").append(info[3]).append("] \n");

        }
        sb.append(String.format("[%s]", tags));
        return sb.toString();
    }

    /**
     * Returns the full printStackTrace text, including any causes, as one string; null for null.
     */
    static String stackTraceToString(Throwable t) {
        if (t == null) {
            return null;
        }
        final StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
