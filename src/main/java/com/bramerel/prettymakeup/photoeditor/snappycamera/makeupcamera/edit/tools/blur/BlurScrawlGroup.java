/*
 * Renders a brush-painted blur over a photo using offscreen buffers: slot 0 holds the final
 * composite, slot 1 the mask image, slot 2 the source image, and slot 3 accumulates the brush's
 * gray-value map, with later slots cycling as stroke results. setMaskBitmaps queues the texture
 * uploads and an initial composite. Each drawScrawl blends new stroke geometry into slot 3, pushes
 * it into the current stroke slot and recomposites slot 0. commitWithCallback folds the body mask
 * into the current slot before compositing, and switchFbo copies the current slot forward so the
 * next step starts from it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.tune.DoubleAlphaChannelFilter;
import com.renvozo.library.opengl.tune.DoubleChannelCheckFilter;
import com.renvozo.library.opengl.tune.DoubleChannelMixFilter;
import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BlurScrawlGroup extends AbsBaseScrawlGroup {

    /**
     * These counts and MODE_FOUR, the first cycling slot, go to the base constructor; indices
     * below MODE_FOUR have the fixed roles documented below.
     */
    protected static final int GROUP_PASS_COUNT = 3;
    protected static final int GROUP_BUFFER_COUNT = 6;

    /**
     * fbo[1] 第一张输入图
     */
    protected static final int MODE_ONE = 1;

    /**
     * fbo[2] 第二张输入图
     */
    protected static final int MODE_TWO = 2;

    /**
     * fbo[3] 笔刷的灰度值图
     */
    protected static final int MODE_THREE = 3;

    /**
     * 4-6为fbo缓存，交替循环
     */
    protected static final int MODE_FOUR = 4;

    /**
     * Draws the overlay through blurStageTune and then applies the body-mask shader; it is used
     * only from commitWithCallback, via drawMaskPass.
     */
    private BodyMaskTune maskTune;
    private DoubleAlphaChannelFilter scrawlTune;
    /**
     * Draws slot 3 into the current stroke slot in non-eraser passes, and draws the stroke slot
     * back into slot 3 on commit.
     */
    private DoubleChannelCheckFilter blurTune;

    private DoubleChannelMixFilter compositeTune;
    /**
     * Set once a stroke with pending indices has been blended; commitWithCallback draws slot 3
     * onto the masked overlay only when it is true.
     */
    private boolean drawn = false;

    /**
     * blurStageTune is shared: maskTune draws through it, and it is also registered as a child of
     * this group.
     */
    public BlurScrawlGroup(Context context) {
        super(context, GROUP_PASS_COUNT, GROUP_BUFFER_COUNT, MODE_FOUR);
        compositeTune = new DoubleChannelMixFilter(context);
        scrawlTune = new DoubleAlphaChannelFilter(context);
        blurTune = new DoubleChannelCheckFilter(context);
        BlurStageTune blurStageTune = new BlurStageTune(context);
        maskTune = new BodyMaskTune(context, blurStageTune);
        addChild(compositeTune);
        addChild(scrawlTune);
        addChild(blurTune);
        addChild(maskTune);
        addChild(blurStageTune);
    }

    /**
     * Zero means not loaded; setInputTexture composites only when the source texture and
     * maskTextureId are both nonzero.
     */
    private int sourceTexture = 0;
    private int overlayTexture = 0;

    @Override
    protected void setIndices(short[] indices) {
        scrawlTune.setIndices(indices);
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        sourceTexture = GLTextureUtils.deleteTexture(sourceTexture);
        overlayTexture = GLTextureUtils.deleteTexture(overlayTexture);
    }

    public void setMaskBitmaps(Bitmap mask, Bitmap src, Bitmap overlay, boolean recycle) {
        // Only mask and src are checked here; the uploads are deferred through addPostDrawTask
        // instead of running on the caller's thread.
        if (mask != null && !mask.isRecycled() && src != null && !src.isRecycled()) {
            addPostDrawTask(() -> {

                // Each old texture is deleted before its reload, so a repeated call replaces the
                // previous upload instead of leaking it.
                maskTextureId = GLTextureUtils.deleteTexture(maskTextureId);
                maskTextureId = GLTextureUtils.loadTexture(mask, recycle);

                sourceTexture = GLTextureUtils.deleteTexture(sourceTexture);
                sourceTexture = GLTextureUtils.loadTexture(src, recycle);

                overlayTexture = GLTextureUtils.deleteTexture(overlayTexture);
                overlayTexture = GLTextureUtils.loadTexture(overlay, recycle);

                // Redraws slots 1 and 2 from the new images, then, if a stroke slot is active,
                // recomposites slot 0 so the change shows at once.
                drawMask();
                int idx = fboStack.getCurrentFboIndex();
                if (hasTarget(idx)) {
                    drawStroke(idx);
                }
            });
        }
    }

    /**
     * Fills the two fixed inputs that drawStroke combines: the mask texture goes into slot 1 and
     * the source texture into slot 2.
     */
    @Override
    protected void drawMask() {
        bindTargetAndDraw(MODE_ONE, maskTextureId);
        bindTargetAndDraw(MODE_TWO, sourceTexture);
    }

    // 绑定目标fbo并绘制纹理
    private void bindTargetAndDraw(int target, int texture) {
        bindTarget(target);
        textureTune.drawWithFlag(texture, vertexBuffer, texCoordBuffer, true);
    }

    /**
     * Renders the overlay into the given stroke slot through maskTune, which leaves additive
     * blending set for the next draw.
     */
    private void drawMaskPass(int idx) {
        bindTarget(idx);
        if (maskTune != null) {
            maskTune.setInputTexture(overlayTexture, vertexBuffer, texCoordBuffer);
        }

    }

    /**
     * Composites only once the mask and source textures exist; otherwise it just requests a
     * render, so nothing is drawn from missing inputs.
     */
    @Override
    public void setInputTexture(int inputTexture, FloatBuffer texCoord, FloatBuffer vertexCoord) {
        super.setInputTexture(inputTexture, texCoord, vertexCoord);
        if (maskTextureId != 0 && sourceTexture != 0) {
            runPendingOnDraw();
            applyShowMode();
        } else {
            requestRender();
        }
    }

    /**
     * drawBlurAreaAndScrawl runs even when no stroke slot is active.
     */
    @Override
    protected void drawScrawl() {
        int idx = fboStack.getCurrentFboIndex();
        if (hasTarget(idx)) {
            bindTarget(MODE_THREE);
            applyScrawlBlend();
            drawBlurPass(idx);
            drawStroke(idx);
        }
        drawBlurAreaAndScrawl();
    }

    /**
     * Returns early when no stroke indices are queued. ONE/ONE blending adds brush coverage into
     * slot 3, while the eraser uses reverse subtract so a dab lowers the stored value: 0.8 stored
     * minus a 0.3 dab leaves 0.5.
     */
    private void applyScrawlBlend() {
        if (!scrawlTune.hasIndices()) {
            return;
        }
        drawn = true;
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        } else {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

        if (strokeVertices != null && strokeTexCoords != null) {
            scrawlTune.setInputTexture(coverTextureId, strokeVertices, strokeTexCoords);
            // Indices are cleared after drawing, so the same stroke segment is not blended again
            // on the next frame.
            scrawlTune.clearIndices();
        }

        // Restores replacement blending and the ADD equation, so the copy passes that follow
        // overwrite their targets instead of accumulating.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
    }

    /**
     * The eraser copies slot 3 straight into the stroke slot. Other modes draw slot 3 through
     * blurTune into the stroke slot, then copy that result back into slot 3, so both hold the same
     * map.
     */
    private void drawBlurPass(int idx) {
        if (scrawlMode == ScrawlMode.ERASER) {
            bindTarget(idx);
            // fbo[3]笔刷的灰度值图
            textureTune.drawWithFlag(textures[MODE_THREE], vertexBuffer, texCoordBuffer, true);
        } else {
            bindTarget(idx);
            // fbo[3]笔刷的灰度值图
            blurTune.setInputTexture(textures[MODE_THREE], vertexBuffer, texCoordBuffer);
            bindTarget(MODE_THREE);
            textureTune.drawWithFlag(textures[idx], vertexBuffer, texCoordBuffer, true);
        }
    }

    @Override
    protected void drawStroke(int idx) {
        // Slot 0 receives the combination of the current input texture, the mask in slot 1, the
        // source in slot 2 and the stroke slot's map.
        bindTarget(0);
        // fbo[0]完整混合图
        compositeTune.setTextures(inputTexture, textures[1], textures[2], textures[idx], vertexBuffer, texCoordBuffer);
    }

    /**
     * Runs when the stroke stack has no current slot (index -1 in switchFbo) and after every
     * commitStroke.
     */
    @Override
    protected void onNoActiveFbo() {
        clearFbos(new int[]{});
    }

    /**
     * The posted work draws the overlay minus the body mask into the stroke slot and adds the gray
     * map on top if any stroke was blended. It then copies the result into slot 3 under
     * replacement blending and recomposites slot 0. The callback fires afterwards even when no
     * slot is active.
     */
    public void commitWithCallback(BlurScrawlView.DoneCallback callback) {
        postRunnable(() -> {
            int idx = fboStack.getCurrentFboIndex();
            if (hasTarget(idx)) {
                drawMaskPass(idx);
                bindTarget(idx);

                if (drawn) {
                    // This runs under the additive state that maskTune leaves, so the gray map
                    // adds onto the masked overlay.
                    blurTune.setInputTexture(textures[MODE_THREE], vertexBuffer, texCoordBuffer);
                }

                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                bindTarget(MODE_THREE);
                blurTune.setInputTexture(textures[idx], vertexBuffer, texCoordBuffer);

                drawStroke(idx);
            }
            if (callback != null) {
                callback.onDone();
            }
        });
    }

    /**
     * Reads an offsetX by offsetY region into an ARGB_8888 bitmap, or returns null if either size
     * is 0; at 4 bytes per pixel, a 100x50 read needs 20000 bytes.
     */
    private Bitmap readFboBitmap(int idx) {
        Bitmap bitmap = null;
        int width = offsetX;
        int height = offsetY;
        if (width != 0 && height != 0) {
            ByteBuffer rgbaBuf = ByteBuffer.allocateDirect(width * height * 4);
            rgbaBuf.order(ByteOrder.LITTLE_ENDIAN);
            rgbaBuf.rewind();
            rgbaBuf.position(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[idx]);
            GLES20.glReadPixels(0, 0, offsetX, offsetY, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuf);
            bitmap = Bitmap.createBitmap(offsetX, offsetY, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(rgbaBuf);
            rgbaBuf.position(0);
        }
        return bitmap;
    }

    @Override
    public void switchFbo(boolean erase) {
        // Both indices are read before posting, so the runnable uses the slots that were current
        // at call time.
        int target = fboStack.getNextFboIndex();
        int idx = fboStack.getCurrentFboIndex();
        postRunnable(() -> {
            if (-1 == idx) {
                onNoActiveFbo();
                return;
            }
            // erase clears the buffers. Otherwise the current slot is copied into slot 3 and into
            // the next slot, so the next step continues from the current result.
            if (erase) {
                clearFbos(new int[]{});
            } else {
                bindTarget(MODE_THREE);
                textureTune.drawWithFlag(textures[idx], vertexBuffer, texCoordBuffer, true);
                bindTarget(target);
                textureTune.drawWithFlag(textures[idx], vertexBuffer, texCoordBuffer, true);
            }
        });
    }

    @Override
    public void setScrawlMode(ScrawlMode scrawlMode) {
        super.setScrawlMode(scrawlMode);
        // Each brush mode picks an opacity preset on scrawlTune; any other mode leaves the current
        // preset in place.
        if (scrawlMode == ScrawlMode.R_CHANNEL_SCRAWL) {
            scrawlTune.setDefaultOpacity();
        } else if (scrawlMode == ScrawlMode.G_CHANNEL_SCRAWL) {
            scrawlTune.setOpacityGDominant();
        } else if (scrawlMode == ScrawlMode.ERASER) {
            scrawlTune.setHighOpacity();
        }
    }

    @Override
    public void commitStroke() {
        super.commitStroke();
        postRunnable(this::onNoActiveFbo);
    }

    @Override
    public void setExtraCount(int count) {
        // Reserves one texture beyond the requested count, so 2 becomes 3.
        extraTextureCount = count + 1;
    }
}
