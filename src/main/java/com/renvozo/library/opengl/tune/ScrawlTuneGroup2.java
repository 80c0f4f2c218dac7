/*
 * Runs a scrawl stroke as a series of framebuffer passes: the brush goes into target 2, the scrawl
 * effect runs between target 2 and the current stack target, and a final mask draw goes into
 * target 0. MaxValueCheckFilter applies the scrawl in non-eraser modes, with its maximum chosen by
 * setScrawlMode. OverlayTuneGroup fills a target when switchFbo moves to another stack entry, and
 * a current index of -1 is handled there as a separate case.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;

public class ScrawlTuneGroup2 extends ScrawlMaskGroup {

    private MaxValueCheckFilter scrawlEffect;
    private OverlayTuneGroup overlayGroup;

    private static final int DEFAULT_CHANNEL_C = 6;
    private static final int DEFAULT_CHANNEL_A = 2;
    private static final int DEFAULT_CHANNEL_B = 3;

    public ScrawlTuneGroup2(Context context) {
        // The constants reach the superclass in A, C, B order, not in the order they are declared.
        super(context, DEFAULT_CHANNEL_A, DEFAULT_CHANNEL_C, DEFAULT_CHANNEL_B);
        scrawlEffect = new MaxValueCheckFilter(context);
        addChild(scrawlEffect);
        overlayGroup = new OverlayTuneGroup(context);
        addChild(overlayGroup);
    }

    private void drawScrawl(int fboIndex) {
        if (!hasTarget(fboIndex)) {
            return;
        }
        // In eraser mode, textures[2] is drawn straight into target fboIndex. Otherwise the scrawl
        // effect is drawn from textures[2] into fboIndex, and that result is then drawn back into
        // target 2.
        if (scrawlMode == AbsBaseScrawlGroup.ScrawlMode.ERASER) {
            bindTarget(fboIndex);
            textureTune.drawWithFlag(textures[2], vertexBuffer, texCoordBuffer, true);
        } else {
            bindTarget(fboIndex);
            scrawlEffect.drawChannelTexture(textures[2], vertexBuffer, texCoordBuffer);
            bindTarget(2);
            textureTune.drawWithFlag(textures[fboIndex], vertexBuffer, texCoordBuffer, true);
        }
    }

    @Override
    protected void drawScrawl() {
        // A current index with no target skips all three passes, but the result is still shown.
        int fboIndex = fboStack.getCurrentFboIndex();
        if (hasTarget(fboIndex)) {
            //画笔刷
            bindTarget(2);
            drawBrushStroke();

            //画涂抹
            drawScrawl(fboIndex);

            //合成
            drawStroke(fboIndex);
        }
        resetTuneGroup();
    }

    @Override
    public void setExtraCount(int count) {
        // Stores one more than requested, so a count of 2 stores 3.
        extraTextureCount = count + 1;
    }

    @Override
    protected void drawStroke(int fboIndex) {
        if (!hasTarget(fboIndex)) {
            return;
        }
        bindTarget(0);
        maskFilter.setTextures(inputTexture, textures[1], textures[fboIndex], vertexBuffer, texCoordBuffer);
    }

    @Override
    public void setScrawlMode(AbsBaseScrawlGroup.ScrawlMode scrawlMode) {
        super.setScrawlMode(scrawlMode);
        // Modes other than mild and severe leave the last max value in place.
        if (scrawlMode == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_MILD) {
            scrawlEffect.setDefaultMaxValue();
        } else if (scrawlMode == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE) {
            scrawlEffect.setHighMaxValue();
        }
    }

    @Override
    public void switchFbo(final boolean keepOriganTexutre) {
        // Both indices are read now, on the caller's thread, and captured, so the posted runnable
        // uses them even if the stack moves before it runs.
        final int nextFboIndex = fboStack.getNextFboIndex();
        final int currentFboIndex = fboStack.getCurrentFboIndex();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // With no current target, the overlay goes into target DEFAULT_CHANNEL_B (3)
                // instead of the next stack index.
                if (-1 == currentFboIndex) {
                    clearFbos(2);
                    bindTarget(DEFAULT_CHANNEL_B);
                    overlayGroup.draw(vertexBuffer, texCoordBuffer);
                } else if (keepOriganTexutre) {
                    clearFbos(2);
                    bindTarget(nextFboIndex);
                    overlayGroup.draw(vertexBuffer, texCoordBuffer);
                } else {//叠加原图
                    bindTarget(nextFboIndex);
                    overlayGroup.draw(vertexBuffer, texCoordBuffer);
                    bindTarget(2);
                    textureTune.drawWithFlag(textures[currentFboIndex], vertexBuffer, texCoordBuffer, true);
                }
            }
        });

    }

}
