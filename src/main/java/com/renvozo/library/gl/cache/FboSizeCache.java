/*
 * Adds to FboCache a managed collection of width and height sizes.
 */
package com.renvozo.library.gl.cache;

public interface FboSizeCache extends FboCache {

    void clearSizes();

    void addSize(int width, int height);

}
