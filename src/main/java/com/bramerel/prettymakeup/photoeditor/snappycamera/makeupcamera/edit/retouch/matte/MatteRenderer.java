/*
 * Mixes a prepared brush effect over the photo only where strokes were painted. drawScrawl fixes a
 * strength multiplier, and setIntensity sets the slider level. drawStroke combines the two, capped
 * at 1, each time a stroke is drawn.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte;

import android.content.Context;

import com.renvozo.library.opengl.tune.ScrawlMaskGroup;

/**
 * Render group of the matte, highlight and glitter brushes: the brush effect image (loaded as the
 * mask bitmap, target 1) is mixed over the photo where the user has painted, at the slider's
 * intensity.
 */
public class MatteRenderer extends ScrawlMaskGroup {

    /** 1 for the normal brush, 2 for the stronger ("higher") one: the intensity is multiplied by it. */
    private int renderMode = 1;
    private float intensity = 1f;

    public MatteRenderer(Context context) {
        super(context);
    }

    /**
     * Sets the render mode, fixed for the renderer's life by MatteRenderView.
     */
    public void drawScrawl(int renderMode) {
        // Values below 1, such as 0 or negative numbers, are raised to 1, so the multiplier never
        // weakens or cancels the effect.
        this.renderMode = Math.max(1, renderMode);
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        // Clamped to 0–1, so slider values out of range, such as 1.3 or -0.2, become 1 or 0.
        this.intensity = Math.max(0f, Math.min(1f, intensity));
    }

    @Override
    protected void drawStroke(int targetIndex) {
        bindTarget(0);
        // Effective strength is intensity times mode, capped at 1. With intensity 0.7, mode 1
        // gives 0.7 and mode 2 gives 1.0 instead of 1.4.
        maskFilter.setTexturesWithAlpha(inputTexture, textures[1], textures[targetIndex],
                Math.min(1f, intensity * renderMode), vertexBuffer, texCoordBuffer);
    }
}
