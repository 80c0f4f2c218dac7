/*
 * Bundles one pass's render target with a timer, state and frame; reset clears those three but
 * keeps renderTarget.
 */
package com.renvozo.library.engine.frame.data.render;

import com.renvozo.library.gl.Fbo;
import com.renvozo.library.engine.frame.FrameTimer;

public class RenderContext {

    public Fbo renderTarget;
    public final FrameTimer timer = new FrameTimer();
    public final RenderState state = new RenderState();
    public final RenderFrame renderFrame = new RenderFrame();

    public void reset() {
        timer.reset();
        state.reset();
        renderFrame.reset();
    }
}
