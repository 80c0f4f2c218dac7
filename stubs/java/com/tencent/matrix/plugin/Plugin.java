/*
 * Stand-in for Tencent Matrix (com.tencent.matrix, an APM SDK with native parts, not used here; see README).
 * A monitoring plugin: init, start, stop; states reported to the listener. Monitors nothing here.
 */
package com.tencent.matrix.plugin;

import android.app.Application;

public abstract class Plugin {
    private PluginListener listener;
    private Application application;
    private boolean started;

    public void init(Application app, PluginListener listener) {
        this.application = app;
        this.listener = listener;
        if (listener != null) {
            listener.onInit(this);
        }
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        started = false;
        if (listener != null) {
            listener.onStop(this);
        }
    }

    public boolean isPluginStarted() {
        return started;
    }

    public Application getApplication() {
        return application;
    }

    public abstract String getTag();
}
