/*
 * Wraps a native smart-sharpen engine that is reached through one handle, which the constructor
 * obtains from nativeCreate. Both run overloads pass that handle, the image, a level and a flag to
 * a native sharpen call, then return its boolean result and log how long it took. One overload
 * passes a NativeBitmap's own handle and the other passes an Android Bitmap object. recycle and
 * finalize each give the same handle to a native cleanup routine.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class MteSmartSharpProcessor extends NativeBaseClass
{
  /**
   * Handle from nativeCreate, passed unchanged to every native call; it keeps Java's default 0 if
   * the creation runnable never runs.
   */
  private long nativeInstance;
  
  public MteSmartSharpProcessor()
  {
    // The assignment sits in a Runnable given to trySyncRunNativeMethod, so the handle is set only
    // if that helper runs it.
    NativeBaseClass.trySyncRunNativeMethod(new Runnable()
    {
      @Override
      public void run()
      {
        MteSmartSharpProcessor.this.nativeInstance = MteSmartSharpProcessor.nativeCreate();
      }
    });
  }
  
  private static native void nativeFinalizer(long instance);
  
  private static native boolean nativeSmartSharpen(long instance, long bitmapInstance, float level, boolean flag);
  
  private static native boolean nativeSmartSharpen_bitmap(long instance, Bitmap bitmap, float level, boolean flag);
  
  @Override
  protected void finalize()
  {
    try
    {
      // Native teardown comes before super.finalize, and a Throwable from either one is rethrown
      // unwrapped through sneakyThrow.
      nativeFinalizer(this.nativeInstance);
      super.finalize();
    }
    catch (Throwable throwable)
    {
      throw sneakyThrow(throwable);
    }
  }
  
  public void recycle()
  {
    // The field is left as it is, so finalize later passes this same handle to nativeFinalizer.
    nativeRecycle(this.nativeInstance);
  }
  
  private static native void nativeRecycle(long instance);
  
  public boolean run(NativeBitmap bitmap, float level, boolean flag)
  {
    boolean result = false;
    // A null bitmap returns false before the timer starts, so nothing is timed or logged at info
    // level.
    if (bitmap == null)
    {
      NDebug.e(NDebug.TAG, "ERROR:ImageEditProcessor stretchVerticle,bitmap is null");
      return false;
    }
    long time = System.currentTimeMillis();
    if (bitmap != null) {
      // level and flag reach native code without a range check; result stays false unless the
      // native call returns true.
      result = nativeSmartSharpen(this.nativeInstance, bitmap.nativeInstance(), level, flag);
    }
    // Elapsed wall-clock milliseconds, for example a start of 1000 and an end of 1042 log 42.
    time = System.currentTimeMillis() - time;
    NDebug.i(NDebug.TAG, "effectcore smartSharpen(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    return result;
  }
  
  public boolean run(Bitmap bitmap, float level, boolean flag)
  {
    boolean result = false;
    if (bitmap == null)
    {
      NDebug.e(NDebug.TAG, "ERROR:MteSmartSharpProcessor stretchVerticle,bitmap is null");
      return false;
    }
    long time = System.currentTimeMillis();
    if (bitmap != null) {
      // The Android Bitmap object is passed itself rather than a native handle.
      result = nativeSmartSharpen_bitmap(this.nativeInstance, bitmap, level, flag);
    }
    time = System.currentTimeMillis() - time;
    NDebug.i(NDebug.TAG, "MteSmartSharpProcessor smartSharpen(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
    return result;
  }
  
  private static native long nativeCreate();
  
  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
