package com.renvozo.mtlab.support;

/**
 * Holds no members and cannot be instantiated.
 */
public final class SupportUtils {

    /**
     * Private Constructor.
     */
    private SupportUtils() {
        // Do nothing.
    }

}
