/*
 * Runs a subclass's onPrepare and onRelease hooks on the engine's GL thread. onStart and onStop
 * set volatile fields at once on the calling thread, then post tasks that call the hook and fire
 * Listener events. stopRequested links an onStop to the next onStart. sendFrame passes each
 * frame's result to every listener in the order they were added.
 */
package com.renvozo.library.render.pipeline;

import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.engine.frame.data.render.RenderContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The middle stage of the camera pipeline: takes frames from the input, runs its work on the
 * engine's GL thread and hands each frame on through sendFrame. onStart prepares it on the GL
 * thread (producerState becomes STATE_PREPARE_FINISH) and onStop releases it there (back to
 * STATE_IDLE); listeners hear each step.
 */
public abstract class BaseProducer {
    public static final String STATE_IDLE = "STATE_IDLE";
    public static final String STATE_PREPARING = "STATE_PREPARING";
    public static final String STATE_PREPARE_FINISH = "STATE_PREPARE_FINISH";
    public static final String STATE_STOPPING = "STATE_STOPPING";

    public interface Listener {
        void onProcessStart();

        void onProcessResume();

        void onProcessStop();

        void onProcessFinish(int resultCode, RenderContext context);

        void onProcessError(int resultCode, RenderContext context, String msg);
    }

    protected final EglEngine engine;
    protected volatile String producerState = STATE_IDLE;
    /**
     * True from onStop until the next onStart. It tells that onStart a release is already queued,
     * even though producerState may still read STATE_PREPARE_FINISH.
     */
    protected volatile boolean stopRequested;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public BaseProducer(EglEngine engine) {
        this.engine = engine;
    }

    public void setProcessListener(Listener listener) {
        // Null and duplicate listeners are ignored, so each listener hears every event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected List<Listener> getListeners() {
        return listeners;
    }

    public abstract String getTag();

    public String getName2() {
        return getTag();
    }

    /**
     * The producer's state name.
     */
    public String getName() {
        return producerState;
    }

    public abstract boolean isActive();

    protected abstract void onPrepare();

    protected abstract void onRelease();

    public void postTask(Runnable r) {
        engine.postTask(r);
    }

    /**
     * Removes r only while it is still queued on the engine's handler, matched by the same
     * Runnable instance; a task that is already running carries on.
     */
    public void cancelTask(Runnable r) {
        engine.getHandler().removeCallbacks(r);
    }

    public void onStart() {
        boolean stopPending = stopRequested;
        stopRequested = false;
        // Example: onStop, then onStart before the release task has run. stopPending is true, so a
        // new prepare task is posted instead of onProcessResume being reported. onStart only
        // reports a resume when no stop is pending and a prepare has finished.
        if (!stopPending && STATE_PREPARE_FINISH.equals(producerState)) {
            for (Listener listener : listeners) {
                listener.onProcessResume();
            }
            return;
        }
        // STATE_PREPARE_FINISH is set only after onPrepare returns on the GL thread.
        producerState = STATE_PREPARING;
        postTask(new Runnable() {
            @Override
            public void run() {
                onPrepare();
                producerState = STATE_PREPARE_FINISH;
                for (Listener listener : listeners) {
                    listener.onProcessStart();
                }
            }
        });
    }

    public void onStop() {
        stopRequested = true;
        postTask(new Runnable() {
            @Override
            public void run() {
                producerState = STATE_STOPPING;
                onRelease();
                producerState = STATE_IDLE;
                for (Listener listener : listeners) {
                    listener.onProcessStop();
                }
            }
        });
    }

    /**
     * Hands the frame on: resultCode 0 is a finished frame, any other code a dropped one.
     */
    protected void sendFrame(int resultCode, RenderContext context) {
        for (Listener listener : listeners) {
            listener.onProcessFinish(resultCode, context);
        }
    }
}
