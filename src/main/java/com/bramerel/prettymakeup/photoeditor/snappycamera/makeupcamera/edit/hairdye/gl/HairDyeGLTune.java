/*
 * Renders the full-image hair dye preview. The mask bitmap is uploaded and copied into target 2.
 * When needsUpdate is set, the processor dyes the input and the result is kept in textures[1]. On
 * every frame, maskTune mixes the input, the dyed texture and the mask by intensity into target 0.
 * Setting changes are posted to the GL thread and set needsUpdate, so the dye is recomputed only
 * after such changes.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanvaria.library.common.util.BitmapUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.opengl.tune.ChannelMixFilter;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairRenderEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FaceInfoProvider;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;

import java.nio.FloatBuffer;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class HairDyeGLTune extends ShowModeTuneGroup implements FaceInfoProvider {
    private static final String TAG = "HairDyeGLTune";

    private ChannelMixFilter maskTune;

    private AllChannelTune allChannelTune;
    private int maskTextureId = 0;
    private int maskWidth;
    private int maskHeight;
    /**
     * Mix weight in the range 0 to 1, written on the GL thread by setIntensity. Changing it only
     * remixes and never reruns the processor.
     */
    private float intensity = 0.5f;

    private ArKernelMakeupComponent hairDyeProcessor;
    private MTFaceData faceData;
    /**
     * Set by the posted runnables and read in setInputTexture; volatile because it is shared
     * across threads.
     */
    private volatile boolean needsUpdate = true;

    protected HairDyeGLTune(Context context) {
        super(context, 3);
        hairDyeProcessor = new ArKernelMakeupComponent(context);
        hairDyeProcessor.setMakeupSource(this);
        //默认100%染色
        hairDyeProcessor.setHairAlpha(1);
        maskTune = new ChannelMixFilter(context);
        allChannelTune = new AllChannelTune(context);
        addChild(maskTune);
        addChild(allChannelTune);
    }

    /**
     * Traced outcomes: if the result is already textures[1], both branches swap and cancel out. If
     * it is textures[0], only the second branch swaps. Either way, the result ends up in
     * textures[1], which setInputTexture mixes.
     */
    private void processFrame() {
        bindMaskFrame();
        hairDyeProcessor.setHairMask(textures[2], maskWidth, maskHeight);
        int resultTexture = hairDyeProcessor.resolveMakeupIndex(framebuffers[0],
                framebuffers[1],
                textures[0],
                textures[1], fboWidth, fboHeight);
        if (resultTexture == textures[1]) {
            swapBuffers();
        }
        if (resultTexture != textures[1]) {
            swapBuffers();
        }
    }

    /**
     * Copies the current input texture into target 0, the processor's source.
     */
    private void bindMaskFrame() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, vertexBuffer, texCoordBuffer, true);
    }

    private void swapBuffers() {
        int tempFbo = this.framebuffers[0];
        this.framebuffers[0] = this.framebuffers[1];
        this.framebuffers[1] = tempFbo;
        int tempTexture = textures[0];
        textures[0] = textures[1];
        textures[1] = tempTexture;
    }


    /**
     * Plist data is deleted only if a mask has been loaded. Either way the next frame recomputes
     * the dye.
     */
    protected void resetState() {
        postRunnable((() -> {
            if (maskTextureId != 0) {
                hairDyeProcessor.deleteHairPlistData();
            }
            needsUpdate = true;
        }));

    }

    /**
     * Sets the hair mask bitmap.
     *
     * @param maskBitmap hair mask bitmap
     */
    protected void setHairMask(final MTFaceData faceData, final Bitmap maskBitmap) {
        this.faceData = faceData;
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            LogUtils.logErrorMessage(TAG, "setHairMaskBitmap error...");
            return;
        }
        LogUtils.logErrorMessage(TAG, "setHairMaskBitmap...");
        // The upload is deferred to a post-draw task so it runs on the GL thread.
        addPostDrawTask(() -> loadMaskBitmap(maskBitmap));
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        // Releases the processor's GL resources after the parent's teardown, then restores the
        // blend state.
        hairDyeProcessor.onGlResourcesRelease();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);
    }

    @Override
    protected void getListener() {
        super.getListener();
        hairDyeProcessor.onGlResourcesInit();
    }

    /**
     * HairDyeMaskView passes percent divided by 100, for example 60 becomes 0.6.
     */
    protected void setIntensity(float progress) {
        postRunnable(() -> intensity = progress);
    }

    /**
     * Uploads the mask and copies it into target 2, which processFrame passes to the processor
     * along with this size.
     */
    private void loadMaskBitmap(Bitmap bitmap) {
        maskWidth = bitmap.getWidth();
        maskHeight = bitmap.getHeight();
        maskTextureId = BitmapUtils.createTexture(bitmap, false);
        bindTarget(2);
        allChannelTune.drawWithFlag(maskTextureId, vertexBuffer, texCoordBuffer, true);
    }

    protected void setHairColors(String hairPlist, String eyeLashPlist) {
        // Plist data is parsed only once a mask exists. Without one, only the recompute flag is
        // set.
        postRunnable(() -> {
            if (maskTextureId != 0) {
                hairDyeProcessor.parseHairPlistData(hairPlist, eyeLashPlist);
            }
            needsUpdate = true;
        });
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        // Pending runnables run before needsUpdate is checked, so settings posted for this frame
        // take effect in it.
        super.setInputTexture(textureId, vertices, texCoords);
        runPendingOnDraw();
        if (needsUpdate) {
            processFrame();
            needsUpdate = false;
        }
        bindTarget(0);
        maskTune.setTexturesWithAlpha(inputTexture,
                textures[1],
                maskTextureId,
                intensity,
                vertexBuffer,
                texCoordBuffer);
        showRedraw();
        if (maskTextureId != 0) {
            // Posted on every frame once a mask exists, not just once.
            EventBus.getDefault().post(new HairRenderEvent());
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
