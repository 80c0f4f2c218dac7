/*
 * Adjusts face and neck brightness in native code using a separate Bitmap mask and a FaceData
 * handle, for either a Bitmap or a NativeBitmap image.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class FaceNeckBrightnessProcessor {
    private static native boolean nativeFaceNeckBrightness_bitmap(Bitmap bitmap, Bitmap whiteneckmask, long nativeMtePointIns, int bright);
    private static native boolean nativeFaceNeckBrightness(long bitmap, Bitmap whiteneckmask, long nativeMtePointIns, int bright);

    public static boolean faceNeckBrightness(Bitmap originalBitmap, Bitmap whiteneckmask, FaceData face, int bright) {
        if((null == originalBitmap)||(null == whiteneckmask)){
            return false;
        }
        // Native work runs only when face is non-null. The method returns false on every path, so
        // its result does not show whether processing ran.
        if(null != face){
            nativeFaceNeckBrightness_bitmap(originalBitmap, whiteneckmask, face.nativeInstance(), bright);
        }
        return false;
    }

    public static boolean faceNeckBrightness(NativeBitmap originalBitmap, Bitmap whiteneckmask, FaceData face, int bright) {
        if((null == originalBitmap)||(null == whiteneckmask)){
            return false;
        }
        // The mask stays an android Bitmap even in this NativeBitmap overload.
        if(null != face){
            nativeFaceNeckBrightness(originalBitmap.nativeInstance(), whiteneckmask, face.nativeInstance(), bright);
        }
        return false;
    }
}
