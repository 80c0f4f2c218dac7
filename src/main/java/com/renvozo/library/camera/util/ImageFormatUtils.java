/*
 * Maps an image format constant to the number of planes it is split into, using one static switch
 * and no state.
 */
package com.renvozo.library.camera.util;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

/**
 * Facts about image formats the camera hands out.
 */
public class ImageFormatUtils {

    /** Number of planes an image of the format has; 1 for packed and unknown formats. */
    public static int planeCountOf(int format) {
        switch (format) {
            // Three planes: the 4:2:0 YUV layouts keep Y, U and V separately.
            case ImageFormat.YUV_420_888:
            case ImageFormat.YV12:
                return 3;
            // Two planes: a Y plane followed by one plane of interleaved chroma.
            case ImageFormat.NV21:
            case ImageFormat.NV16:
                return 2;
            case ImageFormat.JPEG:
            case ImageFormat.YUY2:
            case PixelFormat.RGBA_8888:
            case PixelFormat.RGB_888:
            // The packed formats listed and any unrecognised value fall through to 1, so an
            // unknown format is treated as one plane rather than rejected.
            default:
                return 1;
        }
    }
}
