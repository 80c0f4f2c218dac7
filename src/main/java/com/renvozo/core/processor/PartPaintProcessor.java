/*
 * Builds a mask into an Android Bitmap from a NativeBitmap with a single native call, choosing the
 * colour channel through an enum.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class PartPaintProcessor
  extends NativeBaseClass
{
  private static native boolean nativeCreatePartPaintMask(long bitmapInstance, Bitmap maskBitmap, int level, int channel, boolean flag);
  
  public static boolean createPartPaintMask(NativeBitmap bitmap, Bitmap maskBitmap, int level, MtChannelType channelType, boolean flag)
  {
    if ((maskBitmap == null) || (bitmap == null))
    {
      NDebug.e(NDebug.TAG, "effectcore createPartPaintMask paintMask or overlyMask is null.");
      return false;
    }
    // The channel is sent as its ordinal (MT_BLUE 0, MT_GREEN 1, MT_RED 2, MT_ALPHA 3), so
    // reordering the constants changes what native code receives. A null channelType throws
    // NullPointerException here.
    return nativeCreatePartPaintMask(bitmap.nativeInstance(), maskBitmap, level, channelType.ordinal(), flag);
  }
  
  public static enum MtChannelType
  {
    MT_BLUE,
    MT_GREEN,
    MT_RED,
    MT_ALPHA;
    
    private MtChannelType() {}
  }
}
