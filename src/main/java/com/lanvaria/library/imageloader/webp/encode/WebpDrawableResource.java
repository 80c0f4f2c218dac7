/*
 * Wraps a WebpDrawable as a Glide resource, reports the drawable's own size for cache accounting,
 * and stops and frees the drawable when Glide recycles it.
 */
package com.lanvaria.library.imageloader.webp.encode;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.lanvaria.library.imageloader.webp.WebpDrawable;

public class WebpDrawableResource extends DrawableResource<WebpDrawable> implements Initializable {

    public WebpDrawableResource(WebpDrawable drawable) {
        super(drawable);
    }

    @NonNull
    @Override
    public Class<WebpDrawable> getResourceClass() {
        return WebpDrawable.class;
    }

    @Override
    public int getSize() {
        return drawable.getSize();
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }

    @Override
    public void initialize() {
        // Glide calls initialize on its decode thread, so prepareToDraw readies the first frame's
        // bitmap before the drawable is first shown.
        drawable.getFirstFrame().prepareToDraw();
    }
}
