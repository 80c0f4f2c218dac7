/*
 * Reshapes each detected face with one MTuneProcessor, drawing every frame between two textures.
 * setFaceData builds one parameter set per face plus a second mirror set. setParam and getParam
 * translate integer UI values into the first set. On each frame, drawFaces feeds both sets to the
 * processor in turn. getListener initialises the processor and getViewHeight releases it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.facelift.tune;

import android.content.Context;
import android.opengl.GLES10;

import com.renvozo.core.openglEffect.MTTuneEffectParam;
import com.renvozo.core.processor.MTuneProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;

import java.nio.FloatBuffer;

public class FaceLiftEffect extends ShowModeTuneGroup {
    /**
     * One processor serves all faces, and all five parameter groups are overwritten before every
     * draw, so nothing from one face carries over to the next.
     */
    private MTuneProcessor tuneProcessor = new MTuneProcessor();
    /**
     * One entry per detected face, in face order; null until setFaceData runs, and every public
     * setter and getter returns early while it is null.
     */
    private MTTuneEffectParam[] faceParams;
    /**
     * Same length and face IDs as faceParams but never written by setParam, so the second pass for
     * each face uses the values a fresh MTTuneEffectParam holds.
     */
    private MTTuneEffectParam[] mirrorParams;

    public FaceLiftEffect(Context context) {
        super(context, 2);
    }

    /**
     * Releases the processor after the parent's own teardown; getListener mirrors this by
     * initialising it after the parent's setup.
     */
    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        tuneProcessor.release();
    }

    @Override
    protected void getListener() {
        super.getListener();
        tuneProcessor.init();
    }

    @Override
    public void setInputTexture(int inputTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        super.setInputTexture(inputTexture, vertexBuffer, texCoordBuffer);

        // Copies the input into target 0 so drawFaces starts from textures[0].
        drawFrame();
        // drawFaces hands back its first argument, so after both passes the result sits in
        // textures[0].
        int currTexture = drawFaces(textures[0], textures[1]);
        if (currTexture == textures[1]) {
            swapTextures();
        }

        //reset clear color
        GLES10.glClearColor(BackgroundSettings.clearRed, BackgroundSettings.clearGreen, BackgroundSettings.clearBlue, 1.0f);
        resetTuneGroup();
    }

    private void drawFrame() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, vertexBuffer, texCoordBuffer, true);
        showOriginal();
    }

    /**
     * Swaps framebuffer and texture slots together so each framebuffer stays paired with its own
     * texture.
     */
    private void swapTextures() {
        int f = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = f;
        int t = textures[0];
        textures[0] = textures[1];
        textures[1] = t;
    }

    // Each face is drawn twice, from the input texture into the other one and back again.
    private int drawFaces(int inputTex, int desTex) {
        // Before any face data arrives, frames pass through unchanged.
        if (faceParams == null) {
            return inputTex;
        }
        for (int i = 0; i < faceParams.length; i++) {
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_EyeLift.ordinal(), faceParams[i].eyeParam);
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_NoseLift.ordinal(), faceParams[i].noseParam);
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_MouthLift.ordinal(), faceParams[i].mouthParam);
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_FaceLift.ordinal(), faceParams[i].faceParam);
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(), faceParams[i].eyeBrowParam);
            // The first pass applies this face's user settings, drawing from inputTex into desTex
            // at the frame size offsetX by offsetY.
            tuneProcessor.drawToTexture(
                    faceParams[i].faceID, inputTex, offsetX, offsetY, desTex);

            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_EyeLift.ordinal(), mirrorParams[i].eyeParam);
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_NoseLift.ordinal(), mirrorParams[i].noseParam);
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_MouthLift.ordinal(), mirrorParams[i].mouthParam);
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_FaceLift.ordinal(), mirrorParams[i].faceParam);
            tuneProcessor.setParameterValues(
                    MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(), mirrorParams[i].eyeBrowParam);
            // The second pass reads desTex and writes back to inputTex, so with several faces each
            // one is applied on top of the earlier faces' result.
            tuneProcessor.drawToTexture(
                    mirrorParams[i].faceID, desTex, offsetX, offsetY, inputTex);
        }
        // Also returned for zero faces, when the loop never runs.
        return inputTex;
    }

    public void setFaceData(FaceData faceData) {
        // Each call rebuilds both arrays, so values set for earlier face data are lost and must be
        // set again.
        faceParams = new MTTuneEffectParam[faceData.getFaceCount()];
        tuneProcessor.setFaceData(faceData, faceData.getDetectWidth(), faceData.getDetectHeight());
        for (int i = 0; i < faceData.getFaceCount(); i++) {
            faceParams[i] = new MTTuneEffectParam();
            // faceID is the position in the face data, so entry i always describes face i.
            faceParams[i].faceID = i;
        }
        mirrorParams = new MTTuneEffectParam[faceData.getFaceCount()];
        for (int i = 0; i < faceData.getFaceCount(); i++) {
            mirrorParams[i] = new MTTuneEffectParam();
            mirrorParams[i].faceID = i;
        }
    }

    // Tune types map onto the processor's face, eye, nose, mouth and eyebrow values; face and nose ones are stored negated.
    public void setParam(int tuneType, int value, int index) {
        if (faceParams == null) {
            return;
        }
        // The integer UI value becomes a fraction: 50 gives 0.5, and for type 2 faceParam[0] then
        // stores -0.5.
        float val = value / 100.0f;

        // index must be below the face count from setFaceData, or the array access throws; unknown
        // types are ignored.
        switch (tuneType) {
            case 2:
                faceParams[index].faceParam[0] = -val;
                break;
            case 1:
                faceParams[index].faceParam[4] = -val;
                break;
            case 3:
                faceParams[index].eyeParam[0] = val;
                break;
            case 4:
                faceParams[index].eyeParam[1] = val;
                break;
            case 6:
                faceParams[index].eyeParam[2] = val;
                break;
            case 5:
                faceParams[index].eyeParam[3] = val;
                break;
            case 7:
                faceParams[index].noseParam[0] = -val;
                break;
            case 9:
                faceParams[index].noseParam[1] = -val;
                break;
            case 16:
                faceParams[index].noseParam[2] = -val;
                break;
            case 8:
                faceParams[index].noseParam[3] = -val;
                break;
            case 17:
                faceParams[index].noseParam[4] = -val;
                break;
            case 23:
                faceParams[index].mouthParam[0] = val;
                break;
            case 25:
                faceParams[index].mouthParam[1] = val;
                break;
            case 32:
                faceParams[index].mouthParam[2] = val;
                break;
            case 24:
                faceParams[index].mouthParam[3] = val;
                break;
            case 19:
                faceParams[index].eyeBrowParam[0] = val;
                break;
            case 20:
                faceParams[index].eyeBrowParam[1] = val;
                break;
            case 21:
                faceParams[index].eyeBrowParam[2] = val;
                break;
            case 18:
                faceParams[index].eyeBrowParam[3] = val;
                break;
            case 22:
                faceParams[index].eyeBrowParam[4] = val;
                break;
            default:
                break;
        }
    }

    /**
     * Reverses setParam: for type 2 with faceParam[0] at -0.5, negation gives 0.5 and the result
     * is 50.
     */
    public int getParam(int tuneType, int index) {
        if (faceParams == null) {
            return 0;
        }
        float value;

        switch (tuneType) {
            case 2:
                value = -faceParams[index].faceParam[0];
                break;
            case 1:
                value = -faceParams[index].faceParam[4];
                break;
            case 3:
                value = faceParams[index].eyeParam[0];
                break;
            case 4:
                value = faceParams[index].eyeParam[1];
                break;
            case 6:
                value = faceParams[index].eyeParam[2];
                break;
            case 5:
                value = faceParams[index].eyeParam[3];
                break;
            case 7:
                value = -faceParams[index].noseParam[0];
                break;
            case 9:
                value = -faceParams[index].noseParam[1];
                break;
            case 16:
                value = -faceParams[index].noseParam[2];
                break;
            case 8:
                value = -faceParams[index].noseParam[3];
                break;
            case 17:
                value = -faceParams[index].noseParam[4];
                break;
            case 23:
                value = faceParams[index].mouthParam[0];
                break;
            case 25:
                value = faceParams[index].mouthParam[1];
                break;
            case 32:
                value = faceParams[index].mouthParam[2];
                break;
            case 24:
                value = faceParams[index].mouthParam[3];
                break;
            case 19:
                value = faceParams[index].eyeBrowParam[0];
                break;
            case 20:
                value = faceParams[index].eyeBrowParam[1];
                break;
            case 21:
                value = faceParams[index].eyeBrowParam[2];
                break;
            case 18:
                value = faceParams[index].eyeBrowParam[3];
                break;
            case 22:
                value = faceParams[index].eyeBrowParam[4];
                break;
            // Unknown types read as 0.
            default:
                value = 0;
        }

        // The cast truncates toward zero rather than rounding, so a stored 0.505 gives 50.
        return (int) (value * 100);
    }

    /**
     * Reads only the first face's eyebrow values, whatever face the caller works with, and returns
     * the raw fraction without the 100 scaling getParam applies; returns 0 when there is no face
     * data or no faces.
     */
    public float getEyeBrowParam(int index) {
        if (faceParams != null && faceParams.length > 0) {
            if (faceParams.length > 0) {
                return faceParams[0].eyeBrowParam[index];
            }
        }
        return 0;
    }
}
