/*
 * Wraps an EGL surface that the base class creates from the given surface object. release() frees
 * the EGL surface first, and only then, when asked, the Android Surface.
 */
package com.renvozo.library.render.egl;

import android.view.Surface;

/**
 * An EGL surface on a window, a SurfaceTexture or an ImageReader's surface. With releaseSurface
 * set, release() also releases the given android.view.Surface.
 */
public class WindowSurface extends BaseEglSurface {
    private Object surface;
    private final boolean releaseSurface;

    public WindowSurface(SurfaceEvent eglCore, Object surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public void release() {
        releaseEglSurface();
        if (surface instanceof Surface && releaseSurface) {
            ((Surface) surface).release();
        }
        // A second release() finds surface null, so the Android Surface is released at most once.
        surface = null;
    }
}
