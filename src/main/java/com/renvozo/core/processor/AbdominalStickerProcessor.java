package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

/**
 * Thin Java front for native sticker drawing; each public call forwards its arguments unchanged to
 * the matching native method.
 */
public class AbdominalStickerProcessor extends NativeBaseClass {

    /**
     * draw  Abdominal Effect
     * 完美肚子相关本地接口
     * @param srcBitmap      src bitmap
     * @param srcMask        sticker  mask1 bitmap
     * @param srcWaistMask   sticker  waist mask2 bitmap
     * @param num            waist path  size
     * @param color          sticker color
     * @param strength       sticker strength
     * @param moveX          x coordinate move
     * @param moveY          y coordinate move
     * @param angle          rotation angle
     * @param alphaStrength  alpha strength
     * @return true: success
     */
    public static boolean drawAbdominalSticker(NativeBitmap srcBitmap, Bitmap srcMask, Bitmap srcWaistMask, int num, int color,
                                               float strength, float moveX, float moveY, float angle, float alphaStrength) {
         // srcBitmap must be non-null, because its native handle is read here before any check.
         // The masks and numbers go through untouched, so range rules are left to the native side.
         return nativeDrawAbdominalSticker(srcBitmap.nativeInstance(), srcMask, srcWaistMask, num, color,
                 strength, moveX, moveY, angle, alphaStrength);
    }

    /**
     * draw  Abdominal Effect Optim
     * 肚子优化实现
     * @param srcBitmap      src bitmap
     * @param srcMask        sticker  mask1 bitmap
     * @param srcWaistMask   sticker  waist mask2 bitmap
     * @param num            waist path  size
     * @param color          sticker color
     * @param strength       sticker strength
     * @param moveX          x coordinate move
     * @param moveY          y coordinate move
     * @param angle          rotation angle
     * @param alphaStrength  alpha strength
     * @return true: success
     */
    public static boolean drawAbdominalStickerOptim(NativeBitmap srcBitmap, Bitmap srcMask,Bitmap srcWaistMask,int num,
                                                      int color, float strength, float moveX, float moveY, float angle,
                                                      float alphaStrength) {
        // Same argument order and null rule as drawAbdominalSticker; only the native entry point
        // differs.
        return nativeDrawAbdominalStickerOptim(srcBitmap.nativeInstance(), srcMask,srcWaistMask,num, color,
                strength,moveX, moveY, angle, alphaStrength);
    }

    /**
     * Returns null, not an empty list, when the native side gives back null or no values.
     */
    public ArrayList<PointF> getBokenhAbdomenInfo(Bitmap bitmap) {
        float[] floats = nativeGetBokenhAbdomenInfo(bitmap);
        ArrayList<PointF> pointFS = null;
        if (floats != null && floats.length > 0){
            pointFS = new ArrayList<>();
            // The values are read as x,y pairs, so an odd trailing value is dropped. For example,
            // 5 floats give 2 points.
            for (int i = 0 ;i < floats.length /2;i++){
                PointF pointF = new PointF(floats[i*2],floats[i*2 +1]);
                // Inserting at index i equals appending, because points are added in order
                // starting from 0.
                pointFS.add(i,pointF);
            }
        }
        return pointFS;
    }

     private static native float[] nativeGetBokenhAbdomenInfo(Bitmap bitmap);

    private static native boolean nativeDrawAbdominalSticker(long pBitmap, Bitmap srcMask, Bitmap srcWaistMask, int num, int color,
                                                             float strength, float moveX, float moveY, float angle, float alphaStrength);

    private static native boolean nativeDrawAbdominalStickerOptim(long pBitmap, Bitmap srcMask,Bitmap srcWaistMask,int num,
                                                                  int color,float strength, float moveX, float moveY, float angle,
                                                                  float alphaStrength);
}
