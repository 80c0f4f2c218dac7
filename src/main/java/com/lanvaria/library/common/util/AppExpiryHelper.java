/*
 * Decides whether more than a given number of whole days has passed since a time stored in shared
 * preferences. init must run first, since isExpired reads the preferences through the application
 * it stores.
 */
package com.lanvaria.library.common.util;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;

import java.util.concurrent.TimeUnit;

public class AppExpiryHelper {
    private static AirBrushApplication application;
    private static AppExpiryHelper instance = new AppExpiryHelper();

    private AppExpiryHelper() {
    }

    public static AppExpiryHelper init(AirBrushApplication application) {
        AppExpiryHelper.application = application;
        return instance;
    }

    public static boolean isExpired(String expiryTimeKey, int expiryDuration) {
        // A missing key reads as 0, so the time is counted from the epoch and exceeds any duration
        // shorter than the days since then.
        long firstRecord = AppConfig.getSharedPrefs(application).getLong(expiryTimeKey, 0L);
        long currentDate = System.currentTimeMillis();
        return elapsedTime(firstRecord, currentDate, TimeUnit.DAYS) > expiryDuration;
    }

    private static long elapsedTime(long startTime, long endTime, TimeUnit timeUnit) {
        // Absolute difference, so a stored time in the future counts the same; convert truncates,
        // e.g. 47 hours gives 1 day.
        long difference = Math.abs(endTime - startTime);
        return timeUnit.convert(difference, TimeUnit.MILLISECONDS);
    }
}
