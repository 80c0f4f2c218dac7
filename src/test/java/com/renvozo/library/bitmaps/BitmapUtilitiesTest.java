/*
 * Checks two bitmap helpers and one cache. YuvBitmapUtils turns a padded RGBA buffer and an NV21
 * luma plane into Bitmaps, and FboSizeCacheWrap keeps recycled Fbo objects only for sizes
 * registered with addSize. Native graphics mode lets getPixel read back real pixel values.
 */
package com.renvozo.library.bitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.renvozo.library.gl.Fbo;
import com.renvozo.library.gl.cache.FboSizeCacheWrap;
import com.renvozo.library.gl.cache.FboTextureCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilitiesTest {

    @Test
    public void convertsPaddedRgbaAndLumaFrames() {
        // 2x2 RGBA rows padded to 12 bytes, as a reader surface hands them over.
        byte[] rgba = new byte[24];
        byte[] first = {0x10, 0x20, 0x30, (byte) 0xff};
        byte[] last = {(byte) 0xff, 0, 0, (byte) 0xff};
        System.arraycopy(first, 0, rgba, 0, 4);
        // Pixel (1,1) starts at 12 + 4: 12 skips row 0, and 4 skips the first pixel of row 1.
        System.arraycopy(last, 0, rgba, 12 + 4, 4);
        Bitmap bitmap = YuvBitmapUtils.bufferToBitmap(ByteBuffer.wrap(rgba), 12, 2, 2);
        // The bytes R=0x10, G=0x20, B=0x30, A=0xff come back as the ARGB int 0xff102030.
        assertEquals(0xff102030, bitmap.getPixel(0, 0));
        assertEquals(0xffff0000, bitmap.getPixel(1, 1));

        // Video-range luma: 16 is black, 235 is white.
        byte[] nv21 = new byte[2 * 2 * 3 / 2];
        nv21[0] = 16;
        // The cast is needed because 235 is outside Java's signed byte range.
        nv21[1] = (byte) 235;
        Bitmap gray = YuvBitmapUtils.grayscaleToBitmap(nv21, 2, 2);
        assertEquals(0xff000000, gray.getPixel(0, 0));
        assertEquals(0xffffffff, gray.getPixel(1, 0));
    }

    @Test
    public void sizeCacheKeepsOnlyRegisteredSizes() {
        FboSizeCacheWrap cache = new FboSizeCacheWrap(new FboTextureCache());
        cache.addSize(64, 32);
        Fbo kept = cache.obtain(64, 32);
        cache.recycle(kept);
        // The same instance comes back because 64x32 was registered before it was recycled.
        assertSame(kept, cache.obtain(64, 32));

        Fbo other = cache.obtain(16, 16);
        cache.recycle(other);
        // 16x16 was never registered, so the recycled Fbo is not kept and obtain builds a new one.
        assertNotSame(other, cache.obtain(16, 16));
    }
}
