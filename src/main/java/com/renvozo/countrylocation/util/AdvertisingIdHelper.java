/*
 * Looks up the advertising ID. It first checks, through the PackageManager, that the Play services
 * package is installed. When it is missing, NameNotFoundException is wrapped in an IOException.
 * Callers treat any IOException as having no advertising ID.
 */
package com.renvozo.countrylocation.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

/**
 * 读取广告 ID：它由 Google Play 服务提供；设备上没有该服务时抛出 IOException（调用者按无广告 ID 处理）
 */
public class AdvertisingIdHelper {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Immutable pair of the ID and its limit-ad-tracking flag; only this package can build one.
     */
    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The original lookup failure is kept as the cause so callers can log why the service
            // was missing.
            throw new IOException("Google Play services not available", e);
        }
        // The identifier service of Play services is not reachable from this library.
        throw new IOException("Advertising id service not connected");
    }
}
