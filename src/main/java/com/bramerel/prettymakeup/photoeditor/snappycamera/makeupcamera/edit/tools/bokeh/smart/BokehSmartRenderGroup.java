/*
 * Renders the smart-bokeh preview with GL. Brush strokes add up in framebuffer 1 and are merged
 * into the current step's framebuffer, chosen by fboStack. The blur tune then draws inputTexture
 * together with that step's texture into target 0. Work sent from other threads (compare image,
 * mask bitmaps, commit redraws) is queued through postRunnable, and setInputTexture calls
 * runPendingOnDraw before applyShowMode. Every draw that reads a step texture first checks
 * hasTarget for its index. In eraser mode masks are not merged and the area is not shown;
 * scrawlTune combines the stroke and step textures instead.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.tune.TextureTune;
import com.renvozo.library.opengl.utils.GLTextureUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.BokehBlurTune;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.BokehScrawlTune;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BokehSmartRenderGroup extends AbsBaseScrawlGroup {

    private static final int TUNE_COUNT = 5;
    /**
     * GL id of the uploaded compare image; 0 until setSourceImage has run, and the old texture is
     * deleted before each new upload.
     */
    private int segmentTexture = 0;
    private static final int SEGMENT_PASS_COUNT = 2;
    /**
     * Draws the current stroke's indexed geometry into framebuffer 1; its indices come from
     * setIndices and are cleared after each draw.
     */
    protected BokehAlphaShader brushTune;
    private BokehBlurTune bokehBlurTune;
    private TextureTune textureTune2;
    /**
     * GL id of the latest mask from setMaskBitmap; the previous one is deleted before each upload.
     */
    private int maskTexture = 0;
    private final BokehScrawlTune scrawlTune;

    public BokehSmartRenderGroup(Context context) {
        super(context, SEGMENT_PASS_COUNT, TUNE_COUNT, 2);
        brushTune = new BokehAlphaShader(context);
        addChild(brushTune);
        bokehBlurTune = new BokehBlurTune(this.context);
        addChild(bokehBlurTune);
        scrawlTune = new BokehScrawlTune(this.context);
        addChild(scrawlTune);
        textureTune2 = new TextureTune(this.context);
        addChild(textureTune2);
    }

    private Bitmap readFramebufferBitmap(int fbo) {
        // glFinish blocks until queued GL commands complete, so the read sees finished drawing.
        GLES20.glFinish();
        // Sized from offsetX and offsetY at 4 bytes per RGBA pixel; it must match the
        // dimensions passed to glReadPixels.
        ByteBuffer buffer = ByteBuffer.allocateDirect(offsetX * offsetY * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        buffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        // Rows come back starting from the framebuffer's bottom-left, so the bitmap is vertically
        // flipped relative to screen order; the RGBA bytes copy straight into ARGB_8888, whose
        // in-memory byte order is also R, G, B, A.
        GLES20.glReadPixels(0, 0, offsetX, offsetY, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                buffer);

        Bitmap output = Bitmap.createBitmap(offsetX, offsetY,
                Bitmap.Config.ARGB_8888);
        output.copyPixelsFromBuffer(buffer);
        buffer.position(0);
        return output;
    }

    @Override
    public void createAreaFilter() {
        areaFilter = new ScrawlAreaShaderTune(context);
        addChild(areaFilter);
    }

    @Override
    protected void onNoActiveFbo() {
        // Only framebuffer 2 is cleared when no step framebuffer is active.
        clearFbos(new int[]{2});
    }

    @Override
    protected void applyShowMode() {
        // Eraser mode always falls through to the base behavior, even in the two scrawl show
        // modes.
        if (scrawlMode != ScrawlMode.ERASER && (showMode == BaseTuneGroup.ShowMode.SHOW_SCRAWL || showMode == BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL)) {
            drawScrawl();
        } else {
            super.applyShowMode();
        }
    }

    @Override
    protected void drawAreaBlur() {
        if (areaFilter != null) {
            int fboIndex = fboStack.getCurrentFboIndex();
            // Target 1 is bound and showOriginal runs before the area filter composites
            // textures[0] and textures[1]; with no current step target, the group is reset
            // instead.
            if (hasTarget(fboIndex)) {
                bindTarget(1);
                showOriginal();
                areaFilter.setTextures(textures[0], textures[1], vertices, texCoords);
            } else {
                resetTuneGroup();
            }
        }
    }

    @Override
    protected void drawBlurAreaAndScrawl() {
        // Reached from drawScrawl in both scrawl show modes. SHOW_SCRAWL therefore ends in
        // resetTuneGroup, and only SHOW_BLUR_AREA_AND_SCRAWL shows the area.
        if (showMode == BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL && scrawlMode != ScrawlMode.ERASER) {
            drawAreaBlur();
        } else {
            resetTuneGroup();
        }
    }

    @Override
    protected void drawScrawl() {
        if (hasTarget(fboStack.getCurrentFboIndex())) {
            renderScrawlPass();
        }
        // Runs whether or not the stroke pass ran.
        drawBlurAreaAndScrawl();
    }

    /**
     * Called from the tool's commit after a new step is pushed. It redraws the compare image into
     * the current step's framebuffer, then redraws the blur into target 0.
     */
    public void renderBokehPass() {
        postRunnable(() -> {
            int fboIndex = fboStack.getCurrentFboIndex();
            if (hasTarget(fboIndex)) {
                bindTarget(fboIndex);
                textureTune2.setInputTexture(segmentTexture, vertexBuffer, texCoordBuffer);
                bindTarget(0);
                bokehBlurTune.setTextures(inputTexture,
                        textures[fboIndex],
                        vertexBuffer, texCoordBuffer);
            }
        });
    }

    protected void renderScrawlPass() {
        // With no pending stroke geometry nothing is drawn, and the eraser merge below is skipped
        // too.
        if (!brushTune.hasIndices()) {
            return;
        }
        //在fbo1绘制点
        bindTarget(1);
        readFramebufferBitmap(framebuffers[1]);
        // Additive ONE,ONE blending adds each new stroke onto what framebuffer 1 already holds. It
        // is reset to ONE,ZERO right after, so later passes overwrite instead of accumulating.
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        if(strokeVertices != null && strokeTexCoords != null){
            brushTune.setInputTexture(coverTextureId, strokeVertices, strokeTexCoords);
            // Clearing the indices after drawing keeps the same stroke from being added again on
            // the next frame.
            brushTune.clearIndices();
        }
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

        // In eraser mode the strokes are combined with the current step texture through scrawlTune
        // right away, not through a mask, and the blur is redrawn.
        if (scrawlMode == ScrawlMode.ERASER) {
            int nextFboIndex = fboStack.getCurrentFboIndex();
            if (hasTarget(nextFboIndex)) {
                bindTarget(nextFboIndex);
                scrawlTune.setTextures(textures[nextFboIndex],
                        textures[1], vertexBuffer, texCoordBuffer);
                bindTarget(nextFboIndex);
                bindTarget(0);
                bokehBlurTune.setTextures(inputTexture,
                        textures[nextFboIndex],
                        vertexBuffer, texCoordBuffer);
            }
        }

    }

    protected void finishFrame() {
        runPendingOnDraw();
        applyShowMode();
    }

    @Override
    public void setInputTexture(int texture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        super.setInputTexture(texture, vertexBuffer, texCoordBuffer);
        // Both branches run pending work and then the show mode, so queued uploads are applied
        // before this frame is drawn.
        if (extraTextureCount != 0) {
            runPendingOnDraw();
            applyShowMode();
        } else {
            finishFrame();
        }
    }

    public void readPixelsInto(NativeBitmap output) {
        // A null output is ignored and nothing is read.
        if (output == null) {
            return;
        }
        int fboIndex = fboStack.getCurrentFboIndex();
        // With a current step, fboWidth by fboHeight of that framebuffer is read. Otherwise
        // framebuffer 1 is cleared and offsetX by offsetY of its cleared contents is read.
        if (hasTarget(fboIndex)) {
            bindTarget(fboIndex);
            IntBuffer intBuffer = IntBuffer.allocate(fboWidth * fboHeight);
            GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, intBuffer);
            showOriginal();
            output.setPixels(intBuffer.array(), fboWidth, fboHeight, 0);
        } else {
            clearFbos(new int[]{1});
            bindTarget(1);
            IntBuffer intBuffer = IntBuffer.allocate(offsetX * offsetY);
            GLES20.glReadPixels(0, 0, offsetX, offsetY, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, intBuffer);
            showOriginal();
            output.setPixels(intBuffer.array(), offsetX, offsetY, 0);
        }
    }

    public void setSourceImage(NativeBitmap compareBitmap) {
        if (compareBitmap != null) {
            postRunnable(() -> {
                // deleteTexture's return value replaces the id before the new upload, so the old
                // texture is freed first.
                segmentTexture = GLTextureUtils.deleteTexture(segmentTexture);
                segmentTexture =
                        GLTextureUtils.loadTexture(compareBitmap.getImage(), true);
                int fboIndex = fboStack.getCurrentFboIndex();
                if (hasTarget(fboIndex)) {
                    bindTarget(fboIndex);
                    textureTune2.setInputTexture(segmentTexture, vertexBuffer, texCoordBuffer);
                    bindTarget(0);
                    bokehBlurTune.setTextures(inputTexture,
                            textures[fboIndex],
                            vertexBuffer, texCoordBuffer);
                }
                // Clearing framebuffer 1 drops any stroke accumulated against the previous image.
                clearFbos(new int[]{1});
            });
        }
    }

    @Override
    protected void createTune() {

    }

    @Override
    protected void drawStroke(int texture) {
        bindTarget(0);
        bokehBlurTune.setTextures(inputTexture, textures[texture], vertexBuffer, texCoordBuffer);
    }

    @Override
    public void setScrawlMode(ScrawlMode mode) {
        super.setScrawlMode(mode);
        if (mode == ScrawlMode.SCRAWL_MILD) {
            // Mild strokes draw at 0.2 / 6 ≈ 0.033 opacity, severe and eraser strokes at full
            // opacity; any other mode keeps the current opacity.
            brushTune.setOpacity(0.2f / 6);
        } else if (mode == ScrawlMode.SCRAWL_SEVERE) {
            brushTune.setOpacity(1f);
        }else if ((mode == ScrawlMode.ERASER)) {
            brushTune.setOpacity(1f);
        }
    }

    public void setMaskBitmap(Bitmap bitmap) {
        postRunnable(() -> {
            // In two additive passes, pending strokes from framebuffer 1 are added into the
            // current step, framebuffer 1 is cleared, and then the new mask is added the same way.
            // The step thus holds the clamped sum of brushed and segmented areas before the blur
            // is redrawn.
            int nextFboIndex = fboStack.getCurrentFboIndex();
            if (scrawlMode != ScrawlMode.ERASER) {
                if (hasTarget(nextFboIndex)) {
                    bindTarget(nextFboIndex);
                    GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                    textureTune2.setInputTexture(textures[1], vertexBuffer, texCoordBuffer);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                }
            }
            clearFbos(new int[]{1});
            // A null bitmap in non-eraser mode only merges and clears the strokes; in eraser mode
            // the mask is never uploaded.
            if (bitmap != null && scrawlMode != ScrawlMode.ERASER) {
                maskTexture = GLTextureUtils.deleteTexture(maskTexture);
                maskTexture = GLTextureUtils.loadTexture(bitmap, true);
                if (hasTarget(nextFboIndex)) {
                    bindTarget(nextFboIndex);
                    GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                    textureTune2.setInputTexture(maskTexture, vertexBuffer, texCoordBuffer);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

                    bindTarget(0);
                    bokehBlurTune.setTextures(inputTexture,
                            textures[nextFboIndex],
                            vertexBuffer, texCoordBuffer);
                }
            } else if (bitmap != null) {
                // loadTexture recycles the mask it loads; one not loaded is recycled here.
                bitmap.recycle();
            }
        });
    }

    @Override
    protected void setIndices(short[] indices) {
        brushTune.setIndices(indices);
    }
}
