/*
 * Builds a brush-editable hair dye layer on offscreen GL targets. setHairMask stores face data and
 * the dye alpha, then queues a post-draw task that parses the plist data, uploads the mask bitmap
 * and runs drawMaskLayer. That pass copies the mask into target 2 and draws the input into target
 * 0. The dye processor then renders with framebuffers and textures 0 and 1, and the result is
 * moved into textures[1]. mixChannelTune finally blends the mask into target 4. setInputTexture
 * repeats the pass for each frame. The group also serves the processor as its FaceInfoProvider,
 * and pushBitmap reads the current history target back into a NativeBitmap.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanvaria.library.common.util.BitmapUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.opengl.base.ScrawlController;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.tune.ScrawlMaskGroup;
import com.renvozo.library.opengl.utils.GLTextureUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FaceInfoProvider;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;

public class HairDyeFineTuneGroup extends ScrawlMaskGroup implements FaceInfoProvider {
    private static final String TAG = "HairDyeFineTuneGroup";

    /**
     * These three counts go to the ScrawlMaskGroup constructor. The code below binds target
     * indices 0 to 4.
     */
    private static final int INPUT_COUNT = 4;
    private static final int BUFFER_COUNT = 4;
    private static final int OUTPUT_COUNT = 5;
    private ScrawlController parentGroup;
    /**
     * Zero means no mask has been uploaded yet; drawMaskLayer and setInputTexture both check this
     * value.
     */
    private int maskTextureId = 0;
    /**
     * Size of the last uploaded mask bitmap, handed to the processor together with textures[2].
     */
    private int maskWidth;
    private int maskHeight;

    private MixChannelTune mixChannelTune;
    private AllChannelTune allChannelTune;
    private RChannelTune rChannelTune;

    private MTFaceData faceData;

    private ArKernelMakeupComponent hairDyeProcessor;

    protected HairDyeFineTuneGroup(Context context, ScrawlController parentGroup) {
        super(context, INPUT_COUNT, OUTPUT_COUNT, BUFFER_COUNT);
        hairDyeProcessor = new ArKernelMakeupComponent(context);
        // The processor calls back into this object through FaceInfoProvider to get face data.
        hairDyeProcessor.setMakeupSource(this);
        this.parentGroup = parentGroup;
        allChannelTune = new AllChannelTune(context);
        mixChannelTune = new MixChannelTune(context);
        rChannelTune = new RChannelTune(context);
        addChild(allChannelTune);
        addChild(mixChannelTune);
        addChild(rChannelTune);
    }

    /**
     * Does nothing until a mask texture exists. Otherwise it copies the mask into target 2, which
     * processHair hands to the processor as the hair mask.
     */
    private void drawMaskLayer() {
        if (maskTextureId == 0) {
            return;
        }
        bindTarget(2);
        allChannelTune.drawWithFlag(maskTextureId, vertexBuffer, texCoordBuffer, true);
        drawMixPass();
    }

    private void drawMixPass() {
        // keep the dyed result in textures[1]
        if (processHair(inputTexture) != textures[1]) {
            swapBuffers();
        }
        // Color blends by source alpha while destination alpha is replaced by source alpha (ONE,
        // ZERO). For example, src alpha 0.25 gives 0.25*src + 0.75*dst for color and 0.25 for
        // alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);
        bindTarget(4);
        mixChannelTune.drawWithFlag(maskTextureId, vertexBuffer, texCoordBuffer, true);
        showOriginal();
    }

    /**
     * Swaps the FBO handles and texture handles of slots 0 and 1 together, so each slot's
     * framebuffer stays paired with its own texture.
     */
    private void swapBuffers() {
        int tempFbo = this.framebuffers[0];
        this.framebuffers[0] = this.framebuffers[1];
        this.framebuffers[1] = tempFbo;
        int tempTexture = textures[0];
        textures[0] = textures[1];
        textures[1] = tempTexture;
    }

    /**
     * Draws the source into target 0 and passes the mask from textures[2] with its bitmap size. It
     * returns the texture id the processor reports as its result, which drawMixPass compares with
     * textures[1].
     */
    private int processHair(int textureId) {
        renderFrame(textureId);
        hairDyeProcessor.setHairMask(textures[2], maskWidth, maskHeight);
        return hairDyeProcessor.resolveMakeupIndex(framebuffers[0],
                framebuffers[1],
                textures[0],
                textures[1], fboWidth, fboHeight);
    }

    private void renderFrame(int textureId) {
        bindTarget(0);
        textureTune.drawWithFlag(textureId, vertexBuffer, texCoordBuffer, true);
        showOriginal();
    }

    /**
     * Clears the FBOs and rebuilds the whole mask and dye pass. setInputTexture calls it on every
     * frame.
     */
    @Override
    protected void getScaleX() {
        clearFbos(new int[]{});
        drawMaskLayer();
    }

    @Override
    public void commitStroke() {
        // Runs later through postRunnable, then feeds maskFilter the original input, the dyed
        // textures[1] and the mask texture.
        postRunnable((() -> {
            bindTarget(0);
            maskFilter.setTextures(inputTexture,
                    textures[1],
                    maskTextureId,
                    vertexBuffer,
                    texCoordBuffer);
        }));
    }

    /**
     * Sets the hair mask bitmap and the hair and eyelash plist data used for dyeing.
     *
     * @param maskBitmap hair mask bitmap
     */
    protected void setHairMask(final MTFaceData faceData,
                               final Bitmap maskBitmap,
                               final String matHairFile,
                               final String matEyelashFile,
                               final float alpha) {
        // Face data is stored even when the bitmap is rejected, so getFaceData always returns the
        // latest value passed in.
        this.faceData = faceData;
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            LogUtils.logErrorMessage(TAG, "setHairMaskBitmap error...");
            return;
        }
        // The alpha is applied at once on the calling thread. Plist parsing and the texture upload
        // wait for the post-draw task, which setInputTexture runs after drawing.
        hairDyeProcessor.setHairAlpha(alpha);
        LogUtils.logErrorMessage(TAG, "setHairMaskBitmap...");
        addPostDrawTask(new Runnable() {
            @Override
            public void run() {
                hairDyeProcessor.parseHairPlistData(matHairFile, matEyelashFile);
                loadMaskBitmap(maskBitmap);
            }
        });
    }

    /**
     * Releases the processor's GL resources and the mask texture after the parent's teardown, then
     * restores the blend state.
     */
    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        hairDyeProcessor.onGlResourcesRelease();
        maskTextureId = GLTextureUtils.deleteTexture(maskTextureId);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);
    }

    @Override
    protected void getListener() {
        super.getListener();
        // The processor's GL resources are created only after the parent has finished its own
        // setup.
        hairDyeProcessor.onGlResourcesInit();
    }

    @Override
    protected void resetTuneGroup() {
        // In blur-area mode, the area filter overlays textures[0] with either the mixed mask in
        // textures[4] (when the parent has history) or the raw mask texture.
        if (showMode != BaseTuneGroup.ShowMode.SHOW_BLUR_AREA) {
            super.resetTuneGroup();
        } else {
            showOriginal();
            if (parentGroup.hasHistory()) {
                areaFilter.setTextures(textures[0], textures[4], vertices, texCoords);
            } else {
                areaFilter.setTextures(textures[0], maskTextureId, vertices, texCoords);
            }
        }
    }

    /**
     * Records the mask size before uploading. It runs inside the post-draw task, so it executes on
     * the GL thread.
     */
    private void loadMaskBitmap(Bitmap bitmap) {
        maskWidth = bitmap.getWidth();
        maskHeight = bitmap.getHeight();
        maskTextureId = BitmapUtils.createTexture(bitmap, false);
        drawMaskLayer();
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        inputTexture = textureId;
        this.vertices = vertices;
        this.texCoords = texCoords;
        getScaleX();
        if (maskTextureId != 0) {
            runPendingOnDraw();
            applyShowMode();
        } else {
            drawUnmasked();
        }
        runPostDrawTasks();
    }

    @Override
    public void pushBitmap(NativeBitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int historyIndex = fboStack.getCurrentFboIndex();
        if (hasTarget(historyIndex)) {
            bindTarget(3);
            rChannelTune.drawWithFlag(textures[historyIndex], vertexBuffer, texCoordBuffer, true);
            IntBuffer ib = IntBuffer.allocate(fboWidth * fboHeight);
            GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
            showOriginal();
            bitmap.setPixels(ib.array(), fboWidth, fboHeight, 0);
        }
    }


    @Override
    public MTFaceData getFaceData() {
        return faceData;
    }

    /**
     * Only face data is supplied: the face id and count are always 0, and the makeup params are
     * null.
     */
    @Override
    public int getFaceId(int index) {
        return 0;
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public HashMap<Integer, MakeupParam> getMakeupParams(int faceIndex) {
        return null;
    }
}
