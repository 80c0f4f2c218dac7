/*
 * Blends NativeBitmap images in native code: alpha mixing at a strength, blending through the
 * effect's alpha, cutting out with a mask, mixing with a face skin mask, and mask-weighted mixing
 * with a blur length. The alphaMix, mixWithSkinMask, mixingWidthMask and alphaMix_result methods
 * compare the width and height of their two images and throw RuntimeException on a mismatch after
 * logging. Null inputs instead make a method return false. Shorter overloads fill in the blur
 * length with DEFAULT_GAUSSIAN_BLUR_LENGTH or -1 and delegate to the full versions.
 */
package com.renvozo.core.util;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class MixingUtil extends NativeBaseClass{
    
    /**
     * Default blur length used by the short mixingWidthMask overloads; passing blur=true maps to
     * this value of 32.
     */
    public static final int DEFAULT_GAUSSIAN_BLUR_LENGTH = 32;
    
    public static boolean alphaMix(NativeBitmap sourceBitmap, NativeBitmap dstBitmap, float strength){
        boolean ret = false;
        if (sourceBitmap!=null && dstBitmap!=null) {
            // Nulls are checked first and give false, while a size mismatch throws; for example,
            // 640*480 against 640*360 raises RuntimeException instead of returning false.
            if(sourceBitmap.getWidth() != dstBitmap.getWidth() || sourceBitmap.getHeight() != dstBitmap.getHeight()){
                NDebug.e(NDebug.TAG, "ERROR:MixingUtil alphaMix the bitmap size is not equal with each other");
                throw new RuntimeException("ERROR:size error ,effectBitmap size ="+sourceBitmap.getWidth()+"*"+sourceBitmap.getHeight() + ",  dstImage size="+dstBitmap.getWidth()+"*"+dstBitmap.getHeight());
            }
            
            ret = nativeAlphaMix(sourceBitmap.nativeInstance(), dstBitmap.nativeInstance(), strength);
        }
        return ret;
    }
    
    public static boolean blendWithAlphaOfEffect(NativeBitmap sourceBitmap, NativeBitmap dstBitmap){
        boolean ret = false;
        if (sourceBitmap!=null && dstBitmap!=null) {
            // This method performs no size comparison before the native call.
            ret = nativeBlendWithAlphaOfEffect(sourceBitmap.nativeInstance(), dstBitmap.nativeInstance());
        }
        return ret;
    }
    
    public static boolean cutoutWithMask(NativeBitmap bitmap, Bitmap mask){
        boolean ret = false;
        if(bitmap!= null && mask!=null){
            // Only the image is passed as a handle; the mask is passed as an Android Bitmap.
            ret = nativeCutoutWithMask(bitmap.nativeInstance(), mask);
        }
        return ret;
    }
    
    public static boolean mixWithSkinMask(NativeBitmap sourceBitmap, NativeBitmap dstBitmap, FaceData faceData){
        boolean ret = false;
        // faceData is also required because the native call needs its handle to build the skin
        // mixing.
        if (sourceBitmap!=null && dstBitmap!=null && faceData!=null) {
            if(sourceBitmap.getWidth() != dstBitmap.getWidth() || sourceBitmap.getHeight() != dstBitmap.getHeight()){
                NDebug.e(NDebug.TAG, "ERROR:MixingUtil mixWithSkinMask the bitmap size is not equal with each other");
                throw new RuntimeException("ERROR:size error ,effectBitmap size ="+sourceBitmap.getWidth()+"*"+sourceBitmap.getHeight() + ",  dstImage size="+dstBitmap.getWidth()+"*"+dstBitmap.getHeight());
            }
            
            ret = nativeMixWithSkinMask(sourceBitmap.nativeInstance(), dstBitmap.nativeInstance(), faceData.nativeInstance());
        }
        return ret;
    }
    
    public static boolean mixingWidthMask(NativeBitmap bitmap, NativeBitmap srcBitmap,Bitmap mask, float strength){
        // Example: a call with strength 0.5 becomes mixingWidthMask(bitmap, srcBitmap, mask, 0.5,
        // 32).
        return mixingWidthMask(bitmap, srcBitmap, mask, strength, DEFAULT_GAUSSIAN_BLUR_LENGTH);
    }
    
    public static boolean mixingWidthMask(NativeBitmap bitmap, NativeBitmap srcBitmap,Bitmap mask, float strength, int length){
        boolean ret = false;
        if (bitmap!=null && srcBitmap!=null && mask!=null) {
            // Only bitmap and srcBitmap must match in size; the mask's dimensions are not compared
            // here.
            if(bitmap.getWidth() != srcBitmap.getWidth() || bitmap.getHeight() != srcBitmap.getHeight()){
                NDebug.e(NDebug.TAG, "ERROR:MixingUtil mixingWidthMask the bitmap size is not equal with each other");
                throw new RuntimeException("ERROR:size error ,effectBitmap size ="+bitmap.getWidth()+"*"+bitmap.getHeight() + ",  dstImage size="+srcBitmap.getWidth()+"*"+srcBitmap.getHeight());
            }
            // The Android Bitmap mask path has no mode parameter and uses its own native function.
            ret = nativeMixingWidthMask_bitmap(bitmap.nativeInstance(), srcBitmap.nativeInstance(), mask,strength,length);
        }else{
            NDebug.e(NDebug.TAG, "ERROR:MixingUtil mixingWidthMask ,input object should not be NULL");
        }
        return ret;
    }

    public static boolean mixingWidthMask(NativeBitmap bitmap, NativeBitmap srcBitmap,NativeBitmap mask, float strength,int mode,boolean blur){
        // blur=false becomes length -1, and blur=true becomes 32; the value is forwarded with the
        // mode to the full overload.
        return mixingWidthMask(bitmap, srcBitmap, mask, strength,mode, blur?DEFAULT_GAUSSIAN_BLUR_LENGTH:-1);

    }

    public static boolean mixingWidthMask(NativeBitmap bitmap, NativeBitmap srcBitmap,NativeBitmap mask, float strength,int mode,int length){
        boolean ret = false;
        if (bitmap!=null && srcBitmap!=null && mask!=null) {
            if(bitmap.getWidth() != srcBitmap.getWidth() || bitmap.getHeight() != srcBitmap.getHeight()){
                NDebug.e(NDebug.TAG, "ERROR:MixingUtil mixingWidthMask the bitmap size is not equal with each other");
                throw new RuntimeException("ERROR:size error ,effectBitmap size ="+bitmap.getWidth()+"*"+bitmap.getHeight() + ",  dstImage size="+srcBitmap.getWidth()+"*"+srcBitmap.getHeight());
            }
            // mode and length are passed through unchanged; this overload takes the mask as a
            // NativeBitmap handle.
            ret = nativeMixingWidthMask(bitmap.nativeInstance(), srcBitmap.nativeInstance(), mask.nativeInstance(),strength,mode,length);
        }else{
            NDebug.e(NDebug.TAG, "ERROR:MixingUtil mixingWidthMask ,input object should not be NULL");
        }
        return ret;
    }
    
    /**
     * Applies the same size rule as alphaMix to effectBitmap and dstBitmap; the native call also
     * receives result's handle as its first argument.
     */
    public static boolean alphaMix_result(NativeBitmap result,NativeBitmap effectBitmap, NativeBitmap dstBitmap, float strength) {
        boolean ret = false;
        if (effectBitmap!=null && dstBitmap!=null) {
            if(effectBitmap.getWidth() != dstBitmap.getWidth() || effectBitmap.getHeight() != dstBitmap.getHeight()){
                NDebug.e(NDebug.TAG, "ERROR:MixingUtil alphaMix the bitmap size is not equal with each other");
                throw new RuntimeException("ERROR:size error ,effectBitmap size ="+effectBitmap.getWidth()+"*"+effectBitmap.getHeight() + ",  dstImage size="+dstBitmap.getWidth()+"*"+dstBitmap.getHeight());
            }
            
            ret = nativeAlphaMix_result(result.nativeInstance(), effectBitmap.nativeInstance(), dstBitmap.nativeInstance(), strength);
        }
        return ret;
    }
    
    /**
     * Native entry points receive handles from nativeInstance() for NativeBitmap and FaceData,
     * while Android Bitmap masks are passed as objects.
     */
    private static native boolean nativeAlphaMix(long sourceBitmap, long bitmap, float strength);
    private static native boolean nativeBlendWithAlphaOfEffect(long sourceBitmap, long dstBitmap);
    private static native boolean nativeCutoutWithMask(long source, Bitmap mask);
    private static native boolean nativeMixWithSkinMask(long sourceBitmap, long dstBitmap, long faceData);
    private static native boolean nativeMixingWidthMask_bitmap(long bitmap, long srcBitmap,Bitmap mask, float strength,int length);
    
    private static native boolean nativeMixingWidthMask(long bitmap, long srcBitmap,long mask, float strength,int mode,int length);
    
    private static native boolean nativeAlphaMix_result(long result,long effectBitmap, long bitmap, float strength);
    
}
