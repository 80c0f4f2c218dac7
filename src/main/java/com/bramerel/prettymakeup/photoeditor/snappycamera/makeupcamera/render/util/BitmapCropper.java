/*
 * Decodes a JPEG byte array and cuts out the region that a preview rectangle maps to, and also
 * provides a helper that shrinks a bitmap so its longer side fits a limit. decodeAndCrop scales
 * the preview rect into image coordinates and grows it to the image's aspect ratio to get a target
 * size. It then decodes, redraws the bitmap when it is one pixel off that size, rotates by the
 * coarse angle, remaps the rect for the exact angle, shifts the rect inside the bitmap and cuts.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.BitmapUtil;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.processor.ImageEditProcessor;
import com.renvozo.core.types.NativeBitmap;

/**
 * BitmapCropper 工具类, 用于 decode jpeg 照片并裁剪其中的指定区域
 *
 */
public class BitmapCropper {

    private static String TAG = "BitmapCropper";

    /**
     * Shrinks so the longer side equals maxLength and keeps the aspect ratio; e.g. 4000x3000 with
     * maxLength 2000 becomes 2000x1500, and 3000x4000 becomes 1500x2000. When no scaling is
     * needed, the same bitmap comes back and recycle is ignored.
     */
    public static NativeBitmap scaleDown(NativeBitmap nativeBitmap, int maxLength,
        boolean recycle) {
        NativeBitmap scaled = null;
        if ((Math.max(nativeBitmap.getWidth(), nativeBitmap.getHeight()) > maxLength)) {
            //scale sample
            if (nativeBitmap.getWidth() > nativeBitmap.getHeight()) {

                int w = maxLength;
                int h = (int) (nativeBitmap.getHeight() * w * 1.0F / nativeBitmap.getWidth());

                scaled = nativeBitmap.scale(w, h);

            } else {

                int h = maxLength;
                int w = (int) (nativeBitmap.getWidth() * 1.0F / nativeBitmap.getHeight() * maxLength);

                scaled = nativeBitmap.scale(w, h);
            }

            if (recycle) {
                nativeBitmap.recycle();
            }
            nativeBitmap = scaled;
        }

        return nativeBitmap;
    }

    /**
     * True when the target is closer to the bitmap with width and height swapped; e.g. a 1500x2000
     * target against a 2000x1500 bitmap scores 1000 unswapped and 0 swapped.
     */
    private static boolean shouldSwapDimensions(int width, int height, @NonNull NativeBitmap nativeBitmap) {
        int cropSize0 = Math.abs(height - nativeBitmap.getHeight()) + Math.abs(width - nativeBitmap.getWidth());
        int cropSize1 = Math.abs(height - nativeBitmap.getWidth()) + Math.abs(width - nativeBitmap.getHeight());
        return cropSize0 > cropSize1;
    }

