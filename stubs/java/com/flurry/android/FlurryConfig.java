/*
 * Stand-in for Flurry remote config (com.flurry.android; see README). There is no remote config
 * here: a fetch succeeds with an empty config, activating it reports completion, and every value
 * read is the caller's default. Listeners are called on the main thread.
 */
package com.flurry.android;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryConfig {
    private static final FlurryConfig INSTANCE = new FlurryConfig();
    private final List<FlurryConfigListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FlurryConfig() {
    }

    public static FlurryConfig getInstance() {
        return INSTANCE;
    }

    public void registerListener(FlurryConfigListener listener) {
        listeners.add(listener);
    }

    public void fetchConfig() {
        main.post(() -> {
            for (FlurryConfigListener listener : listeners) {
                listener.onFetchSuccess();
            }
        });
    }

    public boolean activateConfig() {
        main.post(() -> {
            for (FlurryConfigListener listener : listeners) {
                listener.onActivateComplete(false);
            }
        });
        return true;
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
