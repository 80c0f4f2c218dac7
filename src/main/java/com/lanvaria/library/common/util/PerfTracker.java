/*
 * Keeps two concurrent maps, start times keyed by name and names keyed by id. startTrace records
 * both entries, endTrace removes the start by name, and reportTrace removes the name by id and
 * logs it through LogUtils.
 */
package com.lanvaria.library.common.util;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Times named stretches of work: startTrace opens one and returns its id, endTrace gives the ms
 * since the latest start of that name, reportTrace logs the result.
 */
public final class PerfTracker {
    private static final String TAG = "PerfTracker";
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();
    private static final Map<Long, String> NAMES = new ConcurrentHashMap<>();

    private PerfTracker() {
    }

    public static long startTrace(String name) {
        long id = NEXT_ID.incrementAndGet();
        // A second start of the same name overwrites the earlier time, so overlapping traces of
        // one name share the latest start. elapsedRealtime is not affected by wall-clock changes.
        STARTS.put(name, SystemClock.elapsedRealtime());
        NAMES.put(id, name);
        return id;
    }

    /**
     * Milliseconds since startTrace(name), or -1 when it was never started.
     */
    public static long endTrace(String name) {
        Long start = STARTS.remove(name);
        // The start is removed, so a second endTrace of the same name gives -1. Started at 5000
        // and ended at 5120, the result is 120.
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }

    public static void reportTrace(long id, long durationMs) {
        String name = NAMES.remove(id);
        LogUtils.logDebug(TAG, name + " took " + durationMs + "ms");
    }
}
