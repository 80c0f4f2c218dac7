/*
 * Smooths wrinkles on an image within a mask region through native code, with one overload for a
 * NativeBitmap handle and one for an Android Bitmap. Both require the image and the mask to be
 * non-null; otherwise they log an error under the tag "lier" and return false without a native
 * call. The length value is forwarded unchanged, and the duration of the native call is logged
 * with the image size.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class WrinkleSmoothProcessor extends NativeBaseClass{

    public static boolean wrinkleSmooth(NativeBitmap bitmap, Bitmap mask, int length) {
        boolean ret = false;
        // Both inputs are checked together, so a missing mask fails the same way as a missing
        // image.
        if (null != bitmap && mask != null) {
            long startTime = System.currentTimeMillis();
            ret = nativeWrinkleSmooth(bitmap.nativeInstance(),mask,length);
            long curTime = System.currentTimeMillis();
            NDebug.d("lier","WrinkleSmoothProcessor wrinkleSmooth (" +bitmap.getWidth()+"," + bitmap.getHeight()+") use "+((curTime - startTime))+"ms");
        }else{
            NDebug.e("lier","ERROR:WrinkleSmoothProcessor wrinkleSmooth data is null");
        }
        return ret;
    }

    public static boolean wrinkleSmooth(Bitmap bitmap, Bitmap mask, int length) {
        boolean ret = false;
        if(null != bitmap && mask!=null){
            long startTime = System.currentTimeMillis();
            // The Android Bitmap path uses a separate native function that takes the image object
            // itself instead of its nativeInstance() handle.
            ret = nativeWrinkleSmooth_bitmap(bitmap,mask,length);
            long curTime = System.currentTimeMillis();
            NDebug.d("lier","WrinkleSmoothProcessor wrinkleSmooth (" +bitmap.getWidth()+"," + bitmap.getHeight()+")use "+((curTime - startTime))+"ms");
        }else{
            NDebug.e("lier","ERROR:WrinkleSmoothProcessor wrinkleSmooth data is null");
        }
        return ret;
    }
    
    /**
     * The mask is always an Android Bitmap, even when the image is a NativeBitmap handle.
     */
    private static native boolean nativeWrinkleSmooth(long instance, Bitmap mask, int length);

    private static native boolean nativeWrinkleSmooth_bitmap(Bitmap bitmap, Bitmap bitmap2, int length);
}
