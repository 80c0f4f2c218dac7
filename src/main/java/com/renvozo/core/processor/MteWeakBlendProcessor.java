/*
 * Wraps a native blending engine through a handle that the constructor creates. blendWithLine
 * passes two point arrays and three floats straight to native code. blendWithRound first sends the
 * inner and outer radius to the native state through setRoundRadius and then blends around a
 * centre point. The last radius pair sent is cached in two fields, so a repeated call with the
 * same radii skips the native setter. release and finalize hand the handle to native cleanup.
 */
package com.renvozo.core.processor;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class MteWeakBlendProcessor
  extends NativeBaseClass
{
  private long nativeInstance;
  /**
   * Radii last sent to native code. Both start at 0, so a first call with radii 0 and 0 never
   * calls nativeSetRoundRadius.
   */
  private int mOldInRadius = 0;
  private int mOldOutRadius = 0;
  
  public MteWeakBlendProcessor()
  {
    NativeBaseClass.trySyncRunNativeMethod(new Runnable()
    {
      @Override
      public void run()
      {
        MteWeakBlendProcessor.this.nativeInstance = MteWeakBlendProcessor.nativeCreate();
      }
    });
  }
  
  private static native boolean nativeBlendWithLine(long instance, long srcInstance, long dstInstance, int[] firstPoints, int[] secondPoints, float firstValue, float secondValue, float thirdValue);
  
  private static native boolean nativeBlendWithRound(long instance, long srcInstance, long dstInstance, int centerX, int centerY);
  
  private static native void nativeFinalizer(long instance);
  
  private static native void nativeRelease(long instance);
  
  private static native void nativeSetRoundRadius(long instance, int inRadius, int outRadius);
  
  private void setRoundRadius(int inRadius, int outRadius)
  {
    // The skip needs both values to match. With (10,20) cached, a call with (10,25) runs the
    // native setter and the cache becomes (10,25).
    if ((this.mOldInRadius == inRadius) && (this.mOldOutRadius == outRadius)) {
      return;
    }
    nativeSetRoundRadius(this.nativeInstance, inRadius, outRadius);
    // The cache is updated only after the native call. setRoundRadius is only called from
    // synchronized blendWithRound, so the cache and the native radius change under the same object
    // lock.
    this.mOldInRadius = inRadius;
    this.mOldOutRadius = outRadius;
  }
  
  public boolean blendWithLine(NativeBitmap srcBitmap, NativeBitmap dstBitmap, int[] firstPoints, int[] secondPoints, float firstValue, float secondValue, float thirdValue)
  {
    if ((srcBitmap == null) || (dstBitmap == null))
    {
      NDebug.e(NDebug.TAG, "ERROR: srcBmp or dstBmp == null");
      return false;
    }
    long time = System.currentTimeMillis();
    // The point arrays and float values go to native code with no null or length check.
    boolean result = nativeBlendWithLine(this.nativeInstance, srcBitmap.nativeInstance(), dstBitmap.nativeInstance(), firstPoints, secondPoints, firstValue, secondValue, thirdValue);
    time = System.currentTimeMillis() - time;
    NDebug.i(NDebug.TAG, "effectcore facularBlur(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + time + " ms");
    return result;
  }
  
  /**
   * synchronized, so another thread calling blendWithRound on this object cannot change the radii
   * between setRoundRadius and nativeBlendWithRound.
   */
  public synchronized boolean blendWithRound(NativeBitmap srcBitmap, NativeBitmap dstBitmap, int centerX, int centerY, int inRadius, int outRadius)
  {
    if ((srcBitmap == null) || (dstBitmap == null))
    {
      NDebug.e(NDebug.TAG, "ERROR: srcBmp or dstBmp == null");
      return false;
    }
    long time = System.currentTimeMillis();
    // The radius update falls inside the timed span, so the logged time includes it.
    setRoundRadius(inRadius, outRadius);
    boolean result = nativeBlendWithRound(this.nativeInstance, srcBitmap.nativeInstance(), dstBitmap.nativeInstance(), centerX, centerY);
    time = System.currentTimeMillis() - time;
    NDebug.i(NDebug.TAG, "effectcore facularBlur(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + time + " ms");
    return result;
  }
  
  @Override
  protected void finalize()
  {
    try
    {
      nativeFinalizer(this.nativeInstance);
      super.finalize();
    }
    catch (Throwable throwable)
    {
      throw sneakyThrow(throwable);
    }
  }
  
  public void release()
  {
    // The handle is not cleared, so finalize still passes it to nativeFinalizer.
    nativeRelease(this.nativeInstance);
  }
  
  private static native long nativeCreate();
  
  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
