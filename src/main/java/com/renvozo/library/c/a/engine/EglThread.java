/*
 * Runs EGL work on one looper thread and tells registered EglListener objects about each lifecycle
 * step. The looper thread is either its own LooperThread or a handler borrowed from another
 * engine. The usual order is startThread, then prepareEglCore, then releaseEglCoreAsync and
 * releaseThread. prepareEglCore builds a core plus a 1x1 offscreen surface on that thread and
 * blocks the caller on a barrier until the work ends. state, the listener list and the core fields
 * are read from the caller's thread and the render thread, and most changes go through runTask so
 * they happen on the render thread. A listener added late is replayed the events it missed.
 */
package com.renvozo.library.c.a.engine;

import static com.renvozo.library.c.a.engine.EglThreadState.GL_CREATED;
import static com.renvozo.library.c.a.engine.EglThreadState.THREAD_QUITED;
import static com.renvozo.library.c.a.engine.EglThreadState.THREAD_RUNNING;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.render.egl.EglConfig;
import com.renvozo.library.render.egl.OffscreenSurface;
import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * Base EGL thread. state moves from THREAD_QUITED to THREAD_RUNNING when the thread starts, to
 * GL_CREATED once a core is prepared or shared to it, and back. A shared thread from another engine
 * can stand in for its own.
 */
public abstract class EglThread implements EglEngine {
    /**
     * Built by prepareEglCore on the render thread and released and nulled by releaseEglCore;
     * getEglCore prefers it over fallbackCore.
     */
    protected SurfaceEvent eglCore;
    /**
     * A fallback eglCore which is handed to listeners when {@link #eglCore} is absent.
     */
    protected SurfaceEvent fallbackCore;

    /**
     * A 1x1 surface made from eglCore, so the context can be made current without any window
     * surface; initialize and clearCurrent make it current again.
     */
    private OffscreenSurface offscreenSurface;

    /**
     * Null when a shared handler is in use; isCurrentThread then falls back to comparing loopers.
     */
    private LooperThread renderThread = null;
    private Handler handler = null;

    private final String threadName;

    /**
     * Volatile because changeState writes it on the render thread while callers on other threads
     * read it through isThreadAlive, isGlCreated and the state checks.
     */
    protected volatile String state = THREAD_QUITED;
    /**
     * Guarded by synchronizing on the list itself, and every callback loop runs while holding that
     * lock.
     */
    protected final List<EglListener> listeners = new ArrayList<>();

    /**
     * The two parties are the caller of prepareEglCore and the task it posts, so the caller
     * returns only after that task has passed its own await.
     */
    private final CyclicBarrier startBarrier = new CyclicBarrier(2);

    public EglThread(String name) {
        threadName = name;
    }

    /**
     * Called from the thread that runs startThread, not the render thread, so changeState posts
     * the update. Tasks posted after this one, such as prepareEglCore's, then see THREAD_RUNNING
     * because the queue runs in order.
     */
    private void setupHandler() {
        renderThread.startThread();
        handler = renderThread.getHandler();
        changeState(THREAD_RUNNING);
    }

