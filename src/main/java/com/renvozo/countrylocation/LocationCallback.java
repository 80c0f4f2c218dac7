/*
 * Callback for the country lookup; only onSuccess and onFailed must be implemented, and the other
 * hooks default to doing nothing.
 */
package com.renvozo.countrylocation;

/**
 * 定位结果回调
 */
public abstract class LocationCallback {

    public void onStart() {
    }

    public abstract void onSuccess(Localizer.Type type, String data, LocationBean bean);

    public abstract void onFailed();

    public void onTimeout() {
    }

    /**
     * GPS 定位得到的经纬度
     */
    public void onLocation(double longitude, double latitude) {
    }

    /**
     * CountryLocator calls this right after onLocation with the same position in latitude,
     * longitude order.
     */
    public void onCoordinates(double latitude, double longitude) {
    }
}
