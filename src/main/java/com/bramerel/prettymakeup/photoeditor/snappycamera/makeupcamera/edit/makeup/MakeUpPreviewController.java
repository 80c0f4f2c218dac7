/*
 * Drives the makeup preview on a GL surface view by handing rendering, gesture attachment and the
 * original-versus-redraw switch to a MakeupRenderPresenter built in the constructor. It also owns
 * a Bitmap, recycling the old one when a different bitmap is set and on release. It keeps a
 * NativeBitmap whose size feeds the fit-center matrix, so setNativeBitmap must be called before
 * calculateMatrix.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;

public class MakeUpPreviewController {

    private MakeupRenderPresenter mEngine;
    private MTGLSurfaceView mSurfaceView;
    private NativeBitmap mNativeBitmap;

    private Bitmap mBitmap;

    /**
     * The projection is updated and a render requested at once, so the first frame is drawn with
     * the current projection.
     */
    public MakeUpPreviewController(Context context, MTGLSurfaceView view, ArKernelMakeupComponent engine) {
        mSurfaceView = view;
        mEngine = new MakeupRenderPresenter(context, view, engine);
        mEngine.updateTuneProjection();
        mEngine.requestRender();
    }

    private void recycleBitmap() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }

        mBitmap.recycle();
        mBitmap = null;

    }

    public void setRenderListener(EffectProvider listener) {
        mEngine.setResultListener(listener);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Starts from the surface view's own matrix values and overwrites only scale and translation,
     * so the other entries carry over. Example: a 1000x500 bitmap in a 1080x1920 view gives sx
     * 1.08 and sy 3.84; sx is smaller, so the scale is 1.08, ty is (1920 - 540) / 2 = 690 and tx
     * is 0.
     */
    public Matrix calculateMatrix() {
        Matrix scaleMatrix = new Matrix();
        float[] matrixValue = new float[9];
        mSurfaceView.getMatrix().getValues(matrixValue);

        int w = mNativeBitmap.getWidth();
        int h = mNativeBitmap.getHeight();
        int vw = mSurfaceView.getWidth();
        int vh = mSurfaceView.getHeight();

        float sx = vw / (float) w;
        float sy = vh / (float) h;

        float tx = 0;
        float ty = 0;

        // Fit the bitmap inside the view with a uniform scale and center it
        if (sx < sy) {
            ty = (vh - h * sx) / 2;
        } else {
            tx = (vw - w * sy) / 2;
            sx = sy;
        }

        // Both axes take sx, which the branch has set to the smaller ratio, so the aspect ratio is
        // kept.
        matrixValue[Matrix.MSCALE_X] = sx;
        matrixValue[Matrix.MSCALE_Y] = sx;
        matrixValue[Matrix.MTRANS_X] = tx;
        matrixValue[Matrix.MTRANS_Y] = ty;
        scaleMatrix.setValues(matrixValue);
        return scaleMatrix;
    }

    /**
     * Mirrors onResume: gestures are detached, then the projection is refreshed and a frame
     * requested.
     */
    public void onPause() {
        if (mEngine != null) {
            mEngine.detachGesture();
            mEngine.updateTuneProjection();
            mEngine.requestRender();
        }
    }

    public void onResume() {
        if (mEngine != null) {
            mEngine.attachGesture();
            mEngine.updateTuneProjection();
            mEngine.requestRender();
        }
    }

    public void requestRender() {
        mEngine.requestRender();
    }

    /**
     * Returns a fresh capture from the presenter, not the NativeBitmap given to setNativeBitmap.
     */
    public NativeBitmap getNativeBitmap() {
        NativeBitmap nativeBitmap = mEngine.captureBitmap();
        return nativeBitmap;
    }

    /**
     * A null, recycled or already held bitmap is ignored and the current one is kept. Otherwise the old bitmap
     * is recycled and the new one is owned here.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap == mBitmap) return;
        this.recycleBitmap();

        this.mBitmap = bitmap;
    }

    public void setNativeBitmap(NativeBitmap nativeBitmap) {
        this.mNativeBitmap = nativeBitmap;
    }

    /**
     * true calls showOriginal and false calls showRedraw.
     */
    public void setPreviewEnabled(boolean enable) {
        if (enable) {
            mEngine.showOriginal();
        } else {
            mEngine.showRedraw();
        }
    }

    public void release() {
        this.recycleBitmap();
    }
}
