package com.renvozo.mtlab.jni.config;

/**
 * Holds no members and cannot be instantiated.
 */
public final class JniUtils {

    /**
     * Private Constructor.
     */
    private JniUtils() {
        // Do nothing.
    }

}
