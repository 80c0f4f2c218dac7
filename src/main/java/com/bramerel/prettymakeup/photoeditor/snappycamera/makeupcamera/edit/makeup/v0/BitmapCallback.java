/*
 * Combines an int mode query with delivery of a ready Bitmap.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0;

import android.graphics.Bitmap;

public interface BitmapCallback {
    int getMode();
    void onBitmapReady(Bitmap bitmap);
}
