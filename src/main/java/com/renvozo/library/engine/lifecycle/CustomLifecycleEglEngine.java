/*
 * Turns the engine's automatic lifecycle into a manual one. The inherited prepareEglThread,
 * prepareEglCore, releaseEglCore and stopEngines are overridden to do nothing, and each has a
 * Manual counterpart that calls the base version explicitly. The core and thread counterparts hand
 * their work to post, while prepareEglThreadManual runs on the caller's thread. A callback set in
 * the constructor records that a core was created, and releaseShareContext uses that record to
 * report a share-context error at most once per creation.
 */
package com.renvozo.library.engine.lifecycle;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.AnyThread;

import com.renvozo.library.c.a.callback.LogListener;
import com.renvozo.library.c.a.dispatch.CameraConsumer;
import com.renvozo.library.c.a.detection.CameraProducer;
import com.renvozo.library.c.a.engine.EglEngineManager;
import com.renvozo.library.c.a.engine.EglThread;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.c.a.preview.PreviewBase;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;

public class CustomLifecycleEglEngine extends EglEngineManager {

    /**
     * Set by the onEglCreated callback and cleared by releaseShareContext, so one creation yields
     * at most one error report.
     */
    private boolean shareRequested = false;
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CustomLifecycleEglEngine() {
        super();
        // Registered once at construction; each onEglCreated arms the next releaseShareContext
        // call.
        setListener(new EglThread.OnEglCreatedCallback() {
            @Override
            public
            @RenderStageMarker
            void onEglCreated() {
                shareRequested = true;
            }
        });
    }

    @Override
    public EglEngine getResourceEngine() {
        return super.getResourceEngine();
    }

    /**
     * Does nothing unless a creation was recorded. Otherwise it resets the producer, posts the
     * camera error to the main thread and logs. cameraProducer and logListener must then be
     * non-null; camera may be null.
     */
    public void releaseShareContext(@Nullable final MTCamera camera, final PreviewBase previewBase, final CameraProducer cameraProducer, final CameraConsumer cameraConsumer, final LogListener logListener) {
        if (shareRequested) {
            cameraProducer.requestReset();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (camera != null) {
                        camera.onShareContextError();
                    }
                }
            });
            logListener.onLog(18, "Share context error");
            // Cleared last, so a second call before the next creation does nothing.
            shareRequested = false;
        }
    }

    /**
     * Left empty so base-class driven calls have no effect; prepareEglThreadManual reaches the
     * base method through super.
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void prepareEglThread(boolean preCreate) {
        // Driven manually by prepareEglThreadManual.
    }

    @Override
    public EglEngine getRenderEngine() {
        return super.getRenderEngine();
    }

    public void prepareEglThreadManual(boolean preCreate) {
        if (CameraLog.isEnabled()) {
            CameraLog.d("MTCustomLifecycleEglEngine", "[LifeCycle]" + "prepareEglThreadManual");
        }
        // Runs the base method on the caller's thread, unlike the other Manual methods, which go
        // through post.
        super.prepareEglThread(preCreate);
    }

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void prepareEglCore() {
        // Driven manually by prepareEglCoreManual.
    }

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void releaseEglCore() {
        // Driven manually by releaseEglCoreManual.
    }

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void stopEngines() {
        // Driven manually by releaseEglThreadManual.
    }

    @AnyThread
    public void prepareEglCoreManual() {
        // The base work is wrapped in a Runnable for post, so when it runs is decided by post
        // rather than by the caller.
        post(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d("MTCustomLifecycleEglEngine", "[LifeCycle]" + "prepareEglCoreManual");
                }
                // The qualified super call is needed because this class's own prepareEglCore is
                // empty.
                CustomLifecycleEglEngine.super.prepareEglCore();
            }
        });
    }

    @AnyThread
    public void releaseEglCoreManual() {
        post(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d("MTCustomLifecycleEglEngine", "[LifeCycle]" + "releaseEglCoreManual");
                }
                // Reaches the base release for the same reason, since releaseEglCore is empty
                // here.
                CustomLifecycleEglEngine.super.releaseEglCore();
            }
        });
    }

    public void releaseEglThreadManual() {
        post(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d("MTCustomLifecycleEglEngine", "[LifeCycle]" + "releaseEglThreadManual");
                }
                // stopEngines is empty in this class, so only this super call stops the engines.
                CustomLifecycleEglEngine.super.stopEngines();
            }
        });
    }
}
