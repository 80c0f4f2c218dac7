/*
 * One callback; the area arrives as a RectF of floats rather than an integer Rect, as texture
 * coordinates need.
 */
package com.renvozo.library.camera.nodes.listener;

import android.graphics.RectF;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * Told when the valid area of the preview changes, in texture coordinates.
 */
public interface ValidRectOnTextureListener extends BaseListener {
    void onValidRectOnTextureChange(RectF validRect);
}
