/*
 * Reports a single private static flag; the class has no setter, so isEnabled returns its initial
 * value, false.
 */
package com.renvozo.library.camera.config;

/**
 * Whether the camera forces 50 Hz antibanding (for mains lighting at 50 Hz). Off unless the library is built
 * for such a region.
 */
public class AntibandingHelper {

    private static volatile boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