    @RenderStageMarker
    private void releaseEglCore() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(getTag(), "[LifeCycle]" + "release eglCore");
        }

        // Nothing is released unless a core was prepared or shared.
        if (!GL_CREATED.equals(state)) {
            CameraLog.e(getTag(), "[LifeCycle]" + "the curr state is " + state + ", try pause error!");
            return;
        }

        // Listeners hear first, while the core and surface are still valid, so they can free their
        // own GL objects.
        synchronized (listeners) {
            for (int i = 0, n = listeners.size(); i < n; i++) {
                listeners.get(i).beforeEglCoreRelease();
            }
        }
        // The surface is released before the core it was created from.
        if (offscreenSurface != null) {
            offscreenSurface.release();
            offscreenSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        // Clearing fallbackCore as well makes getEglCore return null until a core is prepared or
        // shared again.
        fallbackCore = null;

        // Set directly rather than through changeState; the shown caller, releaseEglCoreAsync,
        // already runs this on the render thread.
        state = THREAD_RUNNING;
        if (CameraLog.isEnabled()) {
            CameraLog.d(getTag(), "[LifeCycle]" + "release eglCore end");
        }
    }

    @Override
    public void initialize() {
        // Only makes the offscreen surface current on the calling thread; does nothing when no
        // surface was built, for example when the core came only from shareEglCore.
        if (!GL_CREATED.equals(state)) {
            CameraLog.e(getTag(), "call syncMakeDefaultEglCurrent, state error! the curr state is " + state);
            return;
        }

        if (offscreenSurface != null) {
            offscreenSurface.makeCurrent();
        }
    }

    /**
     * Share {@link #handler} and a {@link SurfaceEvent} into current {@link EglThread}.
     *
     * @param handler Shared handler.
     * @param core Shared EGL core, which is as a fallback EGL core.
     */
    public void shareThreadAndEglCore(final Handler handler, final SurfaceEvent core) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(getTag(), "[LifeCycle]" + "shareThreadAndEglCore");
        }
        // The own thread is quit before adopting the shared handler. Setting THREAD_QUITED lets
        // startThread build a fresh thread later and makes setEngineListener edit the list
        // directly.
        if (renderThread != null) {
            renderThread.quitThread();
        }
        this.state = THREAD_QUITED;
        // The shared core becomes the fallback that getEglCore returns while eglCore is null.
        this.fallbackCore = core;
        this.renderThread = null;
        this.handler = handler;
    }

    @Override
    public void setEngineListener(@NonNull final EglListener listener) {
        // With no thread running, nothing can be posted, so the list is edited directly; the
        // listener hears later events from startThread and prepareEglCore.
        if (THREAD_QUITED.equals(state)) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        } else {
            // On the render thread the listener is added and then replayed what it missed:
            // onHandlerReady if the thread is alive, and beforeEglCoreCreate then onEglCoreChanged
            // if a core exists. For example, a listener added after prepareEglCore finished gets
            // onEglCoreChanged(eglCore).
            runTask(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        if (!listeners.contains(listener)) {
                            listeners.add(listener);
                        }
                    }
                    if (!THREAD_QUITED.equals(state)) {
                        if (listener instanceof EglThreadListener) {
                            ((EglThreadListener) listener).onHandlerReady(handler);
                        }
                    }
                    if (GL_CREATED.equals(state)) {
                        listener.beforeEglCoreCreate();
                        listener.onEglCoreChanged(eglCore == null ? fallbackCore : eglCore);
                    }
                }
            });
        }
    }

    /**
     * Prepare a {@link SurfaceEvent} as a fallback core. and make the fallback core current.
     * @param config target EGL config used for {@link SurfaceEvent}.
     */
    public void prepareEglCore(final EglConfig config) {
        // Needs a handler from startThread or shareThreadAndEglCore first, since getHandler().post
        // fails on null. It must not run on the render thread, because the caller then blocks that
        // looper in await and the posted task never runs.
        postTask(new Runnable() {
            @Override
            public void run() {
                // Only THREAD_RUNNING builds a core; a second call sees GL_CREATED, logs, and
                // still reaches the barrier so the caller is released.
                if (THREAD_RUNNING.equals(state)) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(getTag(), "[LifeCycle]" + "beforeCreateEGLCore");
                    }
                    notifyBeforeEglCreate();
                    try {
                        // Building and makeCurrent both happen on the render thread, so the new
                        // context is current there.
                        eglCore = new SurfaceEvent.Builder()
                                .setConfig(config).build();
                        offscreenSurface = new OffscreenSurface(eglCore, 1, 1);
                        offscreenSurface.makeCurrent();
                    } catch (Exception e) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.d(getTag(), "[LifeCycle]" + "create eglCore fail", e);
                        }
                        // Only EglThreadListener instances hear about the failure.
                        notifyGlCreateFailed();
                    } finally {
                        if (CameraLog.isEnabled()) {
                            CameraLog.d(getTag(), "[LifeCycle]" + "create eglCore success");
                        }
                        // The finally block runs on both outcomes: state becomes GL_CREATED inline
                        // (this is the render thread), and listeners receive eglCore, or
                        // fallbackCore if eglCore is still null.
                        changeState(GL_CREATED);
                        notifyEglCoreChanged(eglCore == null ? fallbackCore : eglCore);

                        // Awaiting last means the caller of prepareEglCore returns only after
                        // listeners were notified.
                        try {
                            startBarrier.await();
                        } catch (InterruptedException | BrokenBarrierException e) {
                            CameraLog.e(getTag(), e);
                        }
                    }
                } else {
                    if (CameraLog.isEnabled()) {
                        CameraLog.e(getTag(), "try to prepare but state is " + state);
                    }

                    // This branch awaits too, so the caller is never left waiting on a barrier
                    // that no task reaches.
                    try {
                        startBarrier.await();
                    } catch (InterruptedException | BrokenBarrierException e) {
                        CameraLog.e(getTag(), e);
                    }
                }
            }
        });

        // Caller side of the barrier; an interrupt is logged and the method returns without
        // waiting further.
        try {
            startBarrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
            CameraLog.e(getTag(), e);
        }
    }

    /**
     * Hands this engine a core shared from another engine. On its own thread the core becomes its
     * fallback core and the engine counts as created, so listeners added later are caught up too.
     */
    public void shareEglCore(final SurfaceEvent core) {
        // Runs on the render thread, where changeState applies at once, so the state is already
        // GL_CREATED when listeners are called.
        runTask(new Runnable() {
            @Override
            public void run() {
                fallbackCore = core;
                changeState(GL_CREATED);
                // Listeners get the shared core even when an own eglCore exists, although
                // getEglCore still returns eglCore in that case.
                notifyEglCoreChanged(core);
            }
        });
    }

    public void notifyEglCoreChanged(SurfaceEvent eglCore) {
        synchronized (listeners) {
            for (int i = 0, n = listeners.size(); i < n; i++) {
                listeners.get(i).onEglCoreChanged(eglCore);
            }
        }
    }

    @Override
    public void postTask(final Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * Applied inline on the render thread and posted otherwise, so callers on other threads may
     * read the old state briefly.
     */
    protected void changeState(final String stateInfo) {
        runTask(new Runnable() {
            @Override
            public void run() {
                CameraLog.i(getTag(), "[LifeCycle]engine state change to " + stateInfo + " from " + state);
                state = stateInfo;
            }
        });
    }

    @Override
    public SurfaceEvent getEglCore() {
        return eglCore == null ? fallbackCore : eglCore;
    }

    @Override
    public void removeEngineListener(@NonNull final EglListener listener) {
        // The thread is alive, so the removal and its callbacks run on the render thread in the
        // reverse order of registration catch-up. The listener gets beforeEglCoreRelease if a core
        // exists, then onThreadReleased, then is removed; a listener that was never added gets
        // nothing.
        if (!THREAD_QUITED.equals(state)) {
            runTask(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        if (listeners.contains(listener)) {
                            // before core release
                            if (GL_CREATED.equals(state)) {
                                listener.beforeEglCoreRelease();
                            }
                            // on thread released
                            if (!THREAD_QUITED.equals(state)) {
                                if (listener instanceof EglThreadListener) {
                                    ((EglThreadListener) listener).onThreadReleased();
                                }
                            }
                            listeners.remove(listener);
                        }
                    }
                }
            });
        } else {
            // No thread exists, so the listener is dropped without callbacks.
            synchronized (listeners) {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * @return the fallback {@link SurfaceEvent}.
     */
    @Override
    public void clearCurrent() {
        // Makes the offscreen surface current on the calling thread, and does nothing when none
        // exists.
        if (offscreenSurface != null) {
            offscreenSurface.makeCurrent();
        }
    }

    @Override
    public SurfaceEvent getOwnedEglCore() {
        // Returns only fallbackCore, ignoring eglCore; null before any sharing and after
        // releaseEglCore.
        return fallbackCore;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public boolean isThreadAlive() {
        return !THREAD_QUITED.equals(state);
    }

    @Override
    public boolean isGlCreated() {
        return GL_CREATED.equals(state);
    }

    @Override
    public boolean isCurrentThread() {
        // An own thread answers for itself; otherwise the shared handler's looper is compared with
        // this thread's, and the result is false when neither is set.
        if (renderThread != null) {
            return renderThread.isCurrentThread();
        }
        return handler != null && handler.getLooper() == Looper.myLooper();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void notifyBeforeEglCreate() {
        synchronized (listeners) {
            for (int i = 0, n = listeners.size(); i < n; i++) {
                listeners.get(i).beforeEglCoreCreate();
            }
        }
    }

    public void notifyGlCreateFailed() {
        synchronized (listeners) {
            for (int i = 0, n = listeners.size(); i < n; i++) {
                EglListener listener = listeners.get(i);
                if (listener instanceof EglThreadListener) {
                    ((EglThreadListener) listener).onGlCreateFailed();
                }
            }
        }
    }

    /**
     * Only acts from THREAD_QUITED. onHandlerReady is called on this caller's thread right away,
     * while the state change to THREAD_RUNNING may still be queued.
     */
    public void startThread() {
        if (THREAD_QUITED.equals(state)) {
            renderThread = new LooperThread(threadName);
            renderThread.createThread();
            setupHandler();
            synchronized (listeners) {
                for (int i = 0, n = listeners.size(); i < n; i++) {
                    if (listeners.get(i) instanceof EglThreadListener) {
                        ((EglThreadListener) listeners.get(i)).onHandlerReady(handler);
                    }
                }
            }

            if (CameraLog.isEnabled()) {
                CameraLog.d(getTag(), "[LifeCycle]" + "thread started");
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.e(getTag(), "[LifeCycle]" + "onCreate,but state is " + state);
            }
        }
    }

    protected void releaseThread() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(getTag(), "[LifeCycle]" + "release egl thread start");
        }
        // The check only logs; the release goes ahead in any state.
        if (!THREAD_RUNNING.equals(state)) {
            if (CameraLog.isEnabled()) {
                CameraLog.e(getTag(), "[LifeCycle]" + "try release egl thread error, current state is " + state);
            }
        }
        // From here isThreadAlive is false, before the looper is quit.
        state = THREAD_QUITED;

        // With a shared handler renderThread is null, so only the reference is dropped and the
        // other engine's thread keeps running.
        if (renderThread != null) {
            renderThread.quitThread();
            renderThread = null;
        }
        handler = null;

        // onThreadReleased is called on the caller's thread, after the handler is gone.
        synchronized (listeners) {
            for (int i = 0, n = listeners.size(); i < n; i++) {
                if (listeners.get(i) instanceof EglThreadListener) {
                    ((EglThreadListener) listeners.get(i)).onThreadReleased();
                }
            }
        }
        if (CameraLog.isEnabled()) {
            CameraLog.d(getTag(), "[LifeCycle]" + "release egl thread end");
        }
    }

    /**
     * Release eglCore in a async way.
     */
    protected void releaseEglCoreAsync() {
        // Always posted, even from the render thread, so it runs after tasks already queued.
        // onGlRelease follows releaseEglCore even when that returned early because no core was
        // created.
        postTask(new Runnable() {
            @Override
            public void run() {
                releaseEglCore();
                synchronized (listeners) {
                    for (int i = 0, n = listeners.size(); i < n; i++) {
                        EglListener listener = listeners.get(i);
                        if (listener instanceof EglThreadListener) {
                            ((EglThreadListener) listener).onGlRelease();
                        }
                    }
                }
            }
        });
    }

    /**
     * Callback type that subclasses hand to setListener, as CustomLifecycleEglEngine does.
     */
    public interface OnEglCreatedCallback {
        @RenderStageMarker
        void onEglCreated();
    }

    @Override
    public void runTask(Runnable runnable) {
        // Running inline on the render thread keeps ordering with the caller's own work; from any
        // other thread the task is queued.
        if (isCurrentThread()) {
            runnable.run();
        } else {
            postTask(runnable);
        }
    }
}
