package com.renvozo.mtlab.helpers;

/**
 * Holds no members and cannot be instantiated.
 */
public final class HelperUtils {

    /**
     * Private Constructor.
     */
    private HelperUtils() {
        // Do nothing.
    }

}
