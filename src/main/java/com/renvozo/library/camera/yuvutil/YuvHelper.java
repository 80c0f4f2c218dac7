/*
 * Holds nothing but a private constructor, so it cannot be instantiated.
 */
package com.renvozo.library.camera.yuvutil;

public final class YuvHelper {

    private YuvHelper(){

    }
}
