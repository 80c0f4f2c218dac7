/*
 * Blends the frame's input with a foreground and an overlay texture under a painted mask and
 * writes the result to target 0. setBitmaps queues the upload of both bitmaps and their copy into
 * targets 1 and 2. Until both ids are set, setInputTexture ends by drawing the raw input to the
 * screen. A scrawl pass draws the pending stroke into target 3, combines it with the current
 * history target, blends input, foreground, overlay and history into target 0, and shows target 0.
 * switchFbo prepares the next history target by copying or clearing.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.nio.FloatBuffer;

/**
 * Scrawl pipeline over the group's targets: 1 holds the foreground, 2 the overlay, 3 the scratch
 * mask, and fboStack chooses the history target. Target 0 receives the final blend.
 */
public class ScrawlGroup extends AbsBaseScrawlGroup {

    protected static final int PASS_ONE = 1;
    protected static final int PASS_TWO = 2;
    protected static final int PASS_THREE = 3;
    protected static final int PASS_FOUR = 4;
    protected static final int FBO_COUNT = 3;
    protected static final int TEXTURE_COUNT = 6;

    private DoubleChannelCheckFilter maskTune;
    private DoubleChannelMixFilter blendTune;
    private DoubleAlphaChannelFilter scrawlTune;
    private int overlayTextureId = 0;

    public ScrawlGroup(Context context) {
        super(context, FBO_COUNT, TEXTURE_COUNT, PASS_FOUR);
        this.blendTune = new DoubleChannelMixFilter(context);
        this.scrawlTune = new DoubleAlphaChannelFilter(context);
        this.maskTune = new DoubleChannelCheckFilter(context);
        // Added as children so they receive the program cache, transform, size and init calls from
        // the base group.
        this.addChild(this.blendTune);
        this.addChild(this.scrawlTune);
        this.addChild(this.maskTune);
    }

    private void drawScrawl(int previousFbo) {
        // The eraser copies the scratch mask straight into the history target. Other modes draw
        // the mask filter into history and copy history back into target 3, so both hold the same
        // content.
        if (scrawlMode == ScrawlMode.ERASER) {
            this.bindTarget(previousFbo);
            this.textureTune.drawWithFlag(this.textures[PASS_THREE], this.vertexBuffer, this.texCoordBuffer, true);
        } else {
            this.bindTarget(previousFbo);
            this.maskTune.setInputTexture(this.textures[PASS_THREE], this.vertexBuffer, this.texCoordBuffer);
            this.bindTarget(PASS_THREE);
            this.textureTune.drawWithFlag(this.textures[previousFbo], this.vertexBuffer, this.texCoordBuffer, true);
        }
    }

    @Override
    protected void onNoActiveFbo() {
        this.clearFbos(new int[]{PASS_THREE, 4});
    }

    @Override
    protected void drawMask() {
        // Copies the uploaded textures into targets, so later passes read from targets.
        this.bindTarget(PASS_ONE);
        this.textureTune.drawWithFlag(coverTextureId, this.vertexBuffer, this.texCoordBuffer, true);
        this.bindTarget(PASS_TWO);
        this.textureTune.drawWithFlag(this.overlayTextureId, this.vertexBuffer, this.texCoordBuffer, true);
    }

    @Override
    protected void drawScrawl() {

        // The index may be -1 when no history target is active; hasTarget then skips the passes,
        // but target 0 is still shown.
        int previousFbo = fboStack.getCurrentFboIndex();
        if (this.hasTarget(previousFbo)) {
            this.bindTarget(PASS_THREE);
            this.blendScrawl();
            this.drawScrawl(previousFbo);
            this.drawStroke(previousFbo);
        }

        this.resetTuneGroup();
    }

    protected void blendScrawl() {
        // Without pending indices, the blend state is left untouched.
        if (!this.scrawlTune.hasIndices()) {
            return;
        }

        // The eraser uses reverse-subtract blending; other modes add.
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(32779);
        } else {
            GLES20.glBlendEquation(32774);
        }

