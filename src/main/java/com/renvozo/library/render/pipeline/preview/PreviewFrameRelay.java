/*
 * Forwards each preview frame to one optional listener, but only when the frame carries byte data;
 * the FBO cache argument is ignored and nothing is drawn.
 */
package com.renvozo.library.render.pipeline.preview;

import com.renvozo.library.gl.cache.FboCache;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.c.a.dispatch.FrameHandler;
import com.renvozo.library.engine.frame.data.PreviewFrame;

public class PreviewFrameRelay implements FrameHandler {
    public interface FrameListener {
        @FrameOutputMarker
        void onFrame(PreviewFrame frame);
    }

    /**
     * There is a single listener: setting one replaces the previous one, and null stops
     * forwarding.
     */
    private FrameListener listener;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    @FrameOutputMarker
    public void handleFrame(PreviewFrame frame, FboCache output) {
        if (listener != null && frame.byteFrame != null) {
            listener.onFrame(frame);
        }
    }
}
