/*
 * Enlarges eyes in an image through native code, either around one given centre and radius or
 * automatically from an InterPoint. The dictionary and default overloads only gather eyesMax,
 * fdegree and waiweicanshu, then call the six-argument autoZoomEye. That method checks its inputs,
 * times the native call and logs the size and elapsed milliseconds. autoZoomEyeMultiple exists
 * only for NativeBitmap and uses its own native entry point. Missing input gives false rather than
 * an exception: a null bitmap is logged at info level, other missing arguments are not logged.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class EyeZoomProcessor extends NativeBaseClass {
    /**
     * Defaults used when no dictionary is given. The overloads pass them as eyesMax 0.9, fdegree
     * 0.2 and waiweicanshu 1.0, in the order of the six-argument methods.
     */
    public static final float DEFAULT_WAIWEI = 1.0F;

    public static final float DEFAULT_DEGREE = 0.2F;

    public static final float DEFAULT_EYEMAX = 0.9F;

    /**
     * The manual zoom takes progress as an int, while the automatic entry points take progress as
     * a float.
     */
    private static native boolean nativeZoomEye(long nativeBitmap, float centerX, float centerY, float radius,
                                                int progress);

    private static native boolean nativeAutoZoomEye(long nativeBitmap, long nativeInterPoint, float progress,
                                                    float eyeMax, float Degree, float WaiWei);

    /**
     * Native entry point for autoZoomEyeMultiple; it takes the same argument order as
     * nativeAutoZoomEye.
     */
    private static native boolean nativeAutoZoomEyeMultiple(long nativeBitmap, long point, float progress, float eyesMax,
                                                           float fdegree, float waiweicanshu);

    // variants taking an android.graphics.Bitmap
    private static native boolean nativeZoomEye_bitmap(Bitmap bitmap, float centerX, float centerY, float radius,
                                                       int progress);
    private static native boolean nativeAutoZoomEye_bitmap(Bitmap bitmap, long nativeInterPoint, float progress, float eyeMax, float Degree, float WaiWei);

    /**
     * Reads the float keys eyesMax, fdegree and waiweicanshu and logs them before delegating;
     * progress always comes from the argument. A null dictionary returns false.
     */
    public static boolean autoZoomEye(Bitmap bitmap, InterPoint point, MteDict dic, float progress) {
        if (dic == null) {
            return false;
        }
        float eyesMax = dic.floatValueForKey("eyesMax");
        float fdegree = dic.floatValueForKey("fdegree");
        float waiweicanshu = dic.floatValueForKey("waiweicanshu");
        NDebug.i("info: autoZoomEye params: eyesMax = " + eyesMax + "; fdegree = " + fdegree + "; waiweicanshu = "
                + waiweicanshu);
        return autoZoomEye(bitmap, point, progress, eyesMax, fdegree, waiweicanshu);
    }

    public static boolean autoZoomEye(NativeBitmap bitmap, InterPoint point, MteDict dic, float progress) {
        if (dic == null) {
            return false;
        }
        float eyesMax = dic.floatValueForKey("eyesMax");
        float fdegree = dic.floatValueForKey("fdegree");
        float waiweicanshu = dic.floatValueForKey("waiweicanshu");
        NDebug.i("info: autoZoomEye params: eyesMax = " + eyesMax + "; fdegree = " + fdegree + "; waiweicanshu = "
                + waiweicanshu);
        return autoZoomEye(bitmap, point, progress, eyesMax, fdegree, waiweicanshu);
    }

    /**
     * Uses the class defaults. For example, autoZoomEye(bmp, pts, 0.5F) calls the full form with
     * 0.5, 0.9, 0.2 and 1.0.
     */
    public static boolean autoZoomEye(Bitmap bitmap, InterPoint point, float progress) {
        return autoZoomEye(bitmap, point, progress, DEFAULT_EYEMAX, DEFAULT_DEGREE, DEFAULT_WAIWEI);
    }

    public static boolean autoZoomEye(NativeBitmap bitmap, InterPoint point, float progress) {
        return autoZoomEye(bitmap, point, progress, DEFAULT_EYEMAX, DEFAULT_DEGREE, DEFAULT_WAIWEI);
    }

    /**
     * Zooms around cen with the given radius. A null bitmap logs at info level and returns false,
     * while a null centre returns false without any log.
     */
    public static boolean renderProc(Bitmap bitmap, PointF cen, float radius, int progress) {
        long a = System.currentTimeMillis();
        boolean result = false;
        if (null != bitmap) {
            // The repeated bitmap test always holds inside this branch; only the centre test
            // decides whether native work runs.
            if (null != bitmap && null != cen) {
                result = nativeZoomEye_bitmap(bitmap, cen.x, cen.y, radius, progress);
                long b = System.currentTimeMillis();
                NDebug.i(NDebug.TAG, "effectcore ZoomEye("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
            }
        }else{
            NDebug.i(NDebug.TAG, "effectcore renderProc bitmap is null.");
        }


        return result;
    }

    /**
     * NativeBitmap twin of renderProc; it passes the handle and the centre coordinates as separate
     * floats.
     */
    public static boolean renderProc(NativeBitmap bitmap, PointF cen, float radius, int progress) {
        long a = System.currentTimeMillis();
        boolean result = false;
        if (null != bitmap) {
            if (null != bitmap && null != cen) {
                result = nativeZoomEye(bitmap.nativeInstance(), cen.x, cen.y, radius, progress);
                long b = System.currentTimeMillis();
                NDebug.i(NDebug.TAG, "effectcore ZoomEye("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
            }
        }else{
            NDebug.i(NDebug.TAG, "effectcore renderProc bitmap is null.");
        }

        return result;
    }

    /**
     * 美目功能入口
     *
     * @param bitmap       原始图片对象
     * @param point        人脸特征点
     * @param progress     用于指定人脸美目程度
     * @param eyesMax      0-1 控制大眼上限的系数 默认为0.9
     * @param fdegree      0-1 控制缓动强弱 默认为defdegree=0.2 数值越小，缓动越感 自然 0~1
     * @param waiweicanshu 控制以眼睛两角的距离放缩 眼睛的强度 默认为1.0  一般不用改动
     */

    public static boolean autoZoomEye(Bitmap bitmap, InterPoint point, float progress, float eyesMax, float fdegree, float waiweicanshu) {
        // A null point skips the native call and returns false silently; only a null bitmap is
        // logged.
        long a = System.currentTimeMillis();
        boolean result = false;
        if (null == bitmap) {
            NDebug.i(NDebug.TAG, "effectcore autoZoomEye bitmap is null.");
        } else {
            if (null != bitmap && null != point) {
                result = nativeAutoZoomEye_bitmap(bitmap, point.nativeInstance(), progress, eyesMax, fdegree, waiweicanshu);
                long b = System.currentTimeMillis();
                NDebug.i(NDebug.TAG, "effectcore autoZoomEye("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
            }
        }

        return result;
    }

    /**
     * Same checks as the Bitmap form; the native side receives both the bitmap handle and the
     * point handle.
     */
    public static boolean autoZoomEye(NativeBitmap bitmap, InterPoint point, float progress, float eyesMax, float fdegree, float waiweicanshu) {
        long a = System.currentTimeMillis();
        boolean result = false;
        if (null == bitmap) {
            NDebug.i(NDebug.TAG, "effectcore autoZoomEye bitmap is null.");
        } else {
            if (null != bitmap && null != point) {
                result = nativeAutoZoomEye(bitmap.nativeInstance(), point.nativeInstance(), progress, eyesMax, fdegree, waiweicanshu);
                long b = System.currentTimeMillis();
                NDebug.i(NDebug.TAG, "effectcore autoZoomEye("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
            }
        }

        return result;
    }

    /**
     * Default-filled form of the multiple-pass call, using the same 0.9, 0.2 and 1.0 as
     * autoZoomEye.
     */
    public static boolean autoZoomEyeMultiple(NativeBitmap bitmap, InterPoint point, float progress) {
        return autoZoomEyeMultiple(bitmap, point, progress, DEFAULT_EYEMAX, DEFAULT_DEGREE, DEFAULT_WAIWEI);
    }

    /**
     * 美目功能（多次处理）
     *
     * @param bitmap       原始图片对象
     * @param point        人脸特征点
     * @param progress     用于指定人脸美目程度
     * @param eyesMax      0-1 控制大眼上限的系数 默认为0.9
     * @param fdegree      0-1 控制缓动强弱 默认为defdegree=0.2 数值越小，缓动越感 自然 0~1
     * @param waiweicanshu 控制以眼睛两角的距离放缩 眼睛的强度 默认为1.0  一般不用改动
     */
    public static boolean autoZoomEyeMultiple(NativeBitmap bitmap, InterPoint point, float progress, float eyesMax, float fdegree, float waiweicanshu) {
        // Returns early on a null bitmap, so the later combined test only guards the point.
        if (null == bitmap) {
            NDebug.i(NDebug.TAG, "effectcore autoZoomEyeMultiple bitmap is null.");

            return false;
        }

        // The timestamps stay 0 unless native work runs. The clock starts right before the native
        // call, so the logged time covers only that call.
        long a = 0L;
        long b = 0L;
        boolean result = false;
        if (null != bitmap && null != point) {
            a = System.currentTimeMillis();
            result = nativeAutoZoomEyeMultiple(bitmap.nativeInstance(), point.nativeInstance(), progress, eyesMax, fdegree, waiweicanshu);
            b = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore autoZoomEyeMultiple("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
        }

        return result;
    }
}
