package com.renvozo.library.render.egl;

/**
 * A pbuffer surface, used to make a context current before any window exists.
 */
public class OffscreenSurface extends BaseEglSurface {
    public OffscreenSurface(SurfaceEvent eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }

    public void release() {
        releaseEglSurface();
    }
}
