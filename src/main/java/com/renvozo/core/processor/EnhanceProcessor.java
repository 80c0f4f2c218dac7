/*
 * Wraps native image routines for enhancement, colour modulation and a shadow/highlight mask, each
 * offered for an android.graphics.Bitmap and for a NativeBitmap handle. The static methods pass
 * the bitmap straight to native code. They time the call with System.currentTimeMillis and log the
 * bitmap size and the elapsed milliseconds. Only colorModulate and recycle use the per-object
 * native handle created in the constructor. Both are synchronized on the instance, so they cannot
 * run at the same time on one processor.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class EnhanceProcessor extends NativeBaseClass {
    /**
     * Handle returned by nativeCreate and passed to colorModulate, recycle and the finalizer; it
     * keeps the default 0 if the constructor's Runnable never assigns it.
     */
    private long nativeInstance;
    private boolean mIsInitialized = false;

    private static native long nativeCreate();
    private static native void finalizer(long nativeInstance);
    private static native boolean nativeRecycle(long nativeInstance);

    // native method for enhance processor
    private static native boolean nativeEnhance(long nativeInstance, int width, int height, int opType);
    private static native boolean nativeEnhanceWithOptStaturation(long nativeInstance, int width, int height, int opType);
    private static native boolean nativeColorModulate(long nativeInstance, long nativeBitmap, float[] params);
    private static native boolean nativeGetShadowHighLightMask(long bitmap, long mask, int blurSize);

	// variants taking an android.graphics.Bitmap
    private static native boolean nativeEnhance_bitmap(Bitmap bitmap, int width, int height, int opType);
    private static native boolean nativeEnhanceWithOptStaturation_bitmap(Bitmap bitmap, int width, int height, int opType);

    public EnhanceProcessor() {
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nativeCreate();
            }
        });
    }

	@Override
	protected void finalize() throws Throwable {
		try {
			// Hands the native handle back when the object is collected; super.finalize still runs
			// in the finally block if the native call throws.
			finalizer(this.nativeInstance);
		} finally {
			super.finalize();
		}
	}

	public static boolean enhanceRender(Bitmap bitmap,  int width, int height, int opType) {
        // The start time is taken before the null check, but the elapsed time is only logged when
        // native work ran; a null bitmap returns false and logs an error instead.
        long a = System.currentTimeMillis();
		boolean result = false;
		if (bitmap != null) {
            result = nativeEnhance_bitmap(bitmap,width,height,opType);
            long b = System.currentTimeMillis();
			NDebug.i(NDebug.TAG, "effectcore enhanceRender("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
		} else {
			NDebug.e(NDebug.TAG, "ERROR: enhanceRender bitmap is null");
		}

		return result;
	}

    public static boolean enhanceRender(NativeBitmap bitmap,  int width, int height, int opType) {
        long a = System.currentTimeMillis();
		boolean result = false;
		if (bitmap != null) {
            // Same flow as the Bitmap overload, except the native side receives the handle from
            // the NativeBitmap's nativeInstance().
            result = nativeEnhance(bitmap.nativeInstance(),width,height,opType);
            long b = System.currentTimeMillis();
			NDebug.i(NDebug.TAG, "effectcore enhanceRender("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
		} else {
			NDebug.e(NDebug.TAG, "ERROR: enhanceRender bitmap is null");
		}

		return result;
	}

	public static boolean enhanceWithOptStaturation(Bitmap bitmap,  int width, int height, int opType) {
        long a = System.currentTimeMillis();
        boolean result = false;
        if (bitmap != null) {
            result = nativeEnhanceWithOptStaturation_bitmap(bitmap,width,height,opType);
			long b = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore enhanceRender("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR: enhanceRender bitmap is null");
        }

        return result;
    }

    /**
     * Mirrors enhanceRender but calls the saturation variant; the log lines still read
     * enhanceRender, so search logs by that text.
     */
    public static boolean enhanceWithOptStaturation(NativeBitmap bitmap,  int width, int height, int opType) {
        long a = System.currentTimeMillis();
        boolean result = false;
        if (bitmap != null) {
            result = nativeEnhanceWithOptStaturation(bitmap.nativeInstance(),width,height,opType);
			long b = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore enhanceRender("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR: enhanceRender bitmap is null");
        }

        return result;
    }

    public synchronized boolean colorModulate(NativeBitmap bitmap, float cr1, float cr2, float cg1, float cg2, float cb1, float cb2, float bright) {
        long a = System.currentTimeMillis();
        boolean result = false;
        // Packs the seven arguments into one array by position: the red pair at 0-1, the green
        // pair at 2-3, the blue pair at 4-5 and the brightness at 6.
        float[] params = new float[7];
        params[0] = cr1;
        params[1] = cr2;
        params[2] = cg1;
        params[3] = cg2;
        params[4] = cb1;
        params[5] = cb2;
        params[6] = bright;
        // A null bitmap returns false without any log, unlike the static methods above.
        if (bitmap != null) {
            result = nativeColorModulate(nativeInstance, bitmap.nativeInstance(), params);
            long b = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "ColorModulateProcessor colorModulate("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
        }
        return result;
    }

    public synchronized boolean colorModulate(NativeBitmap bitmap, float cb2, float bright) {
        // Zeroes the red pair, the green pair and cb1. For example, colorModulate(bmp, 0.3F, 10F)
        // sends params {0, 0, 0, 0, 0, 0.3, 10}.
        return this.colorModulate(bitmap, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, cb2, bright);
    }

    public static NativeBitmap getShadowHighLightMask(NativeBitmap bitmap, int blurSize){
        // The output bitmap is created before the input is checked, so a new NativeBitmap is
        // returned even when bitmap is null; the native boolean is not looked at, so a failed call
        // also returns that bitmap.
        NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
        if(nativeBitmap != null && bitmap != null){
            nativeGetShadowHighLightMask(bitmap.nativeInstance(), nativeBitmap.nativeInstance(), blurSize);
        }
        return nativeBitmap;
    }

    /**
     * Shares the instance lock with colorModulate, so it waits for a running modulation on the
     * same object to finish.
     */
    public synchronized boolean recycle() {
        return nativeRecycle(this.nativeInstance);
    }
}
