package com.lanvaria.library.imageloader.webp.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.lanvaria.library.imageloader.webp.WebpDrawable;
import com.lanvaria.library.imageloader.webp.encode.WebpDrawableResource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes animated WebP data into a WebpDrawable (first frame); other images are left to Glide's own decoders.
 */
public class WebpByteBufferDecoder implements ResourceDecoder<ByteBuffer, WebpDrawable> {
    static final int HEADER_SIZE = 21;
    private static final int ANIMATION_FLAG = 0x02;

    public WebpByteBufferDecoder(Context context, List<ImageHeaderParser> parsers, ArrayPool arrayPool,
                                 BitmapPool bitmapPool) {
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
        ByteBuffer header = source.duplicate();
        byte[] bytes = new byte[Math.min(HEADER_SIZE, header.remaining())];
        header.get(bytes);
        return isAnimatedWebp(bytes, bytes.length);
    }

    /**
     * An extended WebP file ("RIFF" size "WEBP" "VP8X" ...) whose feature flags have the
     * animation bit set.
     */
    static boolean isAnimatedWebp(byte[] header, int length) {
        return length >= HEADER_SIZE
                && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P'
                && header[12] == 'V' && header[13] == 'P' && header[14] == '8' && header[15] == 'X'
                && (header[20] & ANIMATION_FLAG) != 0;
    }

    @Override
    public Resource<WebpDrawable> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) {
        byte[] data = new byte[source.remaining()];
        source.duplicate().get(data);
        return decodeBytes(data);
    }

    static Resource<WebpDrawable> decodeBytes(byte[] data) {
        Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (frame == null) {
            return null;
        }
        return new WebpDrawableResource(new WebpDrawable(ByteBuffer.wrap(data), frame));
    }
}
