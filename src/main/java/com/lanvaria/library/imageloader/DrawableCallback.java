/*
 * Listener for the four stages of loading a drawable into an ImageView: start, success, failure
 * and cancellation.
 */
package com.lanvaria.library.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface DrawableCallback {
    void onLoadStart(Drawable placeholder, ImageView imageView);

    void onLoadSuccess(Drawable resource, ImageView imageView);

    void onLoadFailed(Drawable errorDrawable, ImageView imageView);

    void onLoadCancelled(Drawable placeholder, ImageView imageView);
}
