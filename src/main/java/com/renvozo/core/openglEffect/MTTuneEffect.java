/*
 * Applies per-face tuning through a native processor, taking eye, nose, mouth, face and eyebrow
 * parameter arrays for each face. Every GPU step is queued on the renderer as a runnable and
 * followed by a render request. setRenderer must come first, since it registers this effect and
 * every other method needs its size. setFaceData gives the processor face data scaled to that
 * size. prepareDrawTexture rebuilds the destination texture from the source with every face except
 * the target already applied, and applyEffetTexture then draws the target face's edit from the
 * destination into the output texture.
 */
package com.renvozo.core.openglEffect;

import com.renvozo.core.openglView.MTEffectBase;
import com.renvozo.core.openglView.MTRenderer;
import com.renvozo.core.openglView.MTSurfaceView;
import com.renvozo.core.processor.MTuneProcessor;
import com.renvozo.core.types.FaceData;

public class MTTuneEffect extends MTEffectBase {

    private MTuneProcessor mNativeProcessor = null;

    public MTTuneEffect(MTSurfaceView surfaceView) {
        if (surfaceView != null) {
            mSurfaceView = surfaceView;
        }
        mNativeProcessor = new MTuneProcessor();
    }

    /**
     * Returns without requesting a render when an input is missing, the size is zero, or the
     * renderer reports it is running.
     */
    public void applyEffetTexture(final int faceID, final MTTuneEffectParam param) {
        if (mNativeProcessor == null || mSurfaceView == null || mRenderer == null || mRenderer.getHeight() <= 0 || mRenderer.getWidth() <= 0 || param == null) {
            return;
        }
        if (mRenderer.getIsRunning()) {
            return;
        }
        mRenderer.addDrawRun(new Runnable() {
            @Override
            public void run() {
                // Each array is keyed by its Type ordinal (EyeLift 1, NoseLift 2, MouthLift 3,
                // FaceLift 4, EyeBrowLift 7), so Type's order must stay as it is.
                mNativeProcessor.setParameterValues(
                        MTTuneEffectParam.Type.MT_EyeLift.ordinal(),
                        param.eyeParam);
                mNativeProcessor.setParameterValues(
                        MTTuneEffectParam.Type.MT_NoseLift.ordinal(),
                        param.noseParam);
                mNativeProcessor.setParameterValues(
                        MTTuneEffectParam.Type.MT_MouthLift.ordinal(),
                        param.mouthParam);
                mNativeProcessor.setParameterValues(
                        MTTuneEffectParam.Type.MT_FaceLift.ordinal(),
                        param.faceParam);
                mNativeProcessor.setParameterValues(
                        MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(),
                        param.eyeBrowParam);

                // Nothing here copies the output back into the destination, so repeated calls with
                // new values each start again from the same destination image.
                mNativeProcessor.drawToTexture(
                        faceID,
                        mRenderer.getTextureDes(),
                        mRenderer.getWidth(),
                        mRenderer.getHeight(),
                        mRenderer.getTextureOut()
                );
            }
        });
        mSurfaceView.requestRender();
    }

    @Override
    public void init() {
        // Only forwards to the processor. The constructor always creates the processor, so the
        // null check only matters after outside changes.
        if (mNativeProcessor != null) {
            mNativeProcessor.init();
        }
    }

    @Override
    public void release() {
        if (mNativeProcessor != null) {
            mNativeProcessor.release();
        }
    }

    /**
     * The listener argument is not used. The data is passed at once on the caller's thread, not
     * queued, and it uses the renderer's current size, so the renderer must already have a
     * positive size.
     */
    public void setFaceData(FaceData faceData, MTRenderer.RenderComplete renderCompleteListener) {
        if (mNativeProcessor == null || mRenderer == null || mRenderer.getHeight() <= 0 || mRenderer.getWidth() <= 0) {
            return;
        }
        if (faceData == null) {
            return;
        }

        mNativeProcessor.setFaceData(faceData, mRenderer.getWidth(), mRenderer.getHeight());
    }

    @Override
    public void setRenderer(MTRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
            mRenderer.setEffect(this);
        }
    }

    /**
     * Builds the base image on which the target face is edited live, from each face's saved
     * parameters. Every entry in param, other than the target face's, is applied.
     */
    public void prepareDrawTexture(final int tarFaceID, final MTTuneEffectParam[] param) {
        if (mNativeProcessor == null || mSurfaceView == null || mRenderer == null || mRenderer.getHeight() <= 0 || mRenderer.getWidth() <= 0 || param == null) {
            return;
        }

        mRenderer.addDrawRun(new Runnable() {
            @Override
            public void run() {
                // Resetting the destination from the source first keeps edits from piling up when
                // this method runs again.
                mRenderer.getMTOpenGL().copyTexture(mRenderer.getTextureSrc(), mRenderer.getTextureDes());

                // Each pass reads the destination, draws into the output texture and copies it
                // back, so every non-target face's edit is layered on the ones before it.
                // Entries in param must not be null.
                for (int i = 0; i < param.length; i++) {
                    // The target face is skipped so that applyEffetTexture can redraw it on top of
                    // the others. If the only entry matches the target, the destination stays a
                    // plain copy of the source.
                    if (tarFaceID != param[i].faceID) {
                        mNativeProcessor.setParameterValues(
                                MTTuneEffectParam.Type.MT_EyeLift.ordinal(),
                                param[i].eyeParam);
                        mNativeProcessor.setParameterValues(
                                MTTuneEffectParam.Type.MT_NoseLift.ordinal(),
                                param[i].noseParam);
                        mNativeProcessor.setParameterValues(
                                MTTuneEffectParam.Type.MT_MouthLift.ordinal(),
                                param[i].mouthParam);
                        mNativeProcessor.setParameterValues(
                                MTTuneEffectParam.Type.MT_FaceLift.ordinal(),
                                param[i].faceParam);
                        mNativeProcessor.setParameterValues(
                                MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(),
                                param[i].eyeBrowParam);

                        mNativeProcessor.drawToTexture(
                                param[i].faceID,
                                mRenderer.getTextureDes(),
                                mRenderer.getWidth(),
                                mRenderer.getHeight(),
                                mRenderer.getTextureOut()
                        );
                        mRenderer.getMTOpenGL().copyTexture(mRenderer.getTextureOut(), mRenderer.getTextureDes());
                    }
                }
            }
        });

        mSurfaceView.requestRender();
    }
}
