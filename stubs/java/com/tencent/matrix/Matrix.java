/*
 * Stand-in for Tencent Matrix (com.tencent.matrix, an APM SDK with native parts, not used here; see README).
 * Holds the plugins and the listener; init() hands each plugin the application.
 */
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;

import java.util.ArrayList;
import java.util.List;

public class Matrix {
    private static volatile Matrix sInstance;
    private final Application application;
    private final List<Plugin> plugins;
    private final PluginListener listener;

    private Matrix(Application app, PluginListener listener, List<Plugin> plugins) {
        this.application = app;
        this.listener = listener;
        this.plugins = plugins;
        for (Plugin plugin : plugins) {
            plugin.init(app, listener);
        }
    }

    public static Matrix init(Matrix matrix) {
        if (matrix == null) {
            throw new RuntimeException("Matrix init, Matrix should not be null.");
        }
        synchronized (Matrix.class) {
            if (sInstance == null) {
                sInstance = matrix;
            }
        }
        return sInstance;
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Matrix with() {
        if (sInstance == null) {
            throw new RuntimeException("you must init Matrix sdk first");
        }
        return sInstance;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public Application getApplication() {
        return application;
    }

    public static class Builder {
        private final Application application;
        private PluginListener pluginListener;
        private final List<Plugin> plugins = new ArrayList<>();

        public Builder(Application app) {
            if (app == null) {
                throw new RuntimeException("matrix init, application is null");
            }
            this.application = app;
        }

        public Builder plugin(Plugin plugin) {
            for (Plugin exist : plugins) {
                if (exist.getTag().equals(plugin.getTag())) {
                    throw new RuntimeException(String.format("plugin with tag %s is already exist", plugin.getTag()));
                }
            }
            plugins.add(plugin);
            return this;
        }

        public Builder patchListener(PluginListener pluginListener) {
            this.pluginListener = pluginListener;
            return this;
        }

        public Matrix build() {
            return new Matrix(application, pluginListener, plugins);
        }
    }
}
