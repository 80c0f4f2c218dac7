package com.renvozo.mtlab.common;

/**
 * Holds no members and cannot be instantiated.
 */
public final class CommonUtils {

    /**
     * Private Constructor.
     */
    private CommonUtils() {
        // Do nothing.
    }

}
