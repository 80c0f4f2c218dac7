/*
 * Static wrappers around native black-eye removal routines. Each call needs a non-null bitmap;
 * otherwise it logs an error and returns false. Where they are taken, an optional FaceData or
 * InterPoint becomes its native handle, or 0 when null. Overloads come in pairs: the NativeBitmap
 * form passes that object's handle and the Android Bitmap form passes the object. The MteDict
 * overloads read three parameters from the dictionary and delegate to the explicit overload of the
 * same bitmap kind. The Opt overloads that take explicit parameters and the TTPT method are static
 * synchronized, so they lock on the class and cannot overlap one another. The plain auto and mask
 * methods take no lock.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class RemoveBlackEyeProcessor
  extends NativeBaseClass
{
  private static native boolean nativeAutoRemoveBlackEye(long bitmapInstance, long faceDataInstance, long interPointInstance, float alpha);
  
  private static native boolean nativeAutoRemoveBlackEyeOpt(long bitmapInstance, long faceDataInstance, long interPointInstance, float silkwormAlpha, float alpha, float silkwormWeight, int poisson);
  
  private static native boolean nativeAutoRemoveBlackEyeOpt_bitmap(Bitmap bitmap, long faceDataInstance, long interPointInstance, float silkwormAlpha, float alpha, float silkwormWeight, int poisson);
  
  private static native boolean nativeAutoRemoveBlackEyeTTPT(long bitmapInstance, long faceDataInstance, long interPointInstance, float firstValue, float secondValue, float thirdValue);
  
  private static native boolean nativeAutoRemoveBlackEye_bitmap(Bitmap bitmap, long faceDataInstance, long interPointInstance, float alpha);
  
  /**
   * The mask variants take no face data; only the image and the mask reach native code.
   */
  private static native boolean nativeRemoveBlackEye(long bitmapInstance, Bitmap maskBitmap);
  
  private static native boolean nativeRemoveBlackEye_bitmap(Bitmap bitmap, Bitmap maskBitmap);
  
  public static boolean autoRemoveBlackEye(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha)
  {
    // The timer starts before the null check, but the timing line is written only on the non-null
    // path.
    long time = System.currentTimeMillis();
    boolean result;
    if (bitmap != null)
    {
      // A null faceData or interPoint is passed as handle 0 rather than rejected, so only the
      // bitmap is required here.
      result = nativeAutoRemoveBlackEye(bitmap.nativeInstance(), faceData == null ? 0L : faceData.nativeInstance(), interPoint == null ? 0L : interPoint.nativeInstance(), alpha);
      time = System.currentTimeMillis() - time;
      NDebug.i(NDebug.TAG, "effectcore autoRemoveBlackEye(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    }
    else
    {
      NDebug.e(NDebug.TAG, "ERROR:BlackEyeCleanProcessor autoRemoveBlackEye,input bitmap is null");
      result = false;
    }
    return result;
  }
  
  public static boolean autoRemoveBlackEye(Bitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha)
  {
    long time = System.currentTimeMillis();
    boolean result;
    if (bitmap != null)
    {
      // Same handling as the NativeBitmap overload, except that the Bitmap object itself is
      // passed.
      result = nativeAutoRemoveBlackEye_bitmap(bitmap, faceData == null ? 0L : faceData.nativeInstance(), interPoint == null ? 0L : interPoint.nativeInstance(), alpha);
      time = System.currentTimeMillis() - time;
      NDebug.i(NDebug.TAG, "effectcore autoRemoveBlackEye(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    }
    else
    {
      NDebug.e(NDebug.TAG, "ERROR:BlackEyeCleanProcessor autoRemoveBlackEye,input bitmap is null");
      result = false;
    }
    return result;
  }
  
  public static synchronized boolean autoRemoveBlackEyeOpt(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float silkwormAlpha, float alpha, float silkwormWeight, int poisson)
  {
    // result starts false, so the null-bitmap branch only logs and still returns false.
    boolean result = false;
    long time = System.currentTimeMillis();
    if (bitmap != null)
    {
      // The same 0-for-null rule applies to both optional handles. silkwormAlpha, alpha,
      // silkwormWeight and poisson pass through in that order, matching the native signature.
      result = nativeAutoRemoveBlackEyeOpt(bitmap.nativeInstance(), faceData == null ? 0L : faceData.nativeInstance(), interPoint != null ? interPoint.nativeInstance() : 0L, silkwormAlpha, alpha, silkwormWeight, poisson);
      time = System.currentTimeMillis() - time;
      NDebug.i(NDebug.TAG, "effectcore autoRemoveBlackEyeOpt(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    }
    else
    {
      NDebug.e(NDebug.TAG, "ERROR:BlackEyeCleanProcessor autoRemoveBlackEyeOpt,input bitmap is null");
    }
    return result;
  }
  
  public static boolean autoRemoveBlackEyeOpt(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, MteDict dict, float alpha)
  {
    // A null dict returns false without any log, unlike a null bitmap in the delegated overload.
    if (dict == null) {
      return false;
    }
    // Three parameters come from the dictionary under the keys fSilkwormAlpha, fSilkwormWeight and
    // poisson, while alpha comes from the caller.
    float silkwormAlpha = dict.floatValueForKey("fSilkwormAlpha");
    float silkwormWeight = dict.floatValueForKey("fSilkwormWeight");
    int poisson = dict.intValueForKey("poisson");
    // This overload is not synchronized, so the class lock is held only during the delegated
    // native call and not during the dictionary reads.
    return autoRemoveBlackEyeOpt(bitmap, faceData, interPoint, silkwormAlpha, alpha, silkwormWeight, poisson);
  }
  
  public static synchronized boolean autoRemoveBlackEyeOpt(Bitmap bitmap, FaceData faceData, InterPoint interPoint, float silkwormAlpha, float alpha, float silkwormWeight, int poisson)
  {
    boolean result = false;
    long time = System.currentTimeMillis();
    if (bitmap != null)
    {
      // Same 0-for-null handle rule as the NativeBitmap overload, with the Bitmap object passed
      // directly.
      result = nativeAutoRemoveBlackEyeOpt_bitmap(bitmap, faceData == null ? 0L : faceData.nativeInstance(), interPoint == null ? 0L : interPoint.nativeInstance(), silkwormAlpha, alpha, silkwormWeight, poisson);
      time = System.currentTimeMillis() - time;
      NDebug.i(NDebug.TAG, "effectcore autoRemoveBlackEyeOpt(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    }
    else
    {
      NDebug.e(NDebug.TAG, "ERROR:BlackEyeCleanProcessor autoRemoveBlackEyeOpt,input bitmap is null");
    }
    return result;
  }
  
  public static boolean autoRemoveBlackEyeOpt(Bitmap bitmap, FaceData faceData, InterPoint interPoint, MteDict dict, float alpha)
  {
    if (dict == null) {
      return false;
    }
    float silkwormAlpha = dict.floatValueForKey("fSilkwormAlpha");
    float silkwormWeight = dict.floatValueForKey("fSilkwormWeight");
    int poisson = dict.intValueForKey("poisson");
    // Delegates to the synchronized Bitmap overload and keeps the same lock scope as the
    // NativeBitmap form above.
    return autoRemoveBlackEyeOpt(bitmap, faceData, interPoint, silkwormAlpha, alpha, silkwormWeight, poisson);
  }
  
  public static synchronized boolean autoRemoveBlackEyeTTPT(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float firstValue, float secondValue, float thirdValue)
  {
    boolean result = false;
    long time = System.currentTimeMillis();
    if (bitmap != null)
    {
      // The three float values reach native code in the order given, with no range check here.
      result = nativeAutoRemoveBlackEyeTTPT(bitmap.nativeInstance(), faceData == null ? 0L : faceData.nativeInstance(), interPoint != null ? interPoint.nativeInstance() : 0L, firstValue, secondValue, thirdValue);
      time = System.currentTimeMillis() - time;
      NDebug.i(NDebug.TAG, "effectcore autoRemoveBlackEyeOpt(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    }
    else
    {
      NDebug.e(NDebug.TAG, "ERROR:BlackEyeCleanProcessor autoRemoveBlackEyeOpt,input bitmap is null");
    }
    return result;
  }
  
  public static boolean removeBlackEye(NativeBitmap bitmap, Bitmap maskBitmap)
  {
    long time = System.currentTimeMillis();
    boolean result;
    if (bitmap != null)
    {
      // maskBitmap is not null-checked and goes to native code as given; only the source bitmap is
      // validated.
      result = nativeRemoveBlackEye(bitmap.nativeInstance(), maskBitmap);
      time = System.currentTimeMillis() - time;
      NDebug.i(NDebug.TAG, "effectcore removeBlackEye(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    }
    else
    {
      NDebug.e(NDebug.TAG, "ERROR:BlackEyeCleanProcessor removeBlackEye,input bitmap is null");
      result = false;
    }
    return result;
  }
  
  public static boolean removeBlackEye(Bitmap bitmap, Bitmap maskBitmap)
  {
    long time = System.currentTimeMillis();
    boolean result;
    if (bitmap != null)
    {
      // Both Android Bitmap objects are passed directly, and as above only the source bitmap has
      // been checked for null.
      result = nativeRemoveBlackEye_bitmap(bitmap, maskBitmap);
      time = System.currentTimeMillis() - time;
      NDebug.i(NDebug.TAG, "effectcore removeBlackEye(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    }
    else
    {
      NDebug.e(NDebug.TAG, "ERROR:BlackEyeCleanProcessor removeBlackEye,input bitmap is null");
      result = false;
    }
    return result;
  }
}
