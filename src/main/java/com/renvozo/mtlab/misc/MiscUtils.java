package com.renvozo.mtlab.misc;

/**
 * Holds no members and cannot be instantiated.
 */
public final class MiscUtils {

    /**
     * Private Constructor.
     */
    private MiscUtils() {
        // Do nothing.
    }

}
