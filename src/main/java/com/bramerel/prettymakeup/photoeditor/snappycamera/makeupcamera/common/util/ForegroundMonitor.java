/*
 * Reports when the app as a whole moves to the foreground or background by counting activities
 * that are between onStart and onStop. The listener hears onForeground when the count goes from 0
 * to 1 and onBackground when it returns to 0. registerCallbacks has to run before any activity
 * starts, or the count misses those starts.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundMonitor {
    private ForegroundListener listener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Lives on the single callbacks object, so the count carries over if the same monitor is
        // unregistered and registered again.
        private int startedCount = 0;

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Only the transition from zero started activities notifies; starting further
            // activities just raises the count.
            if (startedCount == 1 && listener != null) {
                listener.onForeground(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Notifies only when the last started activity stops.
            if (startedCount == 0 && listener != null) {
                listener.onBackground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };


    public void registerCallbacks(Application app, ForegroundListener listener) {
        // Replaces any earlier listener; unregisterCallbacks does not clear it.
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregisterCallbacks(Application app) {
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface ForegroundListener {
        void onBackground();
        void onForeground(Activity activity);
    }
}
