package com.renvozo.library.camera.nodes.listener;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * Told when the valid area of the preview changes, in texture, camera and view coordinates.
 */
public interface ValidRectListener extends BaseListener {
    void onValidRectChange(RectF validRectOnTexture, boolean showValidRect, Rect validRectOnCamera,
                           boolean showValidRectOnCamera, Rect validRectOnView);
}
