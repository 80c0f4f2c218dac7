/*
 * Installs, at most once per process, a Handler.Callback on the main thread's system handler,
 * found through reflection. The callback passes each message to the callback that was installed
 * before it, and then to the handler's own handleMessage. A NoClassDefFoundError from either one
 * is logged and swallowed. The hooked flag and the synchronized method keep a second call from
 * wrapping the callback twice.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.hook;

import android.os.Handler;
import android.os.Message;

import com.lanvaria.library.common.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Hooks the main thread's system handler (ActivityThread.mH) while MultiDex is being installed:
 * a message whose handling throws because a class of a not yet installed dex is missing is
 * logged instead of ending the process.
 */
public class SystemHook {
    private static final String TAG = "SystemHook";
    private static boolean hooked;

    public static synchronized void hookSystemHandler() {
        if (hooked) {
            return;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            final Handler mH = (Handler) mHField.get(activityThread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            final Handler.Callback original = (Handler.Callback) callbackField.get(mH);
            callbackField.set(mH, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        // This follows Handler.dispatchMessage: if the earlier callback returns
                        // true, it has consumed the message, and otherwise the handler's own
                        // handleMessage runs.
                        if (original == null || !original.handleMessage(msg)) {
                            mH.handleMessage(msg);
                        }
                    } catch (NoClassDefFoundError e) {
                        LogUtils.logThrowableOnly(TAG, e);
                    }
                    // Returning true stops dispatchMessage from calling handleMessage again,
                    // because this callback has already done so.
                    return true;
                }
            });
            hooked = true;
        } catch (Throwable t) {
            // If any reflective step fails, hooked stays false, so a later call tries again while
            // the process goes on without the hook.
            LogUtils.logThrowableOnly(TAG, t);
        }
    }
}
