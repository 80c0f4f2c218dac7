/*
 * Event carrying a NativeBitmap reference in a public field; the constructor stores the reference
 * and copies no pixels.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event;

import com.renvozo.core.types.NativeBitmap;

public class GLRefreshEvent {

    public NativeBitmap bitmap;

    public GLRefreshEvent(NativeBitmap bitmap) {
        this.bitmap = bitmap;
    }
}
