/*
 * Decorates another FboCache so that only Fbos whose texture size was registered through addSize
 * go back into the pool. obtain and clear pass straight through.
 */
package com.renvozo.library.gl.cache;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.gl.Fbo;
import com.renvozo.library.render.pipeline.Size;

import java.util.HashSet;

public class FboSizeCacheWrap implements FboSizeCache {
    private FboCache fboCache;

    /**
     * Lookups rely on the equals and hashCode of Size. With no sizes added, every recycled Fbo is
     * destroyed.
     */
    private final HashSet<Size> sizes = new HashSet<>();

    public FboSizeCacheWrap(@NonNull FboCache fboCache) {
        this.fboCache = fboCache;
    }

    @Override
    public void clearSizes() {
        sizes.clear();
    }

    @Override
    public void addSize(int width, int height) {
        sizes.add(new Size(width, height));
    }

    @Override
    public void recycle(Fbo fbo) {
        if (fbo == null) {
            CameraLog.logDebug("MTFboSizeCacheWrap", "recycle fbo is null!");
            return;
        }
        if (!sizes.contains(new Size(fbo.getTextureWidth(), fbo.getTextureHeight()))) {
            // The texture is released and then detached, so that Fbo.release does not release it a
            // second time. An Fbo without a texture counts as size 0 by 0.
            if (fbo.getTexture() != null) {
                fbo.getTexture().release();
            }
            fbo.detach();
            fbo.release();
            return;
        }
        fboCache.recycle(fbo);
    }

    @Override
    public Fbo obtain(int width, int height) {
        return fboCache.obtain(width, height);
    }

    @Override
    public void clear() {
        fboCache.clear();
    }
}
