/*
 * Adapts a proxy's own render node to AbstractCameraRenderer: getRenderNode() always returns
 * whatever the subclass gives from getProxyRenderNode(). The camera callbacks first let the base
 * class act, then record the open result and the picture orientation in protected fields for the
 * subclass to read. The enabled flag is fixed at construction and only reported, not acted on
 * here.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;

/**
 * Base of the renderer proxies: a camera renderer that keeps the context, the device orientation
 * and the last camera-open result for its subclass, knows whether it is enabled, supplies its
 * render node through getProxyRenderNode() and runs work on the render thread through
 * runOnRenderThread(Runnable).
 */
public abstract class AbsRendererProxy extends AbstractCameraRenderer {
    protected Context mContext;
    protected int mOrientation;
    protected MTCamera.CameraOpenResult mCameraInfo;
    /**
     * Set once in the constructor; isProxyEnabled() returns it unchanged.
     */
    private final boolean mEnabled;

    protected AbsRendererProxy(Context context, MTCameraRenderManager renderManager, CustomLifecycleEglEngine renderEngine, boolean enabled) {
        super(context, renderManager, renderEngine, false);
        mContext = context;
        mEnabled = enabled;
    }

    /**
     * The render node of this proxy.
     */
    public abstract RendererManager.Renderer getProxyRenderNode();

    @Override
    public RendererManager.Renderer getRenderNode() {
        // Subclasses supply the node through getProxyRenderNode(), so they should not override
        // this method as well.
        return getProxyRenderNode();
    }

    /**
     * Whether this proxy's render node takes part in rendering.
     */
    public boolean isProxyEnabled() {
        return mEnabled;
    }

    protected void runOnRenderThread(Runnable runnable) {
        // A thin wrapper over the base class's postToRenderThread, so that subclasses post GL work
        // through one protected name.
        postToRenderThread(runnable);
    }

    /**
     * A new body texture for the frame; subclasses hand it to their renderer.
     */
    public void onBodyTexture(int bodyTexture, int width, int height) {
    }

    @Override
    public void onCameraError(@NonNull MTCamera camera, @NonNull MTCamera.CameraOpenResult cameraInfo) {
        super.onCameraError(camera, cameraInfo);
        // Stored after the base class has handled the error, so a subclass reading mCameraInfo
        // sees the latest result.
        mCameraInfo = cameraInfo;
    }

    @Override
    public void onPictureOrientationChanged(int orientation) {
        super.onPictureOrientationChanged(orientation);
        // Kept for subclasses, which can use it when they orient their output.
        mOrientation = orientation;
    }
}
