/*
 * Lets Glide write a decoded WebP drawable to its disk cache by saving the drawable's encoded byte
 * buffer to the cache file, with no re-encoding of pixels.
 */
package com.lanvaria.library.imageloader.webp.encode;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.imageloader.webp.WebpDrawable;

import java.io.File;
import java.io.IOException;

public class WebpDrawableEncoder implements ResourceEncoder<WebpDrawable> {
    private static final String TAG = "WebpEncoder";

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE tells Glide the written file holds the unmodified source data.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(Resource<WebpDrawable> data, File file, Options options) {
        WebpDrawable drawable = data.get();
        boolean success = false;
        try {
            ByteBufferUtil.toFile(drawable.getBuffer(), file);
            success = true;
        } catch (IOException e) {
            LogUtils.logThrowable(TAG, "Failed to encode WebP drawable data", e);
        }

        return success;
    }
}
