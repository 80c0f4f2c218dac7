/*
 * Draws brush strokes into the scrawl group's current target framebuffer, then passes the same
 * target to drawStroke. Strokes use additive blending, or subtractive blending in eraser mode.
 * setScrawlMode picks the brush opacity and setIndices hands stroke triangles to the brush filter.
 * Each frame, drawScrawl binds the target, draws the brush stroke, runs drawStroke and then calls
 * resetTuneGroup.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

/**
 * 画笔绘制的通道
 */
public abstract class BrushScrawlGroup extends AbsBaseScrawlGroup {
    protected MaskScrawlTune brushFilter;

    public BrushScrawlGroup(Context context, int channelCount, int layerCount, int extraCount) {
        super(context, channelCount, layerCount, extraCount);
        brushFilter = new MaskScrawlTune(context);
        addChild(brushFilter);
    }

    @Override
    public void setScrawlMode(ScrawlMode scrawlMode) {
        super.setScrawlMode(scrawlMode);
        // Example values: mild gives 0.2/6 ≈ 0.033, severe gives 0.4/6 ≈ 0.067 and eraser gives
        // 0.6/6 = 0.1. Any other mode keeps the previous opacity.
        if (scrawlMode == ScrawlMode.SCRAWL_MILD) {
            brushFilter.setOpacity(0.2f / 6.0f);
        } else if (scrawlMode == ScrawlMode.SCRAWL_SEVERE) {
            brushFilter.setOpacity(0.4f / 6.f);
        } else if (scrawlMode == ScrawlMode.ERASER) {
            brushFilter.setOpacity(0.6f / 6.0f);
        }
    }

    @Override
    protected void setIndices(short[] indices) {
        brushFilter.setIndices(indices);
    }

    protected void drawBrushStroke() {
        if (!brushFilter.hasIndices()) {
            return;
        }
        if (scrawlMode == ScrawlMode.ERASER) {
            // With ONE/ONE factors, reverse subtract gives dst − src, so 0.5 − 0.1 = 0.4, while
            // add gives 0.5 + 0.1 = 0.6. This is how eraser strokes take away what brush strokes
            // added.
            GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        } else {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        if (strokeVertices != null && strokeTexCoords != null) {
            brushFilter.setInputTexture(maskTextureId, strokeVertices, strokeTexCoords);
            // Indices are dropped once drawn, so each stroke is drawn once. Later frames return
            // early until setIndices supplies new triangles.
            brushFilter.clearIndices();
        }
        // Restores replace blending so later draws in the frame are not accumulated; the eraser's
        // reverse subtract equation is undone as well.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
    }

    @Override
    protected void drawScrawl() {
        int fboIndex = fboStack.getCurrentFboIndex();
        // Frames whose current FBO is not a registered target skip drawing, but the result is
        // still shown.
        if (hasTarget(fboIndex)) {
            bindTarget(fboIndex);
            drawBrushStroke();
            drawStroke(fboIndex);
        }
        resetTuneGroup();
    }

}
