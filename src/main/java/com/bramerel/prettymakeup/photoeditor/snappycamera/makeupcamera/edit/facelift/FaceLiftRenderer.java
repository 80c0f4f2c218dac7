package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.facelift;

import android.content.Context;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.d_2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.facelift.tune.FaceLiftEffect;

/**
 * Hands face data and per-face tune values through to the effect it creates; every call forwards
 * to that effect.
 */
public class FaceLiftRenderer extends d_2<FaceLiftEffect> {

    public FaceLiftRenderer(Context context, MTGLSurfaceView glSurfaceView) {
        super(context, glSurfaceView, null);
    }

    public void updateFaceData(FaceData faceData) {
        d.setFaceData(faceData);
    }

    public void setFaceParam(int tuneType, int value, int index) {
        d.setParam(tuneType, value, index);
    }

    public int getFaceParam(int tuneType, int index) {
        return d.getParam(tuneType, index);
    }

    public float getEyeBrowParam(int index) {
        return d.getEyeBrowParam(index);
    }

    /**
     * Builds the effect this renderer drives, using the stored context.
     */
    @Override
    protected FaceLiftEffect v() {
        return new FaceLiftEffect(c);
    }
}
