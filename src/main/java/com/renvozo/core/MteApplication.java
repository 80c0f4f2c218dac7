/*
 * Keeps a lazily created singleton that supplies an Android Context, and uses it to choose how the
 * mttypes native library is loaded when the class initializes. With a context, ReLinker loads the
 * library; without one, System.loadLibrary does, and failures are only logged. getContext returns
 * a context set through init. Otherwise it calls a static getApplication method found by
 * reflection and keeps that application's base context, logging an error only once class
 * initialization has finished.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.types.NDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class MteApplication {

    private static boolean needPrintfError;

    private static MteApplication application = null;
    /**
     * Created together with the singleton in newInstance; init and getContext lock on it.
     */
    private static Object mSyncLock = null;
    private Context context = null;

    static {
        if (getInstance().getContext() != null) {
            try {
                ReLinker.loadLibrary(getInstance().getContext(), "mttypes");
            } catch (Throwable ignore) {
                Log.e("loadMTTypesLibrary", "System loadLibrary error");
            }
        } else {
            try {
                System.loadLibrary("mttypes");
            } catch (Throwable ignore) {
                Log.e("loadMTTypesLibrary", "System loadLibrary error");
            }
        }
        // 加载库时获取不到Context不提示错误
        needPrintfError = true;
    }

    public static MteApplication getInstance() {
        try {
            // The unsynchronized check keeps later calls cheap, and newInstance repeats it under
            // the class lock so only one instance is built.
            if (application == null) {
                newInstance();
            }
            return application;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private synchronized static MteApplication newInstance() {
        if (application == null) {
            application = new MteApplication();
            mSyncLock = new Object();
        }
        return application;
    }

    public Context getContext() {
        if (context == null) {
            try {
                Class androidApplication = Class.forName("com.renvozo.library.application.BaseApplication");
                if (androidApplication != null) {
                    try {
                        Method method = androidApplication.getMethod("getApplication");
                        if (method != null) {
                            try {
                                // invoke(null) works only for a static method; the reflection
                                // failures caught below are ignored and leave context null.
                                Application application = (Application) method.invoke(null);
                                if (application != null) {
                                    synchronized (mSyncLock) {
                                        context = application
                                                .getBaseContext();
                                    }
                                }
                            } catch (IllegalAccessException ignored) {
                            } catch (InvocationTargetException ignored) {
                            }
                        }
                    } catch (NoSuchMethodException ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
            if (context == null && needPrintfError) {
                NDebug.e("ERROR: please setContext for MteApplication.");
            }
        }
        return context;
    }

    public void init(Context applicationContext) {
        synchronized (mSyncLock) {
            // Writes to the singleton's field rather than this object's, so init on any reference
            // sets the shared context.
            application.context = applicationContext;
        }
    }
}
