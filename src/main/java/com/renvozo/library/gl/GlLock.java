/*
 * A single shared monitor that Fbo, FboFactory, GlTexture and TextureFactory hold around their
 * framebuffer and texture GL calls.
 */
package com.renvozo.library.gl;

public class GlLock {
    public static final Object LOCK = new Object();
}
