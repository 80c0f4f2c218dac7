/*
 * Stand-in for the analytics SDK's event agent (an outside service that can't be had here; see README).
 * Events are written to the device log only: no analytics leave the machine. Every caller of the app names
 * this one class.
 */
package core.event.analytics.agent;

import android.util.Log;

public final class StatisticsAgent {
    private static final String TAG = "StatisticsAgent";

    private StatisticsAgent() {
    }

    private static final java.util.List<Object> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Keeps an analytics SDK listener (init, events, settings) for the life of the process. */
    public static void register(Object listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void onEvent(String event) {
        Log.d(TAG, event);
    }

    public static void onEvent(String event, String key, String value) {
        Log.d(TAG, event + " " + key + "=" + value);
    }

    public static void logEvent(String event) {
        onEvent(event);
    }

    public static void logEvent(String event, String key, String value) {
        onEvent(event, key, value);
    }

    public static void logCount(String event) {
        onEvent(event);
    }

    public static void logCount(String event, String key, String value) {
        onEvent(event, key, value);
    }

    public static void logCount(String event, android.os.Bundle params) {
        Log.d(TAG, event + " " + params);
    }

    public static void a(String event) {
        onEvent(event);
    }

    public static void onEventWithParam(String event, String key, String value) {
        onEvent(event, key, value);
    }

    public static void logEventWithParam(String event, String key, String value) {
        onEvent(event, key, value);
    }

    public static void trackEvent(String event, String key, String value) {
        onEvent(event, key, value);
    }
}
