package com.lanvaria.library.imageloader.webp.decode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.lanvaria.library.imageloader.webp.WebpDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads an animated WebP stream whole and decodes it as WebpByteBufferDecoder does.
 */
public class WebpStreamDecoder implements ResourceDecoder<InputStream, WebpDrawable> {
    private final ArrayPool arrayPool;

    public WebpStreamDecoder(Context context, List<ImageHeaderParser> parsers, ArrayPool arrayPool,
                             BitmapPool bitmapPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        byte[] header = new byte[WebpByteBufferDecoder.HEADER_SIZE];
        source.mark(header.length);
        try {
            int total = 0;
            int read;
            while (total < header.length && (read = source.read(header, total, header.length - total)) != -1) {
                total += read;
            }
            return WebpByteBufferDecoder.isAnimatedWebp(header, total);
        } finally {
            source.reset();
        }
    }

    @Override
    public Resource<WebpDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(16 * 1024);
        byte[] chunk = arrayPool.get(16 * 1024, byte[].class);
        try {
            int read;
            while ((read = source.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
        } finally {
            arrayPool.put(chunk);
        }
        return WebpByteBufferDecoder.decodeBytes(out.toByteArray());
    }
}
