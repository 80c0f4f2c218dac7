/*
 * Contract for a makeup effect of generic data type DATA, fed a surface view, base bitmap and
 * orientation at init, started and stopped, given face data, with a result bitmap and an alpha
 * setting from a progress value.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;

public interface MakeupEffectListener<DATA> {

    int getMode();

    void init(Context context, MTGLSurfaceView surfaceView, NativeBitmap baseBitmap, DATA data, int orientation,
            int orientationIndex);

    void onStart();

    void onStop();

    void onFaceDetected(MTFaceData faceData);

    NativeBitmap getResultBitmap();

    void setAlpha(int progress);
}
