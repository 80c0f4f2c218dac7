package com.renvozo.library.camera.util;

/**
 * Rotation of the camera image relative to the natural orientation of the device.
 */
public class OrientationUtil {

    /**
     * The back camera image is turned by the sensor orientation; the front camera image is
     * mirrored, so it is turned the other way.
     */
    public static int calculateRotation(boolean isBackFacing, int sensorOrientation) {
        int orientation = ((sensorOrientation % 360) + 360) % 360;
        return isBackFacing ? orientation : (360 - orientation) % 360;
    }
}
