/*
 * Controller for the hair dye preview. It keeps the face data and mask bitmap and creates a
 * HairDyeGLTune. initTuneGroup builds the tune, hands it the stored mask and installs it in the
 * renderer. The setters forward to the tune: colors come from a HairDyeParam, intensity is
 * converted from percent, and a null param resets the tune.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TuneController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairDyeParam;

public class HairDyeMaskView extends TuneController<HairDyeGLTune> {

    private MTFaceData faceData;
    private Bitmap maskBitmap;

    public HairDyeMaskView(Context context,
                           MTGLSurfaceView surfaceView) {
        super(context, surfaceView, null);
    }

    /**
     * Skips a null or already recycled bitmap, then drops the reference.
     */
    public void recycleMaskBitmap() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    public MTFaceData getFaceData() {
        return faceData;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    /**
     * Uses the face data and mask stored so far; a null bitmap is only logged by the tune. The
     * setters below assume this has already created the tune.
     */
    public void initTuneGroup() {
        tune = createTune();
        tune.setHairMask(faceData, maskBitmap);
        renderer.setCallback(null);
        renderer.setFilter(tune);
        surfaceView.setGestureListener(listener);
    }

    public void setHairMask(final MTFaceData faceData,
                            Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        this.faceData = faceData;
        tune.setHairMask(faceData, maskBitmap);
        requestRender();
    }

    /**
     * Recycles the old bitmap before storing the new one. Unlike setHairMask, it does not request
     * a render.
     */
    public void replaceMaskBitmap(Bitmap bitmap) {
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
        }
        this.maskBitmap = bitmap;
        tune.setHairMask(faceData, bitmap);
    }

    @Override
    protected HairDyeGLTune createTune() {
        return new HairDyeGLTune(context);
    }


    public void applyParam(HairDyeParam param) {
        if (param != null) {
            tune.setHairColors(param.getHairPlistPath(), param.getEyelashPlistPath());
            // Example: intensity 75 becomes 0.75.
            tune.setIntensity(param.getIntensity() / 100.0f);
        } else {
            tune.resetState();
        }
    }

    public void setIntensity(int progress) {
        // Example: progress 40 becomes 0.4, and a render is requested so the change shows.
        tune.setIntensity(progress / 100.0f);
        requestRender();
    }
}
