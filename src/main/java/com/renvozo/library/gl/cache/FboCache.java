/*
 * Contract for pooling Fbo objects: recycle one, obtain one by size, and empty the pool.
 */
package com.renvozo.library.gl.cache;

import com.renvozo.library.gl.Fbo;

public interface FboCache {
    void recycle(Fbo fbo);

    Fbo obtain(int width, int height);

    void clear();
}
