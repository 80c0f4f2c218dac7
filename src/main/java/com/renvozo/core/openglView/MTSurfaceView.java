/*
 * Wraps a GLES 2 surface around an MTRenderer in render-when-dirty mode. Public setters forward to
 * the renderer and then request a frame, because queued renderer work runs only inside a frame. An
 * MTListener, given this view and the renderer, handles pointer events and holds the matrix that
 * requestChange passes to the renderer. setViewType chooses the effect.
 */
package com.renvozo.core.openglView;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvozo.core.openglEffect.MTDeformationEffect;
import com.renvozo.core.openglEffect.MTTuneEffect;
import com.renvozo.core.types.NativeBitmap;

public class MTSurfaceView extends GLSurfaceView {

    public enum ViewType {
        MT_TUNE_VIEW,
        /* 形变 */
        MT_DEFORMATION_VIEW,
    }

    private MTRenderer mRenderer = null;

    private MTListener mListener = null;

    public MTEffectBase mProcessor = null;

    public MTSurfaceView(Context context) {
        super(context);
        initGL();
    }

    public MTSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGL();
    }

    /**
     * setEGLContextClientVersion must come before setRenderer. setRenderMode comes after it
     * because setRenderer starts the rendering thread that setRenderMode configures.
     */
    private void initGL() {
        setEGLContextClientVersion(2);
        mRenderer = new MTRenderer();
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mListener = new MTListener(this);
        mListener.setMTuneRender(mRenderer);
    }

    public float[] getHandleChangeMatrix() {
        if (mListener != null) {
            return mListener.getHandleChangeMatrix();
        }
        return null;
    }

    public MTRenderer getMTRenderer() {
        if (mRenderer == null) {
            return null;
        }
        return mRenderer;
    }

    /**
     * requestRender is needed so the queued read runs; without a frame the callback never fires.
     */
    public void getResultBitmap(MTRenderer.SaveComplete complete) {
        if (mRenderer != null && complete != null) {
            mRenderer.getResultBitmap(complete);
            requestRender();
        }
    }

    public void pointerDownInit(MotionEvent event) {
        if (mListener != null) {
           mListener.initMid(event);
        }
    }

    public void pointerMoveTranslateZoom(MotionEvent event) {
        if (mListener != null) {
            mListener.translateZoom(event);
        }
    }

    public void pointerUpAnim() {
        if (mListener != null) {
           mListener.touchUpAnim();
        }
    }

    /**
     * The frame requested here is the one that frees the GL resources.
     */
    public void releaseGL() {
        if (mRenderer != null) {
            mRenderer.release();
            requestRender();
        }
    }

    /**
     * Passes the listener's current matrix to the renderer and redraws; the renderer ignores a
     * null matrix.
     */
    public void requestChange() {
        if (mRenderer != null && mListener != null) {
           mRenderer.handleChangeMatrix(mListener.getHandleChangeMatrix());
            requestRender();
        }
    }

    public void setBackgroundColor(int r, int g, int b, int a) {
        if (mRenderer != null) {
          mRenderer.setBackgroundColor(r, g, b, a);
          requestRender();
        }
    }

    /**
     * Null bitmaps are ignored. The bitmap is uploaded with isRelease false, and complete runs on
     * the GL thread after the upload.
     */
    public void setBitmap(Bitmap bitmap, MTRenderer.RenderComplete complete) {
        if (mRenderer != null && bitmap != null) {
            mRenderer.loadTexture(bitmap, false, complete);
            requestRender();
        }
    }

    /**
     * Only stores the matrix in the listener; call requestChange to apply it.
     */
    public void setHandleChangeMatrix(float[] matrix) {
        if (mListener != null && matrix != null) {
            mListener.setHandleChangeMatrix(matrix);
        }
    }

    public void setRenderComplete(MTRenderer.RenderComplete complete) {
        if (mRenderer != null && complete != null) {
            mRenderer.setRenderComplete(complete);
        }
    }

    /**
     * Creates the effect for the given type, then binds the current effect to the renderer; a null
     * type keeps the existing effect.
     */
    public void setViewType(ViewType viewType) {
        if (mRenderer != null) {
            if (viewType != null) {
                if (viewType == ViewType.MT_TUNE_VIEW) {
                    mProcessor = new MTTuneEffect(this);
                } else if (viewType == ViewType.MT_DEFORMATION_VIEW) {
                 mProcessor = new MTDeformationEffect(this);
                }
            }
            mProcessor.setRenderer(mRenderer);
        }
    }

    public void showOrgTexture(boolean isOrg) {
        if (mRenderer != null) {
            mRenderer.showOrgTexture(isOrg);
            requestRender();
        }
    }

    /**
     * Restores the shown image by overwriting the output texture with the source.
     */
    public void showSrcTexture() {
        if (mRenderer != null) {
            mRenderer.resetTexture();
            requestRender();
        }
    }

    /**
     * Here complete runs on the calling thread before the upload task executes.
     */
    public void setBitmap(NativeBitmap nativeBitmap, MTRenderer.RenderComplete complete) {
        if (mRenderer != null && nativeBitmap != null) {
            mRenderer.loadTexture(nativeBitmap, complete);
            requestRender();
        }
    }
}
