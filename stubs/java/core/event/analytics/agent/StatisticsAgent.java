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
