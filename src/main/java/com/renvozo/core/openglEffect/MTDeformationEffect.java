/*
 * Queues image-deformation draws on a renderer and asks the surface view to render them.
 * setRenderer must be called first, because it registers this effect with the renderer; until then
 * both draw methods return without doing anything. prepareDrawTexture queues a copy of the output
 * texture into the destination texture. applyEffetTexture queues a native draw from the
 * destination texture into the output texture, so alternating the two calls builds each
 * deformation on the last result.
 */
package com.renvozo.core.openglEffect;

import com.renvozo.core.openglView.MTEffectBase;
import com.renvozo.core.openglView.MTRenderer;
import com.renvozo.core.openglView.MTSurfaceView;
import com.renvozo.core.processor.ImageDeformationProcessor;

public class MTDeformationEffect extends MTEffectBase {

    public enum Type {
        MT_HORIZONTAL,
        MT_VERTICAL,
        MT_CENTER
    }

    private ImageDeformationProcessor mNativeProcessor = null;

    public MTDeformationEffect(MTSurfaceView surfaceView) {
        if (surfaceView != null) {
            mSurfaceView = surfaceView;
        }

        mNativeProcessor = new ImageDeformationProcessor();
    }

    public void applyEffetTexture(final Type type, final float effectValue) {
        // Returns quietly until a renderer is set and reports a positive size.
        if (mNativeProcessor == null || mSurfaceView == null || mRenderer == null || mRenderer.getHeight() <= 0 || mRenderer.getWidth() <= 0) {
            return;
        }

        // A draw is queued only while the renderer reports it is not running. A render is
        // requested either way.
        if (!mRenderer.getIsRunning()) {
            mRenderer.addDrawRun(new Runnable() {
                @Override
                public void run() {
                    // The native side receives the ordinal: MT_HORIZONTAL is 0, MT_VERTICAL 1 and
                    // MT_CENTER 2, so reordering Type changes the mode.
                    mNativeProcessor.setModelValues(type.ordinal());
                    mNativeProcessor.setEffectValues(effectValue);

                    // The size is read when the runnable executes, not when it is queued.
                    int width = mRenderer.getWidth();
                    int height = mRenderer.getHeight();

                    mNativeProcessor.drawToTexture(
                            mRenderer.getTextureDes(),
                            width,
                            height,
                            mRenderer.getTextureOut()
                    );
                }
            });
        }

        mSurfaceView.requestRender();
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {
        if (mNativeProcessor != null) {
            mNativeProcessor.release();
        }
    }

    @Override
    public void setRenderer(MTRenderer renderer) {
        // A null renderer is ignored and the previous one is kept.
        if (renderer != null) {
            mRenderer = renderer;
            mRenderer.setEffect(this);
        }
    }

    public void prepareDrawTexture() {
        if (mSurfaceView == null || mRenderer == null) {
            return;
        }

        mRenderer.addDrawRun(new Runnable() {
            @Override
            public void run() {
                mRenderer.getMTOpenGL().copyTexture(mRenderer.getTextureOut(), mRenderer.getTextureDes());
            }
        });

        mSurfaceView.requestRender();
    }
}
