package com.renvozo.library.c.a.engine;

/**
 * 源EGL线程
 */
public class PrimaryEglEngine extends EglThread {

    /**
     * Instantiates a new Egl thread.
     */
    public PrimaryEglEngine() {
        super("MTPrimaryEglEngine");
    }

    @Override
    public String getTag() {
        return "MTPrimaryEglEngine";
    }
}
