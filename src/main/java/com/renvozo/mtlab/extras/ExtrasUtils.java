package com.renvozo.mtlab.extras;

/**
 * Holds no members and cannot be instantiated.
 */
public final class ExtrasUtils {

    /**
     * Private Constructor.
     */
    private ExtrasUtils() {
        // Do nothing.
    }

}
