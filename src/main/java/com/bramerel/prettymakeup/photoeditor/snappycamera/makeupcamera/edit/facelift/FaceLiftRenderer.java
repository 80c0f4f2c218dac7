/*
 * Controller whose tune is a FaceLiftEffect; it passes face data and per-face lift settings
 * through to that effect unchanged. The integer values given to setFaceParam and read by
 * getFaceParam are ones the effect divides or multiplies by 100, and index picks the face.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.facelift;

import android.content.Context;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TuneController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.facelift.tune.FaceLiftEffect;

public class FaceLiftRenderer extends TuneController<FaceLiftEffect> {

    public FaceLiftRenderer(Context context, MTGLSurfaceView glSurfaceView) {
        super(context, glSurfaceView, null);
    }

    /**
     * Must come before setFaceParam does anything, because the effect ignores parameters until
     * face data exists.
     */
    public void updateFaceData(FaceData faceData) {
        tune.setFaceData(faceData);
    }

    public void setFaceParam(int tuneType, int value, int index) {
        tune.setParam(tuneType, value, index);
    }

    public int getFaceParam(int tuneType, int index) {
        return tune.getParam(tuneType, index);
    }

    public float getEyeBrowParam(int index) {
        return tune.getEyeBrowParam(index);
    }

    @Override
    protected FaceLiftEffect createTune() {
        return new FaceLiftEffect(context);
    }
}
