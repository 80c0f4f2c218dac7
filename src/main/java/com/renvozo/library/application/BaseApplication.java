/*
 * Stores this Application in a static field twice, once in attachBaseContext and again in
 * onCreate. getApplication returns that instance from the attach step on, and null before any
 * instance has been attached.
 */
package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the running instance so library and app code can reach the
 * application context through the static accessors.
 */
public class BaseApplication extends Application {
    private static Application application;

    /**
     * The instance is kept as soon as the base context is attached, so work started from
     * attachBaseContext can already use it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static Application getApplication() {
        return application;
    }
}
