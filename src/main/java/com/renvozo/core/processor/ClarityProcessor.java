/*
 * Owns one native clarity object, created in the constructor through trySyncRunNativeMethod, used
 * by clarityProc, reset by clear and released in finalize. Two static helpers work without that
 * object and return native byte arrays for a histogram and a gray blur of a NativeBitmap.
 */
package com.renvozo.core.processor;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NativeBitmap;

public class ClarityProcessor extends NativeBaseClass {
	public static final int DEFAULT_BLOCKCOUNT = 25;
	public static final int DEFAULT_BLURVALUE = 3;

	public ClarityProcessor() {
		trySyncRunNativeMethod(new Runnable() {
			@Override
			public void run() {
				nativeInstance = nativeCreate();
			}
		});
	}

	private static native long nativeCreate();

	private static native void finalizer(long instance);

	private static native boolean nativeRun(long instance, long bmp, int blockCount, float clarity, float brightness, int blurValue);

	private static native void nativeClear(long instance);

	private static native byte[] nativeGrayBlur(long bitmap, int value);

	private static native byte[] nativeHistongram(long bitmap, int value, int [] sta);

	/**
	 * Handle set by the constructor and shared by clarityProc, clear and finalize.
	 */
	private long nativeInstance;

	/**
	 * @param bmp        -裁剪图
	 * @param blockCount -一般25
	 * @param clarity    -黑白灰调整
	 * @param brightness -高光调整
	 * @param blurValue  -模糊程度
	 * @return success
	 */
	public boolean clarityProc(NativeBitmap bmp, int blockCount, float clarity, float brightness, int blurValue) {
		// A null or zero-sized bitmap is rejected before any native call.
		if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0)
			return false;
		return nativeRun(nativeInstance, bmp.nativeInstance(), blockCount, clarity, brightness, blurValue);
	}

	public static byte[] getHistongramData(NativeBitmap bmp, int[] aveAndStd, int blurValue) {
		if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0){
			return null;
		}

		byte[] data=null;
		// Native code fills this two-slot buffer; it is copied to aveAndStd only when the caller's
		// array has at least two slots, and the data is returned either way.
		int [] sta = new int[2];
		data=nativeHistongram(bmp.nativeInstance(), blurValue, sta);
		if(aveAndStd!=null&&aveAndStd.length>=2){
			aveAndStd[0]=sta[0];
			aveAndStd[1]=sta[1];
		}
		return data;
	}

	public static byte[] getGrayBlurData(NativeBitmap bmp, int blurValue) {
		if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0)
			return null;
		return nativeGrayBlur(bmp.nativeInstance(), blurValue);
	}

	public void clear() {
		nativeClear(nativeInstance);
	}

	/**
	 * Frees the native object first, with super.finalize in a finally block so it runs even if the
	 * native release throws; any Throwable is rethrown unchecked.
	 */
	@Override
	protected void finalize() {
		try {
			try {
				finalizer(nativeInstance);
			} finally {
				super.finalize();
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// rethrows a checked Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
