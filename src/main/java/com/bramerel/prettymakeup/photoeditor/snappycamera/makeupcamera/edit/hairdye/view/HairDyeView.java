/*
 * Screen contract for hair dye: get and update the result bitmap, receive the fine-tune GL view,
 * and reset OpenGL state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.view;

import android.graphics.Bitmap;

import com.android.component.mvp.fragment.Behavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl.HairDyeFineTuneView;

public interface HairDyeView extends Behavior {

    Bitmap getResultBitmap();

    void initHairDyeFineTuneGLTools(HairDyeFineTuneView fineTuneView);

    void resetOpenGLStatus();

    void updateResultBitmap(Bitmap bitmap);
}
