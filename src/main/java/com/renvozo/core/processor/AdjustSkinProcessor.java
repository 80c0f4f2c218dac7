/*
 * Static wrappers that apply skin smoothing, whitening and a wheat color tone to an image given
 * either as a NativeBitmap, sent to native code by its handle, or as an Android Bitmap, sent as
 * the object itself. Each public method checks the image for null, then calls a native method or
 * FilterProcessor.renderLutProc, logs the elapsed milliseconds with the image size, and returns
 * that result. A null image logs an error and returns false with no processing. The only state the
 * class holds is the constant LUT asset path.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**=========================================
 *
 * 磨皮（去红血丝+美白 的融合，新功能为AdjustSkinDenoise算法）
 *
 *===========================================*/
public class AdjustSkinProcessor extends NativeBaseClass {
    /*色温 小麦色 色彩调整参数的的lut亮度文件*/
    private static final String lut_wheat = "assets/style/wheatB.png";

    /**
     * 磨皮（去红血丝+美白 的融合，新功能为AdjustSkinDenoise算法）
     *
     * strength  [0.0f - 1.0f]         0 :  保持原图， 1:  total.strength≤0.5磨皮为主；total.strength＞0.5美白为主。
     * */
    public static boolean adjustSkin(NativeBitmap srcImage, FaceData faceData, float strength) {
        // The start time is taken before the null check, but the elapsed time is logged only when
        // an image is processed.
        long time1 = System.currentTimeMillis();
        boolean ret = false;
        if (srcImage != null) {
            // A null faceData becomes handle 0, so smoothing still runs without face data instead
            // of failing here.
            long pFaceData = faceData != null ? faceData.nativeInstance() : 0;
            ret = nativeAdjustSkin(srcImage.nativeInstance(), pFaceData, strength);
            long time2 = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore adjustSkin(" + srcImage.getWidth() + "*"
                    + srcImage.getHeight() + ") use" + (time2 - time1) + " ms");
        } else {
            // With no image the native call is skipped and ret keeps its initial false.
            NDebug.e(NDebug.TAG, "ERROR:AdjustSkinProcessor adjustSkin,input image is null");
        }
        return ret;
    }

    /**
     * 磨皮（去红血丝+美白 的融合，新功能为AdjustSkinDenoise算法），强制区分是白人黑人，影响肤色的平衡
     * strength  [0.0f - 1.0f]         0 :  保持原图， 1:  total.strength≤0.5磨皮为主；total.strength＞0.5美白为主。
     * */
    public static boolean adjustSkinByLutBitmapAndMixFace(NativeBitmap srcImage, FaceData faceData, InterPoint interPoint,
                                                          String whiteLutBitmapName, float strength,
                                                          boolean mixFaceRedness) {
        long time1 = System.currentTimeMillis();
        boolean ret = false;
        if (srcImage != null) {
            // Arguments go in the native order (LUT name and strength first, then the face and
            // interPoint handles, each 0 when null), and mixFaceRedness goes last.
            ret = nativeAdjustSkinByLutBitmapAndMixFace(srcImage.nativeInstance(), whiteLutBitmapName, strength,
                    ((faceData == null) ? 0 : faceData.nativeInstance()),
                    ((interPoint == null) ? 0 : interPoint.nativeInstance()),
                    mixFaceRedness);
            long time2 = System.currentTimeMillis();
            // The log text says adjustSkin even though this is the LUT-and-mix-face variant.
            NDebug.i(NDebug.TAG, "effectcore adjustSkin(" + srcImage.getWidth() + "*" + srcImage.getHeight() + ") use" + (time2 - time1) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:AdjustSkinProcessor adjustSkin,input image is null");
        }
        return ret;
    }

    /**
     * SkinWhitening  美白(全脸美白)
     * strength  [0.0f - 1.0f]美白强度 0-1
     */
    public static boolean skinWhitening(NativeBitmap srcImage, float strength) {
        long time1 = System.currentTimeMillis();
        boolean ret = false;
        if (srcImage != null) {
            // strength goes unchanged to the native skinLevel parameter; the documented range is 0
            // to 1.
            ret = nativeSkinWhitening(srcImage.nativeInstance(), strength);
            long time2 = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore skinWhitening(" + srcImage.getWidth() + "*" + srcImage.getHeight() + ") use" + (time2 - time1) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:AdjustSkinProcessor skinWhitening,input image is null");
        }
        return ret;
    }

