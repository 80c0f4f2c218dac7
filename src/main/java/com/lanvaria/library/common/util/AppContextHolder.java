/*
 * Hands out the application object from BaseApplication as a Context, so every getter returns the
 * same instance, and its resources come from that same context.
 */
package com.lanvaria.library.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.renvozo.library.application.BaseApplication;

/**
 * The application context for code that has none at hand.
 */
public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static Context getContext() {
        return BaseApplication.getApplication();
    }

    /**
     * getAppContext and get are plain aliases of getContext; they add no caching or checks.
     */
    public static Context getAppContext() {
        return getContext();
    }

    public static Context get() {
        return getContext();
    }

    public static Resources getAppResources() {
        return getContext().getResources();
    }
}
