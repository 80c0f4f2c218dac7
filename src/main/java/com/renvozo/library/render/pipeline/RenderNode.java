/*
 * Runs a subclass's onInit and onRelease hooks on the engine's GL thread. start() and stop() set
 * volatile fields at once on the calling thread, then post tasks that call the hook and fire
 * RenderEvents.Listener events. The post helpers either always post, skip posting once the engine
 * has stopped, or run inline when already on the GL thread.
 */
package com.renvozo.library.render.pipeline;

import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.engine.frame.data.render.RenderContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The input stage of the camera pipeline: fills a RenderContext per frame on the engine's GL thread
 * and hands it on (notifyFrame) or drops it (notifyFrameWithMessage). start() runs onInit on the GL
 * thread and sets state to STATE_PREPARE_FINISH; stop() sets prepared (a stop is pending, new
 * frames are refused), then runs onRelease there and returns to STATE_IDLE unless start() came first.
 */
public abstract class RenderNode {
    public static final String STATE_IDLE = "STATE_IDLE";
    public static final String STATE_PREPARING = "STATE_PREPARING";
    public static final String STATE_PREPARE_FINISH = "STATE_PREPARE_FINISH";

    protected final EglEngine engine;
    /**
     * Written as STATE_PREPARING on the calling thread and as the other states on the GL thread;
     * volatile so every thread sees the last write.
     */
    protected volatile String state = STATE_IDLE;
    /**
     * True from stop() until the node is started again.
     */
    protected volatile boolean prepared;
    private final List<RenderEvents.Listener> listeners = new CopyOnWriteArrayList<>();

    public RenderNode(EglEngine engine) {
        this.engine = engine;
    }

    public abstract String getTag();

    public String getName() {
        return getTag();
    }

    protected abstract void onInit();

    protected abstract void onRelease();

    public void setFrameDrawListener(RenderEvents.Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected List<RenderEvents.Listener> getRenderListeners() {
        return listeners;
    }

    public void postRenderTask(Runnable r) {
        engine.postTask(r);
    }

    /**
     * Posts r to the GL thread when the engine runs; false (and r not run) otherwise.
     */
    public boolean tryPostRenderTask(Runnable r, String name) {
        // Checked on the calling thread before every post, so callers can skip per-frame work once
        // the engine has stopped.
        if (engine.isStopped()) {
            return false;
        }
        engine.postTask(r);
        return true;
    }

    public void runOnRenderThread(Runnable r) {
        // Only on the GL thread has r finished by the time this returns; from any other thread it
        // runs later.
        if (engine.isCurrentThread()) {
            r.run();
        } else {
            engine.postTask(r);
        }
    }

    public void start() {
        prepared = false;
        // Example: stop(), then start() before the release task has run. prepared goes back to
        // false and state still reads STATE_PREPARE_FINISH, so start() only fires onFlowResume.
        // The queued task then returns early without calling onRelease.
        if (STATE_PREPARE_FINISH.equals(state)) {
            for (RenderEvents.Listener listener : listeners) {
                listener.onFlowResume();
            }
            return;
        }
        // From STATE_IDLE or STATE_PREPARING, a new init task is posted.
        state = STATE_PREPARING;
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                onInit();
                state = STATE_PREPARE_FINISH;
                for (RenderEvents.Listener listener : listeners) {
                    listener.onFlowStart();
                }
            }
        });
    }

    public void stop() {
        // Set before posting, so a start() that arrives before the task runs can cancel the
        // release by clearing the flag.
        prepared = true;
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs on the GL thread, not when the task was posted.
                if (!prepared) {
                    return;
                }
                onRelease();
                state = STATE_IDLE;
                for (RenderEvents.Listener listener : listeners) {
                    listener.onFlowStop();
                }
            }
        });
    }

    /**
     * Listeners run in the order they were added, on whatever thread calls this method.
     */
    protected void notifyFrame(int resultCode, RenderContext context) {
        for (RenderEvents.Listener listener : listeners) {
            listener.onFlowFinish(resultCode, context);
        }
    }

    protected void notifyFrameWithMessage(int resultCode, RenderContext context, String msg) {
        for (RenderEvents.Listener listener : listeners) {
            listener.onFlowError(resultCode, context, msg);
        }
    }
}
