/*
 * Only holds the Listener interface. RenderNode fires onFlowStart, onFlowResume and onFlowStop
 * from start() and stop(), and onFlowFinish or onFlowError for each frame.
 */
package com.renvozo.library.render.pipeline;

import com.renvozo.library.engine.frame.data.render.RenderContext;

/**
 * Events of the pipeline's input stage (RenderNode) to its listeners.
 */
public final class RenderEvents {
    private RenderEvents() {
    }

    public interface Listener {
        void onFlowStart();

        void onFlowResume();

        void onFlowStop();

        void onFlowFinish(int resultCode, RenderContext context);

        void onFlowError(int resultCode, RenderContext context, String msg);
    }
}
