/*
 * Subclasses keep their view and renderer in the protected fields, which stay null until set; init
 * and release run on the GL thread.
 */
package com.renvozo.core.openglView;

/**
 * 基于 MTRenderer 的 GL 特效基类：持有所在的 MTSurfaceView 与 MTRenderer
 */
public abstract class MTEffectBase {

    protected MTSurfaceView mSurfaceView = null;
    protected MTRenderer mRenderer = null;

    /**
     * GL 线程上初始化
     */
    public abstract void init();

    /**
     * GL 线程上释放
     */
    public abstract void release();

    public abstract void setRenderer(MTRenderer renderer);
}
