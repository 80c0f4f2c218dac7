package com.renvozo.core.util;

/**
 * Holds one native GL context handle. It is 0 until createGLContext succeeds.
 */
public class MTEglHelper {
    private long nativeInstance = 0;
    /**
     * 创建一个gl环境
     * @param width
     * @param height
     */
    public void createGLContext(int width, int height){
        // Calling this again overwrites the handle without releasing the previous context.
        nativeInstance = nativeCreateGLContext(width, height);
    }
    /**
     * 释放gl环境
     */
    public void releaseGLContext(){
        // The handle is not reset afterwards, so a second call passes the same handle again.
        nativeReleaseGLContext(nativeInstance);
    }
    /**
     * 创建gl环境对象
     * @param width
     * @param height
     * @return
     */
    native private long nativeCreateGLContext(int width, int height);
    /**
     * 释放gl环境
     * @param instance
     */
    native private void nativeReleaseGLContext(long instance);
}
