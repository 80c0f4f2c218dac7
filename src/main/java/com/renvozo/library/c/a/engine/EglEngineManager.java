/*
 * Owns three EGL engines (primary, render and resource) and drives their lifecycle in a fixed
 * order. prepareEglThread starts the threads, and prepareEglCore creates the primary's EGL core
 * and hands snapshots of it to the others. releaseEglCore tears the cores down as a chain,
 * resource then render then primary, with each step started from the previous engine's release
 * callback; stopEngines then quits the threads. The listeners installed in the constructor carry
 * that chain, and a two-party barrier makes the releasing caller wait until the primary reports
 * its GL released. A static looper thread, shared by every instance, runs tasks given to post.
 */
package com.renvozo.library.c.a.engine;

import android.opengl.GLES20;
import android.os.Handler;

import androidx.annotation.RestrictTo;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.core.annotation.EglLifecycleMarker;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.render.egl.EglConfig;
import com.renvozo.library.render.egl.SurfaceEvent;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 管理Engine，包括其生命周期和状态变更；负责启动、释放Engine
 */
public class EglEngineManager implements EngineHost {
    /**
     * Static, so every manager posts onto the one lifecycle thread; it is created lazily by the
     * first post call and never cleared here.
     */
    private static Handler sharedHandler;
    private static LooperThread sharedThread;

    private EglThread.OnEglCreatedCallback listener;
    private boolean renderEnabled;
    private final PrimaryEglEngine primaryEngine;
    private final RenderEglEngine renderEngine;
    private final ResourceEglEngine resourceEngine;
    /**
     * Two parties: the thread in releaseEglCore and the primary engine's onGlRelease callback;
     * both must arrive before either continues.
     */
    private final CyclicBarrier barrier = new CyclicBarrier(2);

