/*
 * Camera view that hands out the BeautyEffectProxy returned by getRTEffectRender.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;

public interface TakePhotoView extends CameraView {

    BeautyEffectProxy getRTEffectRender();
}
