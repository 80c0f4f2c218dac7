/*
 * Compile-time constants for the JNI module: release build flags, a maximum of 100 with its text
 * form, and a package name.
 */
package com.renvozo.mtlab.jni.config;

public final class JniConfig {
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_SUFFIX = "";

    public static final boolean DEBUG = false;

    public static final int MAX_VALUE = 100;
    public static final String MAX_VALUE_TEXT = "100";

    public static final String JNI_PACKAGE = "com.renvozo.mtlab" + ".mtface" + ".jni";

}
