/*
 * Runs a render thread that owns an EGL context and serves a BaseGLSurface held only through a
 * weak reference. Other threads add events or render requests under queueLock and wake the loop.
 * The first pass creates the context; every pass then handles at most one queued event and one
 * pending render before sleeping until more work arrives. On exit the loop tears down the surface
 * and the context, completes the remaining events with false, and wakes the thread waiting on
 * exitLock.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl;

import com.renvozo.core.util.MTEglHelper;
import com.renvozo.library.util.Debug.Debug;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EffectCallbacks extends Thread {

    public interface BitmapSupplier {
        void onComplete(boolean flag);
    }

    /**
     * Events run in FIFO order, one per pass; true means they ran with the loop live, false that
     * they were drained at exit.
     */
    private ArrayList<BitmapSupplier> pendingEvents = new ArrayList<BitmapSupplier>();
    /**
     * A count rather than a flag: three requestRender calls before the thread wakes give three
     * onDrawFrame calls over three passes.
     */
    private int pendingRenders = 0;
    private final Object queueLock = new Object();
    private final Object exitLock = new Object();
    private MTEglHelper eglHelper;
    private boolean shouldExit = false;

    /**
     * Fallback size only; the constructor always replaces it.
     */
    private static int defaultWidth = 1080;
    private static int defaultHeight = 1920;

    private int width = defaultWidth;
    private int height = defaultHeight;
    private boolean glReady;
    private WeakReference<BaseGLSurface> rendererRef;

    public EffectCallbacks(WeakReference<BaseGLSurface> ref, int width, int height) {
        this.rendererRef = ref;
        this.width = width;
        this.height = height;
    }

    private void renderLoop() throws InterruptedException {
        boolean justCreated = true;
        while (true) {

            // Fetched on every pass; once the surface has been collected, events still run but
            // draws and teardown are skipped.
            BaseGLSurface renderer = rendererRef.get();

            if (justCreated) {
                justCreated = false;
                if (renderer != null && renderer.callback != null) {
                    eglHelper.createGLContext(width, height);
                    glReady = true;
                    renderer.callback.onSurfaceCreated();
                }
            }

            synchronized (queueLock) {
                if (!pendingEvents.isEmpty()) {
                    pendingEvents.remove(0).onComplete(true);
                }

                if (pendingRenders > 0) {
                    if (renderer != null && renderer.callback != null)
                        renderer.callback.onDrawFrame();
                    pendingRenders--;
                }
            }

            if (shouldExit) {
                if (renderer != null && renderer.callback != null) {
                    renderer.callback.onSurfaceDestroyed();
                    eglHelper.releaseGLContext();
                    glReady = false;
                }
                while (!pendingEvents.isEmpty()) {
                    pendingEvents.remove(0).onComplete(false);
                }
                synchronized (exitLock) {
                    this.shouldExit = false;
                    exitLock.notifyAll();
                }
                return;
            }

            synchronized (queueLock) {
                // Rechecked under the lock so that a request arriving after the block above is not
                // missed before the wait.
                if (pendingRenders == 0 && pendingEvents.isEmpty() && !shouldExit) {
                    queueLock.wait();
                }
            }

        }
    }

    public void queueEvent(BitmapSupplier callback) {
        synchronized (queueLock) {
            pendingEvents.add(callback);
            queueLock.notifyAll();
        }
    }

    public void requestExitAndWait() {
        // Only signals exit without waiting if the GL context was never created, and returns at
        // once if a stop is already under way.
        if (!glReady) {
            synchronized (queueLock) {
                shouldExit = true;
                queueLock.notifyAll();
            }
            return;
        }
        if (stopping) {
            return;
        }
        stopping = true;
        synchronized (exitLock) {
            synchronized (queueLock) {
                shouldExit = true;
                queueLock.notifyAll();
            }
            // Loops because a wakeup alone is not proof of exit; the render thread clears
            // shouldExit under exitLock before notifying.
            while (shouldExit) {
                try {
                    exitLock.wait();
                } catch (InterruptedException e) {
                    Debug.debug(e);
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private boolean stopping;

    @Override
    public void run() {
        setName("GLThread " + getId());
        try {
            eglHelper = new MTEglHelper();
            renderLoop();
        } catch (InterruptedException e) {
        } finally {
            Thread.currentThread().interrupt();
        }

    }

    public void requestRender() {
        synchronized (queueLock) {
            pendingRenders++;
            queueLock.notifyAll();
        }
    }


}
