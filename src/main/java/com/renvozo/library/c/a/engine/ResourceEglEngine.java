package com.renvozo.library.c.a.engine;

/**
 * 素材线程的Engine
 */
public class ResourceEglEngine extends EglThread {

    /**
     * Instantiates a new Egl thread.
     */
    public ResourceEglEngine() {
        super("MTResourceEngine");
    }

    @Override
    public String getTag() {
        return "MTResourceEngine";
    }

}
