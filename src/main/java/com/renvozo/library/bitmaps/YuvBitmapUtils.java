/*
 * Turns raw frame data into Bitmaps and writes Bitmaps out as JPEG files. RGBA buffers are
 * unpacked row by row into packed ARGB ints via toArgbPixels and toUnsignedInt. NV21 frames go
 * through a full-quality JPEG round trip, and the luma plane alone becomes a grayscale image.
 * Framebuffer reads are handed to FramebufferCapture. The methods share no state and can be called
 * in any order.
 */
package com.renvozo.library.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.FrameSource;
import com.renvozo.library.render.pipeline.FramebufferCapture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class YuvBitmapUtils {


    // Rebuilds the unsigned value of a byte from its high and low nibbles
    private static int toUnsignedInt(byte b) {
        // For byte -1 (0xFF), b >> 4 sign-extends but the mask keeps 15, giving 15*16+15 = 255,
        // the same as b & 0xff.
        return (b >> 4 & 0xf) * 16 + (b & 0xf);
    }


    /**
     * 创建默认 FramebufferCapture
     */
    public static Bitmap createDefaultBitmap(int bitmapWidth, int bitmapHeight, int rotateDegree) {
        return new FramebufferCapture(null).readBitmap(bitmapWidth, bitmapHeight, rotateDegree);
    }

    /**
     * 创建以某FrameSource作为源的 FramebufferCapture
     */
    public static Bitmap createBitmapFromSource(FrameSource src, int bitmapWidth, int bitmapHeight, int rotateDegree) {
        return new FramebufferCapture(src).readBitmap(bitmapWidth, bitmapHeight, rotateDegree);
    }

    public static Bitmap bufferToBitmap(ByteBuffer buffer, int stride, int width, int height) {
        byte[] data;  //RGBA
        // A direct buffer is copied out: stride*height bytes from its current position, which
        // advances; get throws BufferUnderflowException if fewer remain.
        if (buffer.isDirect()) {
            data = new byte[stride * height];
            buffer.get(data);
        } else {
            // A heap buffer's backing array is used as is, without copying.
            data = buffer.array();
        }
        int[] colors = toArgbPixels(data, stride, width, height);
        // Offset 0 and stride width fit because toArgbPixels returns rows packed with no padding.
        return Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap yuvToBitmap(byte[] buffer, int width, int height) {

        ByteArrayOutputStream out = null;
        try {

            // The buffer must hold NV21 data, width*height luma bytes then interleaved chroma, so
            // 640x480 needs 460800 bytes.
            YuvImage yuvImage = new YuvImage(buffer, ImageFormat.NV21, width,
                    height, null);
            out = new ByteArrayOutputStream();
            // Compressing at quality 100 and decoding the JPEG is how the YUV frame becomes RGB
            // here; JPEG stays lossy even at that setting.
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);
            byte[] imageBytes = out.toByteArray();
            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0,
                    imageBytes.length);
            return image;

        } catch (Exception e) {
            // Any failure, such as bad dimensions or a short buffer, is logged only when debug
            // logging is on, and the method returns null.
            if (CameraLog.isDebugEnabled()) {
                CameraLog.printException("MTDebugUtil", e);
            }
            return null;

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.printException("MTDebugUtil", e);
                    }
                }
            }
        }
    }

    public static boolean saveToGallery(Bitmap bmp) {
        // Files go under DCIM/Camera on external storage; mkdir creates only that last directory,
        // so DCIM must already exist.
        String filePath = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "DCIM/Camera";
        File appDir = new File(filePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        final long currentTime = System.currentTimeMillis();
        // The millisecond timestamp keeps names distinct between calls; two calls in the same
        // millisecond write to the same file.
        String fileName = "MTCameraSDK_" + currentTime + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos;
        boolean isSuccess;
        try {
            fos = new FileOutputStream(file);
            // Returns false on any IOException, including when the file cannot be opened;
            // otherwise the result is compress's own success flag at JPEG quality 60.
            isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (isSuccess) {
            return true;
        }
        return false;
    }

    /**
     * "fix up" ARGB pixel data from a raw format to standard format individual
     * samples within a pixel are not byte-swapped
     *
     * @param pixels input buffer of pixels in format
     * @param rowBytes input stride, which is padded by a few bytes than actual width
     * @param width input width
     * @param height input height
     * @return output buffer of pixels in format
     */
    private static int[] toArgbPixels (
            byte[] pixels, int rowBytes, int width, int height) {
        // Empty input yields null rather than an array.
        if (pixels.length == 0) {
            return null;
        }
        int[] argbPixels = new int[width * height];
        for (int y = 0; y < height; ++y) {
            // Row y starts at rowBytes*y in the input but width*y in the output, so padding at
            // each input row end is skipped; with width 3 and rowBytes 16, row 1 reads bytes
            // 16..27 and writes ints 3..5.
            int pixelByteIndexRowOffset = rowBytes * y;
            int pixelIntIndexRowOffset = width * y;
            for (int x = 0; x < width; ++x) {
                // Each pixel is four bytes in R, G, B, A order; they are repacked with A in the
                // top byte, then R, G, B, the int layout ARGB_8888 expects.
                int pixelByteIndex = x * 4 + pixelByteIndexRowOffset;
                int pR = toUnsignedInt(pixels[pixelByteIndex]);
                int pG = toUnsignedInt(pixels[pixelByteIndex + 1]);
                int pB = toUnsignedInt(pixels[pixelByteIndex + 2]);
                int pA = toUnsignedInt(pixels[pixelByteIndex + 3]);
                // Bytes 0x10, 0x20, 0x30, 0xFF give 0xFF102030.
                argbPixels[x + pixelIntIndexRowOffset] = (pA << 24) | (pR << 16) | (pG << 8) | pB;
            }
        }
        return argbPixels;
    }


    /**
     * Converts the Y plane of a YUV frame into an opaque grayscale bitmap.
     */
    public static Bitmap grayscaleToBitmap(byte[] yuv, int width, int height) {
        final int frameSize = width * height;
        int[] rgba = new int[frameSize];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Only the first width*height bytes, the Y plane, are read; chroma is ignored.
                int y = (0xff & ((int) yuv[i * width + j]));

                float K_Y1_16 = 1.164F;
                // Luma below 16 is raised to 16 so it maps to 0, then scaled by 1.164: y=235 gives
                // 219*1.164 = 254.9, rounded to 255, and y=255 gives 278, clamped to 255.
                if (y < 16) {
                    y = 16;
                }
                float fy = (y - 16) * K_Y1_16;
                // All three channels get the same value, so every pixel is gray.
                int b = Math.round(fy + 0F);
                int g = Math.round(fy - 0F - 0F);
                int r = Math.round(fy + 0F);
                if (r < 0) r = 0;
                else if (r > 255) r = 255;
                if (g < 0) g = 0;
                else if (g > 255) g = 255;
                if (b < 0) b = 0;
                else if (b > 255) b = 255;

                // Alpha 0xff makes each pixel opaque; with r, g, b in 0..255 the additions equal a
                // bitwise OR.
                rgba[i * width + j] = 0xff000000 + (r << 16) + (g << 8) + b;
            }
        }

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width because the rgba rows are packed.
        bmp.setPixels(rgba, 0, width, 0, 0, width, height);
        return bmp;
    }
}