    private EglThreadListener primaryCallback = new EglThreadListener() {
        @Override
        public void onEglCoreChanged(SurfaceEvent eglCore) {

        }

        @Override
        public void beforeEglCoreCreate() {

        }

        @Override
        public void beforeEglCoreRelease() {
        }

        @Override
        public void onHandlerReady(Handler threadHandler) {

        }

        @Override
        public void onGlCreateFailed() {

        }

        @Override
        public void onThreadReleased() {

        }

        @Override
        public void onGlRelease() {
            try {
                // Second party of the barrier; lets releaseEglCore return once the primary engine,
                // the last link of the release chain, has released GL.
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    };

    private EglThreadListener renderCallback = new EglThreadListener() {
        @Override
        public void onEglCoreChanged(SurfaceEvent eglCore) {

        }

        @Override
        public void beforeEglCoreCreate() {

        }

        @Override
        public void beforeEglCoreRelease() {
        }

        @Override
        public void onHandlerReady(Handler threadHandler) {

        }

        @Override
        @RenderStageMarker
        public void onGlCreateFailed() {
            // Puts the render engine on the primary's handler and EGL core, then tells the
            // optional listener, which may be null, that EGL is ready.
            renderEngine.shareThreadAndEglCore(primaryEngine.getHandler(), primaryEngine.getEglCore());
            if (listener != null) {
                listener.onEglCreated();
            }
        }

        @Override
        public void onThreadReleased() {

        }

        @Override
        @RenderStageMarker
        public void onGlRelease() {
            // Render engine released: continue the chain with the primary, whose onGlRelease
            // finally lets the waiting caller go.
            primaryEngine.releaseEglCoreAsync();
        }
    };

    private EglThreadListener resourceCallback = new EglThreadListener() {
        @Override
        public void onEglCoreChanged(SurfaceEvent eglCore) {

        }

        @Override
        public void beforeEglCoreCreate() {

        }

        @Override
        public void beforeEglCoreRelease() {
        }

        @Override
        public void onHandlerReady(Handler threadHandler) {

        }

        // Passes the render engine's handler and core, not the primary's, to the resource engine.
        @Override
        @RenderStageMarker
        public void onGlCreateFailed() {
            //分享线程和EGLCore
            resourceEngine.shareThreadAndEglCore(renderEngine.getHandler(), renderEngine.eglCore);
        }

        @Override
        public void onThreadReleased() {

        }

        @Override
        @RenderStageMarker
        public void onGlRelease() {
            // Resource engine released: release the render engine next, which in turn releases the
            // primary.
            renderEngine.releaseEglCoreAsync();
        }
    };

    /**
     * Instantiates a new Egl engine manager.
     */
    public EglEngineManager() {
        // Listeners are attached right after creation, so the callbacks are in place before
        // prepareEglThread starts any thread.
        primaryEngine = new PrimaryEglEngine();
        renderEngine = new RenderEglEngine();
        resourceEngine = new ResourceEglEngine();
        primaryEngine.setEngineListener(primaryCallback);
        renderEngine.setEngineListener(renderCallback);
        resourceEngine.setEngineListener(resourceCallback);
    }

    @NonNull
    @Override
    public EglEngine getResourceEngine() {
        return resourceEngine;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(EglThread.OnEglCreatedCallback listener) {
        this.listener = listener;
    }

    @MainThread
    @Override
    public void post(Runnable r) {
        // The order is required: createThread must come before startThread, and the handler exists
        // only after startThread.
        if (sharedThread == null) {
            sharedThread = new LooperThread("LifecycleControlThread");
            sharedThread.createThread();
            sharedThread.startThread();
            sharedHandler = sharedThread.getHandler();
        }
        sharedHandler.post(r);
    }

    /**
     * Prepare egl thread.
     * 开启线程
     *
     * @param enable 是否开启素材线程
     */
    public void prepareEglThread(boolean enable) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTEngine", "[LifeCycle]prepareEglThread start");
        }
        // Remembered so that prepareEglCore, releaseEglCore and stopEngines include the resource
        // engine only when it was started.
        renderEnabled = enable;
        primaryEngine.startThread();
        renderEngine.startThread();
        if (enable) {
            resourceEngine.startThread();
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTEngine", "[LifeCycle]prepareEglThread end");
        }
    }

    @NonNull
    @Override
    public EglEngine getRenderEngine() {
        return renderEngine;
    }

    /**
     * 返回源EGL线程
     *
     * @return the primary engine
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public EglEngine getPrimaryEngine() {
        return primaryEngine;
    }

    /**
     * Prepare egl core.
     */
    @EglLifecycleMarker
    public void prepareEglCore() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTEngine", "[LifeCycle]prepareEglCore start");
        }
        // Uses a null config. The primary creates the EGL core the other engines share, so it must
        // exist before the snapshots below are taken.
        primaryEngine.prepareEglCore((EglConfig) null);

        //Engine线程分享EGLCore
        renderEngine.shareEglCore(primaryEngine.getEglCore().snapshot());
        if (renderEnabled) {
            resourceEngine.shareEglCore(primaryEngine.getEglCore().snapshot());
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTEngine", "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
        }
    }

    @EglLifecycleMarker
    public void releaseEglCore() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTEngine", "[LifeCycle]releaseEglCore start");
        }
        // Returns the barrier to a fresh state, so a barrier broken by an earlier interrupted
        // release can be used again.
        barrier.reset();
        // Blocks until GL commands of the context current on this thread have completed, before
        // any engine starts releasing.
        GLES20.glFinish();
        // Start the chain at the outermost sharer: the resource engine when it was started,
        // otherwise the render engine. Each release callback then releases the next engine toward
        // the primary.
        if (renderEnabled) {
            resourceEngine.releaseEglCoreAsync();
        } else {
            renderEngine.releaseEglCoreAsync();
        }

        // Waits until the primary's onGlRelease also reaches the barrier. On interruption or a
        // broken barrier the trace is printed and the method returns without the end log.
        try {
            // 等待源Engine释放GL完毕
            barrier.await();
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTEngine", "[LifeCycle]releaseEglCore end stop preview step(1/4)");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop engines.
     */
    public void stopEngines() {
        // Threads quit in reverse of the sharing order: resource, then render, then the primary
        // that created the core.
        if (renderEnabled) {
            resourceEngine.releaseThread();
        }
        renderEngine.releaseThread();
        primaryEngine.releaseThread();
    }
}
