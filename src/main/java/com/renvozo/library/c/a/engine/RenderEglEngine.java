/*
 * Render-stage EGL thread whose thread name and tag are both MTRenderEglEngine.
 */
package com.renvozo.library.c.a.engine;

public class RenderEglEngine extends EglThread {
    /**
     * Instantiates a new Egl thread.
     */
    public RenderEglEngine() {
        super("MTRenderEglEngine");
    }

    @Override
    public String getTag() {
        return "MTRenderEglEngine";
    }
}
