/*
 * Connects a SurfaceView camera preview to a GL render engine. Camera lifecycle callbacks create
 * the MTSurfaceView and camera layout, register this object as the engine's listener and set the
 * paused flag. SurfaceHolder callbacks then hand the surface to a ScreenTextureOutputReceiver.
 * That work is posted to the engine's GL thread when GL exists, or the holder is parked until
 * onEglCoreChanged. The receiver is added to the input module as a processor once the surface is
 * announced and removed when it is destroyed. Screen size reaches it from surface changes or from
 * the layout rect, as sizeFromSurface selects.
 */
package com.renvozo.library.c.a.q.d.preview;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.preview.MTSurfaceView;
import com.renvozo.library.camera.component.preview.ScreenTextureOutputReceiver;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.listener.PreviewLayoutListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.c.a.engine.EglListener;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.c.a.q.imageinput.ImageInputModule;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class PreviewViewManager implements PreviewLayoutListener, FaceDetectionListener, CameraAttachListener, EglListener {

    private static final String TAG = "MTPreviewViewManager";

    /**
     * Wraps the host in a new CameraContainer2 and stores the layout id and input module for the
     * manager.
     */
    public static class Builder {
        private CameraContainer2 camera;
        private int layoutId;
        private ImageInputModule engine;

        public Builder(@NonNull Object host, int layoutId, @NonNull ImageInputModule engine) {
            this.camera = new CameraContainer2(host);
            this.layoutId = layoutId;
            this.engine = engine;
        }

        public PreviewViewManager build() {
            return new PreviewViewManager(this);
        }
    }

    private int layoutId;
    private CameraContainer2 camera;
    private MTCameraLayout cameraLayout;
    private MTSurfaceView surfaceView;
    private EglEngine surfaceEngine;
    private ImageInputModule engine;
    private SurfaceCallback surfaceCallback = new SurfaceCallback();
    /**
     * Tracks whether the holder currently has a surface; notifySurfaceCreated does nothing while
     * it is false.
     */
    private volatile boolean surfaceCreated = false;
    /**
     * Starts true and becomes false only in onStopAttachedCamera; while true, surface creation is
     * not forwarded.
     */
    private boolean paused = true;
    /**
     * Picks the size source: true uses surfaceChanged dimensions, false uses the layout rect from
     * onFaceRectsUpdated.
     */
    private boolean sizeFromSurface = true;
    private boolean released = false;
    private NodesServer nodesServer;
    /**
     * Two parties: the thread running surfaceDestroyed and the GL task it posts.
     */
    private final CyclicBarrier surfaceBarrier = new CyclicBarrier(2);
    /**
     * Guards surfaceHolder, which notifySurfaceCreated and onEglCoreChanged both touch.
     */
    private final Object lock = new Object();
    /**
     * Holder parked while GL is not yet created; cleared once delivered, so each parked holder is
     * passed on once.
     */
    private SurfaceHolder surfaceHolder;
    private ScreenTextureOutputReceiver surfaceManager;

    private PreviewViewManager(Builder builder) {
        engine = builder.engine;
        camera = builder.camera;
        layoutId = builder.layoutId;
        // The surface engine is taken from the input module when the manager is built and is not
        // reassigned afterwards.
        surfaceEngine = engine.getRenderParams().getRenderEngine();
        surfaceManager = new ScreenTextureOutputReceiver();
    }

    private MTCameraLayout createCameraLayout() {
        // A found layout is registered as a node, so setNodesServer must be called first; preview
        // orientation auto-correction is then turned off. A missing layout returns null with
        // nothing registered.
        MTCameraLayout layout = (MTCameraLayout) camera.findViewById2(layoutId);
        if (layout != null) {
            getNodesServer().addNode(layout);
            layout.setEnableAutoCorrectPreviewOrientation(false);
        }
        return layout;
    }

    private void onSurfaceChanged(int width, int height) {
        if (sizeFromSurface) {
            applySurfaceSize(width, height);
        }
    }

    private void onLayoutSizeChanged(final Rect size) {
        if (!sizeFromSurface) {
            applySurfaceSize(size.width(), size.height());
        }
    }

    private void applySurfaceSize(int width, int height) {
        ScreenTextureOutputReceiver surfaceManager = this.surfaceManager;
        if (surfaceManager != null) {
            surfaceManager.setScreenSize(width, height);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "[LifeCycle] surfaceCreated");
            }
            surfaceCreated = true;
            notifySurfaceCreated();
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "[LifeCycle] surfaceChanged");
            }

            PreviewViewManager.this.onSurfaceChanged(width, height);
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "[LifeCycle] surfaceDestroyed");
            }
            // Cleared first so later notifySurfaceCreated calls do nothing until a new surface
            // appears.
            surfaceCreated = false;
            // With GL alive, destruction runs on the engine thread while this thread waits on the
            // two-party barrier, so this callback returns only after onDestroySurface has run.
            // reset clears any broken state from an earlier wait. Without GL, destruction runs
            // inline with false.
            if (surfaceEngine.isGlCreated()) {
                surfaceBarrier.reset();
                surfaceEngine.postTask(new Runnable() {
                    @Override
                    public void run() {
                        surfaceManager.onDestroySurface(holder, true);
                        try {
                            surfaceBarrier.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    surfaceBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            } else {
                surfaceManager.onDestroySurface(holder, false);
            }
            // The receiver is removed from the input module on both paths, undoing the
            // addProcessor in notifySurfaceCreated.
            engine.removeProcessor(surfaceManager);
        }
    }

    private void notifySurfaceCreated() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "[LifeCycle] tryNotifySurfaceCreated invoked");
        }
        // Needs both a live surface and a cleared paused flag; otherwise it returns before adding
        // the receiver.
        if (!surfaceCreated || paused) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "[LifeCycle] can not notify MTSurfaceEngine surfaceCreated due to mIsPaused=" + paused + " mSurfaceCreated=" + surfaceCreated);
            }
            return;
        } else {
            CameraLog.d(TAG, "[LifeCycle] notify MTSurfaceEngine surface is created");
        }

        // Holding the lock with onEglCoreChanged means that within this call the holder is either
        // posted now or parked, never both.
        synchronized (lock) {
            if (surfaceEngine.isGlCreated()) {
                surfaceEngine.postTask(new Runnable() {
                    @Override
                    public void run() {
                        // The holder is read from surfaceView when the task runs on the GL thread.
                        surfaceManager.onSurfaceCreated(surfaceView.getHolder());
                    }
                });
            } else {
                // 稍后在 onEglCoreChanged 中交给 surfaceManager
                surfaceHolder = surfaceView.getHolder();
            }
        }
        // Added whichever branch ran above, including when the holder was only parked.
        engine.addProcessor(surfaceManager);
    }

    @Override
    public MTCameraLayout createCameraLayout(MTSurfaceView surfaceView) {
        // The argument is not read; the view added is the surfaceView field, so
        // onRestoreStartedCamera sets that field and then passes null. The preview fills the
        // layout.
        cameraLayout = createCameraLayout();
        if (cameraLayout != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cameraLayout.addPreviewView(this.surfaceView, params);
        }
        return cameraLayout;
    }

    @Override
    public void onFaceRectsUpdated(RectF previewSize, boolean isPreviewSizeSetted, Rect expandSize, boolean isExpandSizeSetted, Rect previewImageSize) {
        // Only a set expand size is acted on; previewImageSize then goes to onLayoutSizeChanged,
        // which applies it only when sizeFromSurface is false.
        if (isExpandSizeSetted) {
            onLayoutSizeChanged(previewImageSize);
            return;
        }
    }

    @Override
    public void onEglCoreChanged(SurfaceEvent event) {
        // Delivers a holder parked by notifySurfaceCreated and clears it, so a later engine change
        // does not hand the same holder over again.
        synchronized (lock) {
            if (surfaceHolder != null) {
                surfaceManager.onSurfaceCreated(surfaceHolder);
                surfaceHolder = null;
            }
        }
    }

    @Override
    public void beforeEglCoreCreate() {

    }

    @Override
    public void beforeEglCoreRelease() {

    }

    @Override
    public void onAttachCamera(CameraContainer2 camera) {
        // Attaching forces paused, holding back surface notifications.
        paused = true;
    }

    @Override
    public void onRestoreAttachedCamera(CameraContainer2 camera, Bundle savedInstanceState) {

    }

    @Override
    public void setNodesServer(NodesServer nodeServer) {
        nodesServer = nodeServer;
    }

    @Override
    public void onDetachCamera(CameraContainer2 camera) {
    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 camera, Bundle outState) {
        // Registers this as the surface engine's listener; onDestroyAttachedCamera removes it
        // again.
        surfaceEngine.setEngineListener(this);
    }

    @Override
    public void onStartAttachedCamera(CameraContainer2 camera) {

    }

    @Override
    public void onRestoreStartedCamera(CameraContainer2 camera, Bundle savedInstanceState) {
        // The view and its holder callback are set up before the layout is created, because
        // createCameraLayout adds this view to the layout.
        surfaceView = new MTSurfaceView(camera.getContext2());
        surfaceView.getHolder().addCallback(surfaceCallback);
        createCameraLayout(null);
    }

    @Override
    public void onStopAttachedCamera(CameraContainer2 camera) {
        // Clears paused, which lets a later surfaceCreated reach the receiver.
        paused = false;
    }

    @Override
    public void onDestroyAttachedCamera(CameraContainer2 camera) {
        surfaceEngine.removeEngineListener(this);
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }
}
