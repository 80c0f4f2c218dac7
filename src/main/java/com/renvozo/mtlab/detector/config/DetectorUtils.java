package com.renvozo.mtlab.detector.config;

/**
 * Holds no members and cannot be instantiated.
 */
public final class DetectorUtils {

    /**
     * Private Constructor.
     */
    private DetectorUtils() {
        // Do nothing.
    }

}
