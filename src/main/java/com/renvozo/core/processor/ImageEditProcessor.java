/*
 * Offers stateless static edit operations on images: matrix- or code-driven rotation and
 * mirroring, cropping by relative or pixel rectangle, stretching, sharpening and cropping with an
 * orientation code. Each method returns false without a native call when the bitmap is null.
 * Otherwise it converts or clamps its arguments in Java, hands the bitmap's native handle (or the
 * Android Bitmap itself for one sharpen overload) to a single native method, and logs the bitmap
 * size and elapsed milliseconds. The two matrix-based rotations share the same mapping from a 3x3
 * matrix to a code between 0 and 8.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class ImageEditProcessor extends NativeBaseClass {

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param matrix
     * @param angle
     * @return
     */
    public static boolean rotate(NativeBitmap bitmap, float[] matrix, float angle) {
        long startTime = System.currentTimeMillis();

        if (bitmap == null) {
            NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor rotate,bitmap is null");
            return false;
        }

        boolean result = true;

        // matrix: null, mirror_horizontal, mirror_vertical, mirror_horizontal_then_vertical, rot90, rot270
        int rotate = 0;
        // The matrix is read as 3x3, testing only the diagonal entries 0 and 4 and the
        // off-diagonal entries 1 and 3 against exact ±1.0f. For example {0,-1,0, 1,0,0, 0,0,1}
        // fails every diagonal test because matrix[0] is 0, then matches matrix[1]==-1 and
        // matrix[3]==1, giving code 6.
        if (matrix != null) {
            // The diagonal tests run first, so any matrix with ±1 on the diagonal gets a code from
            // 1 to 4 whatever its off-diagonal entries hold; a value such as 0.9999f matches
            // nothing and leaves the code at 0.
            if (matrix[0] == 1.0f && matrix[4] == 1.0f) { // null
                rotate = 1;
            } else if (matrix[0] == -1.0f && matrix[4] == 1.0f) { // mirror_horizontal
                rotate = 2;
            } else if (matrix[0] == -1.0f && matrix[4] == -1.0f) { // mirror_horizontal_then_vertical
                rotate = 3;
            } else if (matrix[0] == 1.0f && matrix[4] == -1.0f) { // mirror_vertical
                rotate = 4;
            } else if (matrix[1] == 1.0f && matrix[3] == 1.0f) { // rot_0 x->y y->x
                rotate = 7;
            } else if (matrix[1] == -1.0f && matrix[3] == 1.0f) { // rot_90 ccw
                rotate = 6;
            } else if (matrix[1] == -1.0f && matrix[3] == -1.0f) { // x->-y y->-x
                rotate = 5;
            } else if (matrix[1] == 1.0f && matrix[3] == -1.0f) { // rot_270 ccw
                rotate = 8;
            }
        }
        // The code is 0 when matrix is null or no pattern matched, and angle is passed through
        // unchanged.
        result = nativeRotate(bitmap.nativeInstance(), rotate, angle);

        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore cutProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 旋转图片，从中心裁剪
     *
     * @param bitmap
     * @param matrix
     * @param angle
     * @return
     */
    public static boolean rotateCenterCut(NativeBitmap bitmap, float[] matrix, float angle) {
        long startTime = System.currentTimeMillis();

        if (bitmap == null) {
            NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor rotateCenterCut,bitmap is null");
            return false;
        }

        boolean result = true;

        // matrix: null, mirror_horizontal, mirror_vertical, mirror_horizontal_then_vertical, rot90, rot270
        int rotate = 0;
        if (matrix != null) {
            if (matrix[0] == 1.0f && matrix[4] == 1.0f) { // null
                rotate = 1;
            } else if (matrix[0] == -1.0f && matrix[4] == 1.0f) { // mirror_horizontal
                rotate = 2;
            } else if (matrix[0] == -1.0f && matrix[4] == -1.0f) { // mirror_horizontal_then_vertical
                rotate = 3;
            } else if (matrix[0] == 1.0f && matrix[4] == -1.0f) { // mirror_vertical
                rotate = 4;
            } else if (matrix[1] == 1.0f && matrix[3] == 1.0f) { // rot_0 x->y y->x
                rotate = 7;
            } else if (matrix[1] == -1.0f && matrix[3] == 1.0f) { // rot_90 ccw
                rotate = 6;
            } else if (matrix[1] == -1.0f && matrix[3] == -1.0f) { // x->-y y->-x
                rotate = 5;
            } else if (matrix[1] == 1.0f && matrix[3] == -1.0f) { // rot_270 ccw
                rotate = 8;
            }
        }
        // Uses the same matrix-to-code mapping as rotate; only the native call differs, going to
        // nativeRotateRegion.
        result = nativeRotateRegion(bitmap.nativeInstance(), rotate, angle);

        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore cutProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * @param bitmap
     * @param rect 裁剪区域（相对位置，从0~1，要*bitmap宽高）
     * @return
     */
    public static boolean cut(NativeBitmap bitmap, RectF rect) {
        long startTime = System.currentTimeMillis();

        if (bitmap == null) {
            NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor cut, bitmap is null");
            return false;
        }

        // Relative coordinates are scaled to pixels and rounded by adding 0.5 before the int cast.
        // On a 1000-wide bitmap, left 0.25 gives (int)250.5 = 250. Only bitmap is null-checked, so
        // rect must be non-null.
        int left = (int) (rect.left * bitmap.getWidth() + 0.5f);
        int top = (int) (rect.top * bitmap.getHeight() + 0.5f);
        int right = (int) (rect.right * bitmap.getWidth() + 0.5f);
        int bottom = (int) (rect.bottom * bitmap.getHeight() + 0.5f);

        // Each edge is clamped into [0, size]: right 1.2 on width 1000 gives 1200, then 1000, and
        // a negative edge becomes 0. The order of left and right, or of top and bottom, is not
        // checked.
        left = Math.max(0, Math.min(bitmap.getWidth(), left));
        right = Math.max(0, Math.min(bitmap.getWidth(), right));
        top = Math.max(0, Math.min(bitmap.getHeight(), top));
        bottom = Math.max(0, Math.min(bitmap.getHeight(), bottom));

        boolean result = nativeCut(bitmap.nativeInstance(), left, top, right, bottom);

        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore cutProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * JNI 图片拉伸
     *
     * @param bitmap
     * @param verticleValue
     * @param horizontalValue
     * @return
     */
    public static boolean stretchVerticle(NativeBitmap bitmap, float verticleValue, float horizontalValue, float smooth) {

        if (bitmap == null) {
            NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor stretchVerticle,bitmap is null");
            return false;
        }

        long startTime = System.currentTimeMillis();

        boolean result = false;

        if (bitmap != null) {
            // The three stretch values go to native exactly as given; no range is enforced in
            // Java.
            result = nativeVerticleStretch(bitmap.nativeInstance(), verticleValue, horizontalValue, smooth);
        }

        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore stretchVerticle(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");

        return result;
    }

    /**
     * JNI 图片横向纵向 镜像
     *
     * @param bitmap
     * @param rotate
     * @return
     */
    public static boolean rotate(NativeBitmap bitmap, int rotate) {

        if (bitmap == null) {
            NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor rotate,bitmap is null");
            return false;
        }

        long startTime = System.currentTimeMillis();

        boolean result = false;

        if (bitmap != null) {
            // 取值限制在 0~8
            rotate = Math.max(0, Math.min(8, rotate));
            // The code is clamped into 0 to 8, so 12 becomes 8 and -3 becomes 0, and the angle is
            // fixed at 0.
            result = nativeRotate(bitmap.nativeInstance(), rotate, 0.0F);
        }

        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore cutProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }


    /*
     * 实现智能图像锐化效果
     * @bitmap Bitmap 输入一张 Bitmap，锐化结果直接再原图上进行更新
     * @strength float, 锐化参数
    * @return 如果执行成功
     */
    public static boolean smartSharpen( Bitmap bitmap, float strength )
    {
        if( bitmap == null )
        {
            NDebug.e( NDebug.TAG, "ERROR:ImageEditProcessor stretchVerticle,bitmap is null" );
            return false;
        }

        long startTime = System.currentTimeMillis( );

        boolean result = false;
        if( bitmap != null )
        {
            // This overload hands the Android Bitmap object itself to native instead of a handle;
            // the NativeBitmap overload below passes bitmap.nativeInstance().
            result = nativeSmartSharpen_bitmap( bitmap, strength );
        }

        long endTime = System.currentTimeMillis( );
        NDebug.i( NDebug.TAG, "effectcore smartSharpen(" + bitmap.getWidth( ) + "*" + bitmap.getHeight( ) + ") use"
                + ( endTime - startTime ) + " ms" );
        return result;
    }
    public static boolean smartSharpen( NativeBitmap bitmap, float strength )
    {
        if( bitmap == null )
        {
            NDebug.e( NDebug.TAG, "ERROR:ImageEditProcessor stretchVerticle,bitmap is null" );
            return false;
        }

        long startTime = System.currentTimeMillis( );

        boolean result = false;
        if( bitmap != null )
        {
            result = nativeSmartSharpen(bitmap.nativeInstance(), strength );
        }

        long endTime = System.currentTimeMillis( );
        NDebug.i( NDebug.TAG, "effectcore smartSharpen(" + bitmap.getWidth( ) + "*" + bitmap.getHeight( ) + ") use"
                + ( endTime - startTime ) + " ms" );
        return result;
    }
    /**
     * 裁剪图片 区域范围通过 Rect
     *
     * @param bitmap
     * @param rect
     * @return
     */
    public static boolean cut( NativeBitmap bitmap, Rect rect) {
        long startTime = System.currentTimeMillis();

        if (bitmap == null) {
            NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor cut, bitmap is null");
            return false;
        }

        if (rect == null) {
            NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor cut, rect is null");
            return false;
        }

        // The edges are already pixel coordinates and are clamped into the bitmap bounds directly
        // in the caller's Rect object, so the caller sees the clamped values after the call.
        rect.left = Math.max(0, Math.min(bitmap.getWidth(), rect.left));
        rect.right = Math.max(0, Math.min(bitmap.getWidth(), rect.right));
        rect.top = Math.max(0, Math.min(bitmap.getHeight(), rect.top));
        rect.bottom = Math.max(0, Math.min(bitmap.getHeight(), rect.bottom));

        boolean result = nativeCut(bitmap.nativeInstance(), rect.left, rect.top, rect.right, rect.bottom);

        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore cutProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }


    /**
     * 根据 Rect 对图片进行裁剪，并按方向参数对图像进行像素更改
     * @param bitmap
     * @param rect
     * @param degree 取值折算到 0~8
     * @return
     */
    public static boolean cutWithExif( NativeBitmap bitmap, RectF rect, int degree ) {
        long startTime = System.currentTimeMillis();

        if (bitmap == null) {
            NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor cut, bitmap is null");
            return false;
        }

        // The orientation code is folded into 0 to 8. Zero or negative values are negated and then
        // reduced mod 9, so -3 gives 3, -10 gives 1 and -9 gives 0. Values of 9 or more are
        // reduced mod 9, so 20 gives 2.
        if (degree <= 0) {
            degree = -degree%9;
        }
        if (degree >= 9) {
            degree = degree%9;
        }
        // Unlike cut(RectF), the rect edges are passed as floats without scaling by the bitmap
        // size or clamping. Only the bitmap is null-checked, so rect must be non-null.
        boolean result = nativeCutWithExif( bitmap.nativeInstance(), rect.left, rect.top, rect.right, rect.bottom, degree );

        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore cutWithExif(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /*
     * JNI接口
     *****************************************************************************************************************************************
     */
    private static native boolean nativeCut(long bitmap, int left, int top, int right, int bottom);

    private static native boolean nativeRotate(long bitmap, int rotate, float angle);

    /**
     * Takes the same code and angle as nativeRotate; it is used only by rotateCenterCut.
     */
    private static native boolean nativeRotateRegion(long bitmap, int rotate, float angle);

    private static native boolean nativeVerticleStretch(long bitmap, float verticleValue, float horizontalValue, float smooth);

    private static native boolean nativeSmartSharpen_bitmap( Bitmap bitmap, float strength );
    private static native boolean nativeSmartSharpen( long bitmap, float strength );
    private static native boolean nativeCutWithExif( long bitmap, float left, float top, float right, float bottom, int degree );

}
