/*
 * Behavior for the bottom camera bar: starting and finishing a capture, reading, setting and
 * redrawing the photo aspect ratio, dark or light styling, and reading the result bitmap and the
 * capture state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views;

import com.android.component.mvp.fragment.Behavior;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.camera.MTCamera;

/**
 * Description 拍照打开的时候展示效果
 */
public interface CameraBottomBehavior extends Behavior {

    void takePicture();

    void onTakePictureFinish();

    MTCamera.CameraAspectRatio getCurrentPhotoRatio();

    void setCurrentPhotoRatio(MTCamera.CameraAspectRatio currentPhotoRatio);

    void changePhotoRatioUI();

    void changeToDark();

    void changeToLight();

    NativeBitmap getResultBitmap();

    boolean isTakingPicture();
}