    /**
     * wheatColorProc 色温
     * 相似亮度对应的色彩调整，像 fuji klmt 等一样的功能
     * strength:色彩程度
     */
    public static boolean wheatColorProc(NativeBitmap srcImage, float strength) {
        // This tone step runs no native code of its own; it only picks the wheat LUT and times the
        // filter call.
        long time1 = System.currentTimeMillis();
        boolean ret = false;
        if (srcImage != null) {
            // The LUT is given as the asset path lut_wheat, and strength passes through as the
            // color amount.
            ret = FilterProcessor.renderLutProc(srcImage,lut_wheat, strength);
            long time2 = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore wheatColorProc(" + srcImage.getWidth() + "*" + srcImage.getHeight() + ") use" + (time2 - time1) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:AdjustSkinProcessor wheatColorProc,input image is null");
        }
        return ret;
    }


    /********************* Bitmap *********************/

    public static boolean adjustSkin(Bitmap srcImage, FaceData faceData, float strength) {
        long time1 = System.currentTimeMillis();
        boolean ret = false;
        if (srcImage != null) {
            long pFaceData = faceData != null ? faceData.nativeInstance() : 0;
            // The Bitmap overload hands the Android Bitmap object itself to native code, while
            // face data still travels as a handle or 0.
            ret = nativeAdjustSkin_bitmap(srcImage, pFaceData, strength);
            long time2 = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore adjustSkin(" + srcImage.getWidth() + "*" + srcImage.getHeight() + ") use" + (time2 - time1) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:AdjustSkinProcessor adjustSkin,input image is null");
        }
        return ret;
    }

    public static boolean skinWhitening(Bitmap srcImage, float strength) {
        long time1 = System.currentTimeMillis();
        boolean ret = false;
        if (srcImage != null) {
            // As in the NativeBitmap overload, whitening takes no face data and depends only on
            // the image and strength.
            ret = nativeSkinWhitening_bitmap(srcImage, strength);
            long time2 = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore skinWhitening(" + srcImage.getWidth() + "*" + srcImage.getHeight() + ") use" + (time2 - time1) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:AdjustSkinProcessor skinWhitening,input image is null");
        }
        return ret;
    }

    public static boolean wheatColorProc(Bitmap srcImage, float strength) {
        long time1 = System.currentTimeMillis();
        boolean ret = false;
        if (srcImage != null) {
            // This uses the same LUT path as the NativeBitmap version, so both overloads give the
            // same tone for the same strength.
            ret = FilterProcessor.renderLutProc(srcImage,lut_wheat, strength);
            long time2 = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore wheatColorProc(" + srcImage.getWidth() + "*" + srcImage.getHeight() + ") use" + (time2 - time1) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:AdjustSkinProcessor wheatColorProc,input image is null");
        }
        return ret;
    }


    /**
     * srcPtr is the value of NativeBitmap.nativeInstance(), and facePtr is a FaceData handle or 0.
     */
    private static native boolean nativeAdjustSkin(long srcPtr, long facePtr, float skinLevel);

    private static native boolean nativeSkinWhitening(long srcPtr, float skinLevel);

    /**
     * The image is a Bitmap object rather than a handle, but the face is still a handle.
     */
    private static native boolean nativeAdjustSkin_bitmap(Bitmap srcImage,long facePtr, float skinLevel);

    private static native boolean nativeSkinWhitening_bitmap(Bitmap srcImage,float skinLevel);

    /**
     * The final flag receives the mixFaceRedness argument from adjustSkinByLutBitmapAndMixFace.
     */
    private static native boolean nativeAdjustSkinByLutBitmapAndMixFace(long srcPtr, String whiteLutBitmapName,float skinLevel, long facePtr,long interPtr, boolean mixFaceWhite);
}