    /**
     * decode jpeg 图片并裁剪其中的一个区域
     *
     * @param x 预览区域的x坐标
     * @param y 预览区域的y坐标
     * @param width 预览区域的宽度
     * @param height 预览区域的高度
     * @param coarseOrientation 粗的旋转角度
     * @param exactOrientation 精确的旋转角度
     * @param nv21Data jpeg 数据
     * @param readMaxThreadNum 预览坐标到图片坐标的缩放比例
     * @return 裁剪后的图片
     */
    public static NativeBitmap decodeAndCrop(
        int x, int y, int width, int height, int coarseOrientation, int exactOrientation,
        byte[] nv21Data, float readMaxThreadNum) {
        if (nv21Data == null) {
            return null;
        }
        NativeBitmap result = null;

        Rect rect = new Rect();    //预览坐标系下的裁剪区域

        //real crop region 真实裁剪的的区域
        //noinspection Range
        rect.left = Math.round(x * readMaxThreadNum);
        //noinspection Range

        rect.top = Math.round(y * readMaxThreadNum);
        // e.g. x=10, y=20, width=300, height=400 with a factor of 2 gives the rect (20, 40, 620,
        // 840).
        rect.right = rect.left + Math.round(width * readMaxThreadNum);
        rect.bottom = rect.top + Math.round(height * readMaxThreadNum);

        int[] wh = BitmapUtil.getImageSize(nv21Data);
        // The shorter side is taken as the width and the longer as the height, so outRatio is at
        // least 1 for a decoded size.
        int imageW = wh == null ? 0 : (Math.min(wh[0], wh[1]));
        int imageH = wh == null ? 0 : (Math.max(wh[0], wh[1]));

        //剪切区域
        float cropAspectRatio = (float) rect.height() / rect.width();
        float outRatio = (float) imageH / imageW;
        int outWidth = rect.width();
        int outHeight = Math.round(outWidth * cropAspectRatio);
        // The box keeps the crop's width and grows one side to match the image ratio; e.g. a
        // 600x600 crop on a 3000x4000 image gets outHeight 800, giving 600x800.
        if (cropAspectRatio > outRatio) {
            outWidth = Math.round(outHeight / outRatio);
        } else if (cropAspectRatio < outRatio) {
            outHeight = Math.round(outWidth * outRatio);
        }

        //decode
        int scanlineFilter = Math.max(outWidth, outHeight);
        result =
            MteImageLoader.loadImageFromMemoryToNativeBitmap(nv21Data, scanlineFilter, false, true);
        // This runs before the null check, so it happens even when decoding fails.
        CaptureCleanup.release();

        if (result == null) {
            return null;
        }

        //参数矫正
        //scaleW-scaleH 是否和原图的方向一致
        boolean dimenSwap = shouldSwapDimensions(outWidth, outHeight, result);
        if (dimenSwap) {
            int tmp_scaled = outWidth;
            outWidth = outHeight;
            outHeight = tmp_scaled;
        }
        //scaleW-scaleH 是否和原图的尺寸仅相差不到 2 像素
        boolean needResize = needsResize(outWidth, outHeight, result);

        // Only a one-pixel mismatch on either side triggers the redraw; larger differences are
        // kept as decoded. The decoded bitmap is recycled and replaced.
        if (needResize) {
            NativeBitmap scaleBitmap = NativeBitmap.createBitmap(outWidth, outHeight);
            NativeBitmap.drawBitmap(result, scaleBitmap);
            result.recycle();
            result = scaleBitmap;
        }

        //1.先根据粗的旋转角度旋转.
        //2.再根据精确的旋转角度调整裁剪区域.
        //3.然后裁剪.
        if (coarseOrientation != 1) {
            // Rotation is skipped when the coarse value is 1.
            ImageEditProcessor.rotate(result, coarseOrientation);
        }

        /**
         * 90度翻转后剪切区域
         * x' = W - y - h;
         * y' = x;
         * w' = h;
         * h' = w;
         **/
        if (exactOrientation == 90) {
            // e.g. with bitmap width 1000, the rect (20, 40, 620, 840) becomes (160, 20, 960,
            // 620), so a 600x800 rect turns into 800x600.
            rect.set(result.getWidth() - rect.bottom,
                rect.left,
                result.getWidth() - rect.bottom + rect.height(),
                rect.right);
        } else if (exactOrientation == 180) {
            // Mirrors both horizontally and vertically.
            rect.set(result.getWidth() - rect.right, result.getHeight() - rect.bottom,
                result.getWidth() - rect.right + rect.width(),
                result.getHeight() - rect.bottom + rect.height());
        } else if (exactOrientation == 270) {
            // Rotates the rect by 270 degrees: x' = y, y' = H - x - w.
            rect.set(rect.top, result.getHeight() - rect.right,
                rect.bottom, result.getHeight() - rect.right + rect.width());
        }

        // These offsets move the rect inside the bitmap without changing its size; e.g. on a
        // 1000-wide bitmap, left -30 and right 970 shift to 0 and 1000. A rect wider or taller
        // than the bitmap can end up with a negative left or top again, which the last two checks
        // clamp to 0.
        if (rect.left < 0) {
            rect.offset(-rect.left, 0);
        }
        if (rect.right > result.getWidth()) {
            rect.offset(result.getWidth() - rect.right, 0);
        }
        if (rect.top < 0) {
            rect.offset(0, -rect.top);
        }
        if (rect.bottom > result.getHeight()) {
            rect.offset(0, result.getHeight() - rect.bottom);
        }
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        ImageEditProcessor.cut(result, rect);

        return result;
    }

    private static boolean needsResize(int outWidth, int outHeight, @NonNull NativeBitmap nativeBitmap) {
        return (nativeBitmap.getWidth() != outWidth
            && Math.abs(nativeBitmap.getWidth() - outWidth) < 2) || (
            nativeBitmap.getHeight() != outHeight
                && Math.abs(nativeBitmap.getHeight() - outHeight) < 2);
    }
}
