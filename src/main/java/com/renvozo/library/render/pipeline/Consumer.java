/*
 * Runs a subclass's onPrepare and onDestroy hooks on the engine's GL thread. onStart and onPause
 * set volatile fields on the calling thread, then post tasks that call the hook and fire
 * StateCallback events. Subclasses report frames through notifyFrameRendered and handleFrameError,
 * which reach every callback in the order added. addCallback and setFrameListener fill the same
 * copy-on-write list.
 */
package com.renvozo.library.render.pipeline;

import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.engine.frame.data.render.RenderContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The last stage of the camera pipeline: draws each frame to its outputs on the engine's GL thread
 * and reports it rendered (notifyFrameRendered) or failed (handleFrameError), so the frame can go
 * back to the input. onStart prepares it on the GL thread (stateName becomes
 * STATE_PREPARE_FINISH); onPause stops taking frames and releases it there.
 */
public abstract class Consumer {
    public static final String STATE_IDLE = "STATE_IDLE";
    public static final String STATE_PREPARING = "STATE_PREPARING";
    public static final String STATE_PREPARE_FINISH = "STATE_PREPARE_FINISH";

    /**
     * What a consumer tells its listeners. The pipeline code also names it PipelineListener.Callback.
     */
    public interface StateCallback {
        void onConsumerStart();

        void onConsumerStop();

        void onFinish(int resultCode, RenderContext context);

        void onFrameError(int resultCode, RenderContext context, String msg);
    }

    protected final EglEngine engine;
    protected volatile String stateName = STATE_IDLE;
    /**
     * True from onPause until the next onStart. It is set on the calling thread before the release
     * task runs on the GL thread.
     */
    protected volatile boolean stopping;
    private final List<StateCallback> callbacks = new CopyOnWriteArrayList<>();

    public Consumer(EglEngine engine) {
        this.engine = engine;
    }

    public void addCallback(StateCallback callback) {
        // Null and duplicate callbacks are ignored, so each callback hears every event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void setFrameListener(StateCallback callback) {
        addCallback(callback);
    }

    public abstract String getTag();

    protected abstract void onPrepare();

    protected abstract void onDestroy();

    public void postTask(Runnable r) {
        engine.postTask(r);
    }

    public void postRunnable(Runnable r) {
        postTask(r);
    }

    /**
     * Runs r at once when called on the GL thread, else posts it there.
     */
    public void runOnGlThread(Runnable r) {
        // Only when called on the GL thread has r finished by the time this returns; from any
        // other thread it runs later.
        if (engine.isCurrentThread()) {
            r.run();
        } else {
            postTask(r);
        }
    }

    public void onStart() {
        // Unlike BaseProducer, there is no resume path: every onStart posts a new onPrepare, even
        // when the consumer is already prepared.
        stopping = false;
        stateName = STATE_PREPARING;
        postTask(new Runnable() {
            @Override
            public void run() {
                onPrepare();
                stateName = STATE_PREPARE_FINISH;
                for (StateCallback callback : callbacks) {
                    callback.onConsumerStart();
                }
            }
        });
    }

    public void onPause() {
        stopping = true;
        postTask(new Runnable() {
            @Override
            public void run() {
                // Example: two onPause calls in a row. The first task calls onDestroy and sets
                // STATE_IDLE; the second finds STATE_IDLE, skips onDestroy and only fires
                // onConsumerStop again.
                if (!STATE_IDLE.equals(stateName)) {
                    onDestroy();
                }
                stateName = STATE_IDLE;
                for (StateCallback callback : callbacks) {
                    callback.onConsumerStop();
                }
            }
        });
    }

    protected void notifyFrameRendered(int resultCode, RenderContext context) {
        for (StateCallback callback : callbacks) {
            callback.onFinish(resultCode, context);
        }
    }

    protected void handleFrameError(int resultCode, RenderContext context, String msg) {
        for (StateCallback callback : callbacks) {
            callback.onFrameError(resultCode, context, msg);
        }
    }
}
