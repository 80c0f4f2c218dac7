/*
 * Receives the original NativeBitmap; unlike its neighbours it is not a Behavior.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views;

import com.renvozo.core.types.NativeBitmap;

public interface OriBitmapView {
    void bindOriBitmap(NativeBitmap oriBitmap);
}
