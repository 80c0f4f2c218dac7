/*
 * Stand-in for the ad viewability SDK that ads/core wraps (an outside ad SDK that cannot be had here;
 * see README). It keeps state in memory only; no ad is ever measured or served.
 */
package ads.core.utils;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** Milliseconds of a monotonic clock. */
    public static double getCurrentTime() {
        return System.nanoTime() / 1e6;
    }
}
