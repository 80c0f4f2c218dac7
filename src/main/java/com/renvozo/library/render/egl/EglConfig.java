package com.renvozo.library.render.egl;

/**
 * What an EGL core is built with: the GLES version and whether its surfaces feed a recorder. A null
 * config means the defaults (GLES 2, not recordable). The engine code also names it EglCoreConfig.
 */
public class EglConfig {
    public int glVersion = 2;
    public boolean recordable;
}
