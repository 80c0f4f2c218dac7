/*
 * Finds the user's country by trying localizer types in the given priority order, one at a time.
 * The current index and active localizer are shared state. start resets the index, and next moves
 * to the following type whenever the active localizer reports failure or timeout. The first
 * success is forwarded and ends the chain. Running past the last type reports onFailed, or
 * onTimeout if the last attempt timed out.
 */
package com.renvozo.countrylocation;

import android.content.Context;

/**
 * 按给定的优先顺序逐个尝试定位方式：一种失败或超时就换下一种，第一种成功的结果回调给调用者，
 * 全部失败时回调 onFailed（最后一种超时则回调 onTimeout）
 */
public class CountryLocator {

    private final Context context;
    private final LocationParameter locationParameter;
    private final Localizer.Type[] typePriority;
    private LocationCallback listener;
    /**
     * Index into typePriority of the attempt in progress; -1 before the first attempt, so next can
     * always pre-increment.
     */
    private int current = -1;
    private Localizer localizer;

    public CountryLocator(Context context, LocationParameter locationParameter, Localizer.Type[] typePriority) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        if (locationParameter == null) {
            throw new NullPointerException("locationParameter == null");
        }
        // Keeps the application context so an Activity passed in is not held by localizers that
        // outlive it.
        this.context = context.getApplicationContext();
        this.locationParameter = locationParameter;
        // A null priority becomes an empty array, so start goes straight to onFailed after
        // onStart.
        this.typePriority = typePriority == null ? new Localizer.Type[0] : typePriority;
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onStart();
        }
        // Resetting to -1 lets start be reused; next then moves to index 0.
        current = -1;
        next(false);
    }

    private void next(boolean timedOut) {
        current++;
        // Example with [IP, GPS]: IP fails, so GPS runs; GPS times out, so next(true) reaches
        // index 2, which is past the end, and onTimeout is reported.
        if (current >= typePriority.length) {
            if (listener != null) {
                if (timedOut) {
                    listener.onTimeout();
                } else {
                    listener.onFailed();
                }
            }
            return;
        }
        // A null entry in typePriority makes the switch in create throw NullPointerException.
        localizer = create(typePriority[current]);
        localizer.setListener(new LocationCallback() {
            @Override
            public void onSuccess(Localizer.Type type, String data, LocationBean bean) {
                // Success does not call next, so the remaining types are never tried.
                if (listener != null) {
                    listener.onSuccess(type, data, bean);
                }
            }

            @Override
            public void onFailed() {
                next(false);
            }

            @Override
            public void onTimeout() {
                next(true);
            }

            @Override
            public void onLocation(double longitude, double latitude) {
                if (listener != null) {
                    listener.onLocation(longitude, latitude);
                    // The same position is sent twice, once as longitude, latitude and once in
                    // latitude, longitude order, for listeners using either method.
                    listener.onCoordinates(latitude, longitude);
                }
            }
        });
        localizer.start();
    }

    private Localizer create(Localizer.Type type) {
        switch (type) {
            case IP:
                return new IpLocalizer(context, locationParameter);
            case GPS:
                return new GpsLocalizer(context, locationParameter);
            case TIMEZONE:
                return new TimeZoneLocalizer(context, locationParameter);
            case SIM:
            // SIM and any type not listed above both fall back to the SIM localizer.
            default:
                return new SimLocalizer(context, locationParameter);
        }
    }
}
