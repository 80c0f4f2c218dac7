/*
 * Builds its FrameSource once on the first init(). getDrawer() returns null before init() and
 * after release(), which deletes the drawer's GL programs.
 */
package com.renvozo.library.render.pipeline;

/**
 * Owns the drawer the producer uses to copy the camera texture; init() and release() run on the GL
 * thread.
 */
public class GlRenderer {
    private FrameSource drawer;

    public void init() {
        if (drawer == null) {
            drawer = new FrameSource();
        }
    }

    public FrameSource getDrawer() {
        return drawer;
    }

    public void release() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
    }
}
