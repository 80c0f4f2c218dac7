/*
 * Applies a lookup-table style to a base image and mixes it with the input using the current pass
 * texture. drawStyle renders the styled input into target 1, and drawStroke combines the input,
 * target 1 and textures[pass] into target 0 through the strength filter; a style change queues
 * both steps, a strength change only the composite.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;

import java.nio.FloatBuffer;

public class RatioEffect extends BrushScrawlGroup {
    private static final int FIRST_PASS_INDEX = 2;

    private static final int FBO_POOL_SIZE = 5;

    private LookupMappingFilter styleFilter;

    private ProgressMixFilter strengthFilter;

    public RatioEffect(Context context) {
        // Pass 2 is both the first FBO index and the scrawl index, and onNoActiveFbo clears only
        // that target.
        super(context, FIRST_PASS_INDEX, FBO_POOL_SIZE, FIRST_PASS_INDEX);
        styleFilter = new LookupMappingFilter(context);
        strengthFilter = new ProgressMixFilter(context);
        addChild(styleFilter);
        addChild(strengthFilter);
    }

    @Override
    protected void onNoActiveFbo() {
        clearFbos(new int[] {FIRST_PASS_INDEX});
    }

    protected void drawStyle() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                bindTarget(1);
                styleFilter.setInputTexture(inputTexture, vertexBuffer, texCoordBuffer);
            }
        });
    }

    public void setEffectStrength(float strength) {
        strengthFilter.setProgress(strength);
        scheduleStroke();
    }

    @Override
    protected void drawStroke(int pass) {
        bindTarget(0);
        strengthFilter.setTextures(inputTexture, textures[1], textures[pass], vertexBuffer, texCoordBuffer);
    }

    public void setStyleImage(String name) {
        styleFilter.loadLookupTable(name);
        drawStyle();
        scheduleStroke();
    }

    @Override
    public void setInputTexture(int baseTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        super.setInputTexture(baseTexture, vertexBuffer, texCoordBuffer);

        runPendingOnDraw();
        applyShowMode();
    }
}