        // The (1, 1) factors hold only while the stroke is drawn. Afterwards (1, 0) is restored,
        // and after erasing so is the additive equation, for the later passes.
        GLES20.glBlendFunc(1, 1);
        if (this.strokeVertices != null && this.strokeTexCoords != null) {
            this.scrawlTune.setInputTexture(maskTextureId, this.strokeVertices, this.strokeTexCoords);
            // Dropping the indices after drawing keeps a stroke from being applied again on later
            // frames.
            this.scrawlTune.clearIndices();
        }

        GLES20.glBlendFunc(1, 0);
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(32774);
        }
    }

    @Override
    public void setExtraCount(int count) {
        // One target more than was asked for.
        this.extraTextureCount = count + 1;
    }

    @Override
    protected void drawStroke(int previousFbo) {
        this.bindTarget(0);
        // Final blend of input, foreground, overlay and history into target 0.
        this.blendTune.setTextures(this.inputTexture,
                this.textures[PASS_ONE],
                this.textures[PASS_TWO],
                this.textures[previousFbo],
                this.vertexBuffer,
                this.texCoordBuffer);
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        this.overlayTextureId = GLTextureUtils.deleteTexture(this.overlayTextureId);
    }

    @Override
    public void setScrawlMode(ScrawlMode mode) {
        super.setScrawlMode(mode);
        // Other modes keep the current opacity.
        if (mode == ScrawlMode.R_CHANNEL_SCRAWL) {
            this.scrawlTune.setDefaultOpacity();
        } else if (mode == ScrawlMode.G_CHANNEL_SCRAWL) {
            this.scrawlTune.setOpacityGDominant();
        } else if (mode == ScrawlMode.ERASER) {
            this.scrawlTune.setHighOpacity();
        }

    }

    public void setBitmaps(final Bitmap foreground, final Bitmap background, final boolean createNewTexture) {
        if (foreground != null && !foreground.isRecycled() && background != null && !background.isRecycled()) {
            // Queued so the GL work runs later on the render path; each old texture is deleted
            // before its replacement loads.
            this.addPostDrawTask(new Runnable() {
                @Override
                public void run() {
                    coverTextureId = GLTextureUtils.deleteTexture(coverTextureId);
                    coverTextureId = GLTextureUtils.loadTexture(foreground, createNewTexture);
                    overlayTextureId = GLTextureUtils.deleteTexture(overlayTextureId);
                    overlayTextureId = GLTextureUtils.loadTexture(background, createNewTexture);
                    drawMask();
                }
            });
        }

    }

    @Override
    public void switchFbo(final boolean switchAlphaChannel) {
        // Read now, at call time, so the queued task uses these indices even if fboStack changes
        // first.
        final int nextFbo = fboStack.getNextFboIndex();
        final int currentFbo = fboStack.getCurrentFboIndex();
        this.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (-1 == currentFbo) {
                    onNoActiveFbo();
                    return;
                }

                // Clearing starts the next target empty. Otherwise the current history is copied
                // into both the scratch and the next target, so painting continues from it.
                if (switchAlphaChannel) {
                    clearFbos(new int[]{3, nextFbo});
                } else {
                    bindTarget(3);
                    textureTune.drawWithFlag(textures[currentFbo], vertexBuffer, texCoordBuffer, true);
                    bindTarget(nextFbo);
                    textureTune.drawWithFlag(textures[currentFbo], vertexBuffer, texCoordBuffer, true);
                }

            }
        });
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertex, FloatBuffer texCoord) {
        super.setInputTexture(textureId, vertex, texCoord);
        // The scrawl path needs both textures; otherwise the input goes straight to the screen.
        if (this.coverTextureId != 0 && this.overlayTextureId != 0) {
            this.runPendingOnDraw();
            this.applyShowMode();
        } else {
            this.requestRender();
        }

    }

    @Override
    protected void setIndices(short[] indices) {
        this.scrawlTune.setIndices(indices);
    }
}
