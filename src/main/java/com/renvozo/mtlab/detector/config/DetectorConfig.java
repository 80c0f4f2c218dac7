/*
 * Compile-time constants for the detector module: release build flags, a maximum of 100 with its
 * text form, and a model package name.
 */
package com.renvozo.mtlab.detector.config;

public final class DetectorConfig {
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_SUFFIX = "";

    public static final boolean DEBUG = false;

    public static final int MAX_VALUE = 100;
    /**
     * Kept in step with MAX_VALUE by hand; changing one does not update the other.
     */
    public static final String MAX_VALUE_TEXT = "100";

    public static final String MODEL_PACKAGE = "com.renvozo.mtlab" + ".mtface" + ".model.face_detector";

}
