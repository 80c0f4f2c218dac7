/*
 * Implements every DrawableCallback event as a no-op, so it can stand in where a callback is
 * required, or be subclassed to override only the events that are needed.
 */
package com.lanvaria.library.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class EmptyDrawableCallback implements DrawableCallback {
    @Override
    public void onLoadStart(Drawable placeholder, ImageView imageView) {

    }

    @Override
    public void onLoadSuccess(Drawable resource, ImageView imageView) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable, ImageView imageView) {

    }

    @Override
    public void onLoadCancelled(Drawable placeholder, ImageView imageView) {

    }
}
