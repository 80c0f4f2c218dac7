/*
 * Wraps native blur and focus effects for two image forms: NativeBitmap, passed to native code as
 * its long instance, and Android Bitmap, passed directly. Each public entry point returns false
 * when the image is null, times the native call, logs the image size and elapsed milliseconds
 * through NDebug, and returns the native success flag. Many overloads only derive parameters, such
 * as kernel sizes, preset ellipse and value triples, or radii scaled from the longer image side,
 * and then pass them on to a few full-parameter methods. Face data is handed over as its native
 * instance, or 0 when null.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class BlurProcessor extends NativeBaseClass {

	/**
	 * Carries the native result out of the Runnable in stackBlur_bitmap, because the anonymous
	 * class cannot assign a local variable; it is static, so every caller of stackBlur_bitmap
	 * shares it.
	 */
	private static boolean nativeStackBlur_bitmap_ret;
	/**
	 * Selects a preset in filmFocus(NativeBitmap, FaceData, int, boolean); any value other than
	 * TYPE_FOCUS_1 or TYPE_FOCUS_BEAUTYPLUS gets the normal preset.
	 */
	public static final int TYPE_FOCUS_NORMAL = 0;
	public static final int TYPE_FOCUS_1 = 1;
	public static final int TYPE_FOCUS_BEAUTYPLUS = 2;

	private static native boolean nativeFilmFocus(long instance, long faceData,
	                                              float ellipse, float ellipseHeight,
	                                              float div, float heightOffset,
	                                              float innerValue, float outerValue, float maxWidth,
	                                              boolean isOnlySingleFace);

	/**
	 * This overload adds mode, blurExt and an output image handle; only the MteDict filmFocus with
	 * an outBitmap argument uses it, and that method passes 0 as the handle when outBitmap is
	 * null.
	 */
	private static native boolean nativeFilmFocus(long instance, long faceData,
	                                              float ellipse, float ellipseHeight,
	                                              float div, float heightOffset,
	                                              float innerValue, float outerValue, float maxWidth,
	                                              boolean isOnlySingleFace, int mode, int blurExt, long out);

	private static native boolean nativeFilmFocus_bitmap(Bitmap bitmap, long faceData,
	                                                     float ellipse, float ellipseHeight,
	                                                     float div, float heightOffset,
	                                                     float innerValue, float outerValue, float maxWidth,
	                                                     boolean isOnlySingleFace);

	private static native boolean nativeStackBlur(long instance, int radius, boolean ignoreAlpha);

	/**
	 * Only the null check happens here; radius and ignoreAlpha reach native code unchanged.
	 */
	public static boolean stackBlur(final NativeBitmap bitmap, int radius, boolean ignoreAlpha) {
		if (bitmap == null) {
			NDebug.i(NDebug.TAG, "effectcore stackBlur bitmap is null.");
			return false;
		}

		// The timing exists only for the log line and does not affect the result.
		long time = System.currentTimeMillis();

		boolean success = nativeStackBlur(
				bitmap.nativeInstance(),
				radius,
				ignoreAlpha);

		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore stackBlur(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	private static native boolean nativeStackBlur_bitmap(Bitmap bitmap, int radius, boolean ignoreAlpha);

	/**
	 * Unlike the NativeBitmap version, the native call runs inside a Runnable handed to
	 * trySyncRunNativeMethod; the parameters are final so the inner class can read them, and the
	 * result is read back from the static field once that call returns.
	 */
	public static boolean stackBlur_bitmap(final Bitmap bitmap, final int radius,
	                                       final boolean ignoreAlpha) {
		if (bitmap == null) {
			NDebug.i(NDebug.TAG, "effectcore stackBlur bitmap is null.");
			return false;
		}
		long time = System.currentTimeMillis();
		trySyncRunNativeMethod(new Runnable() {
			@Override
			public void run() {
				nativeStackBlur_bitmap_ret = nativeStackBlur_bitmap(bitmap, radius, ignoreAlpha);
			}
		});
		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore stackBlur(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
		return nativeStackBlur_bitmap_ret;
	}

	private static native int nativeGetStackBlurRadius(int width, int height, int lv);

	/**
	 * Returns whatever the native side computes from the size and level; no argument is checked
	 * here.
	 */
	public static int getStackBlurRaiuds(int width, int height, int lv) {
		return nativeGetStackBlurRadius(width, height, lv);
	}

	/**
	 * Shorthand that keeps alpha in the blur (ignoreAlpha false).
	 */
	public static boolean stackBlur(NativeBitmap bitmap, int radius) {
		return stackBlur(bitmap, radius, false);
	}

	public static boolean stackBlur_bitmap(Bitmap bitmap, int radius) {
		return stackBlur_bitmap(bitmap, radius, false);
	}

	private static native boolean nativeFlareBlur(long instance, Bitmap bitmap_en,
	                                              int smallKernel, int largeKernel, float offset);

	public static boolean flareBlur(final NativeBitmap bitmap, final Bitmap bitmap_en, float value, float offset) {
		if (bitmap == null) {
			NDebug.e(NDebug.TAG, "effectcore flareBlur bitmap is null.");
			return false;
		}

		// The large kernel grows with the longer image side in units of 480 px, starting from 13
		// and capped at 37; for example, 960 px gives factor 2.0 and kernel 26, and 400 px gives
		// factor 0.83, raised to 1.0, so the kernel is 13.
		int kernel_u = 13;
		int max_kernel = 37;
		float factor_u = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 480.0f;
		factor_u = Math.min(Math.max(factor_u, 1.0f), max_kernel / (float) kernel_u);
		int largeKernel = Math.min((int) (factor_u * kernel_u), max_kernel);

		// clamp the strength to 0..100 and drop the fraction
		value = Math.max(0, Math.min(value, 100));
		// Both kernels scale with the whole-number strength u; with largeKernel 26 and value 50,
		// largeK_u = 13 and smallK_u = max(1, 13 - 5.0) = 8.
		float u = (int) value;
		int largeK_u = (int) (largeKernel * u / 100);
		int smallK_u = (int) Math.max(1, largeK_u - u / 10);
		// Native kernels are kept odd by stepping an even size down one and keeping it at least 1,
		// so 8 becomes 7.
		if (smallK_u % 2 == 0) {
			smallK_u--;
			smallK_u = Math.max(1, smallK_u);
		}

		// Same rule for the large kernel; at value 0, largeK_u is 0, goes to -1, and is raised
		// back to 1, so both kernels end up 1.
		if (largeK_u % 2 == 0) {
			largeK_u--;
			largeK_u = Math.max(1, largeK_u);
		}

		long time = System.currentTimeMillis();

		boolean success = nativeFlareBlur(
				bitmap.nativeInstance(),
				bitmap_en,
				smallK_u,
				largeK_u,
				offset);
		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore flareBlur(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	private static native boolean nativeFlareBlurOptim(long instance, Bitmap bitmap_en,
	                                                   float u, float h, int type);

	/**
	 * Unlike flareBlur, u, h and type go straight to native code with no kernel derivation.
	 */
	public static boolean flareBlurOptim(final NativeBitmap bitmap, final Bitmap bitmap_en, float u, float h, int type) {
		if (bitmap == null) {
			NDebug.e(NDebug.TAG, "effectcore flareBlur bitmap is null.");
			return false;
		}

		long time = System.currentTimeMillis();

		boolean success = nativeFlareBlurOptim(
				bitmap.nativeInstance(),
				bitmap_en,
				u, h, type);

		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore flareBlurOptim(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	/**
	 * Strength 0 and offset 0, which by the kernel rules in flareBlur give both kernels the size
	 * 1.
	 */
	public static boolean flareBlur(NativeBitmap bitmap, Bitmap bitmap_en) {
		return flareBlur(bitmap, bitmap_en, 0.0f);
	}

	public static boolean flareBlur(NativeBitmap bitmap, Bitmap bitmap_en, float value) {
		return flareBlur(bitmap, bitmap_en, value, 0.0f);
	}

	private static native boolean nativeRadiusZoomBlur(long instance, int value);

	/**
	 * The value is forwarded unchanged; only the bitmap is checked.
	 */
	public static boolean radiusZoomBlur(NativeBitmap bitmap, int value) {
		if (bitmap == null) {
			NDebug.e(NDebug.TAG, "effectcore radiusZoomBlur bitmap is null.");
			return false;
		}

		long time = System.currentTimeMillis();

		boolean success = nativeRadiusZoomBlur(
				bitmap.nativeInstance(),
				value);

		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore radiusZoomBlur(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	private static native boolean nativeMosaic(long instance, int value);

	/**
	 * The block value is forwarded unchanged; only the bitmap is checked.
	 */
	public static boolean mosaicBlock(NativeBitmap bitmap, int value) {
		if (bitmap == null) {
			NDebug.e(NDebug.TAG, "effectcore mosaicBlock bitmap is null.");
			return false;
		}

		long time = System.currentTimeMillis();

		boolean success = nativeMosaic(
				bitmap.nativeInstance(),
				value);

		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore mosaicBlock(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	public static final int DEFAULT_MOTION_DEGREE = 0;

	private static native boolean nativeMotionBlur(long instance, float degree, int value, boolean blendNormalLayer);

	/**
	 * Always passes blendNormalLayer as true; no public overload here passes false.
	 */
	public static boolean motionBlur(NativeBitmap bitmap, float degree, int value) {
		if (bitmap == null) {
			NDebug.e(NDebug.TAG, "effectcore motionBlur bitmap is null.");
			return false;
		}

		long time = System.currentTimeMillis();

		boolean success = nativeMotionBlur(
				bitmap.nativeInstance(),
				degree,
				value,
				true);

		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore motionBlur(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	private static native boolean nativeGaussianBlurGL(long bitmap, float value);

	/**
	 * Unlike the other effects, this one neither times nor logs, and a null bitmap returns false
	 * silently.
	 */
	public static boolean gaussianBlurGL(NativeBitmap bitmap, float value) {
		if (bitmap == null) {
			return false;
		}

		return nativeGaussianBlurGL(
				bitmap.nativeInstance(),
				value);
	}

	private static native boolean nativeGaussianBlurGL_bitmap(Bitmap bitmap, float value);

	/**
	 * Bitmap counterpart of the NativeBitmap GL blur, with the same silent false on null.
	 */
	public static boolean gaussianBlurGL(Bitmap bitmap, float value) {
		if (bitmap == null) {
			return false;
		}

		return nativeGaussianBlurGL_bitmap(
				bitmap,
				value);
	}

	private static native boolean nativeFacularBlur(long instance, Bitmap defocus_map, int value_u, int value_sahpe);

	/**
	 * Only bitmap is checked; defocus_map and both values go to native code as given.
	 */
	public static boolean facularBlur(final NativeBitmap bitmap, final Bitmap defocus_map, int value_u, int value_sahpe) {
		if (bitmap == null) {
			NDebug.e(NDebug.TAG, "effectcore facularBlur bitmap is null.");
			return false;
		}

		long time = System.currentTimeMillis();

		boolean success = nativeFacularBlur(bitmap.nativeInstance(), defocus_map, value_u, value_sahpe);

		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore facularBlur(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	private static native boolean nativeDefocus(long bitmap, long faceData, long output_bitmap, String modelPath,
	                                            String paramPath, int ext_4, float u, int type);

	/**
	 * The image, output image and both path strings are required; face data is optional and
	 * becomes 0, and blur is passed in the native ext_4 slot.
	 */
	public static boolean defocus(NativeBitmap bitmap, FaceData data, NativeBitmap outBitmap, String modelPath,
	                              String paramPath, int blur, float u, int type) {
		if (bitmap == null || modelPath == null || paramPath == null || outBitmap == null) {
			return false;
		}

		return nativeDefocus(bitmap.nativeInstance(),
				data == null ? 0 : data.nativeInstance(),
				outBitmap.nativeInstance(), modelPath, paramPath, blur, u, type);
	}

	/**
	 * Passes 0 for both the face data and the output handle, so native code gets neither.
	 */
	public static boolean defocus(NativeBitmap bitmap, String modelPath, String paramPath, int blur, float u, int type) {
		if (bitmap == null || modelPath == null || paramPath == null) {
			return false;
		}
		return nativeDefocus(bitmap.nativeInstance(), 0, 0, modelPath, paramPath, blur, u, type);
	}

	public static final int DEFAULT_FLARE_VALUE = 0;

	/**
	 * Fixes div 0.3, heightOffset 0.3 and height factor 1.85, and passes no face data and
	 * multi-face mode; var becomes maxWidth.
	 */
	public static boolean filmFocus(final NativeBitmap bitmap,
	                                float ellipse, float innvalue, float outvalue,
	                                float var) {
		if (bitmap == null) {
			NDebug.i(NDebug.TAG, "effectcore filmFocus bitmap is null.");
			return false;
		}
		float div = 0.3f;
		float heightOffset = 0.3f;
		float heightFactor = 1.85f;
		boolean isOnlySingleFace = false;

		return filmFocus(bitmap, null,
				ellipse, heightFactor,
				div, heightOffset,
				innvalue, outvalue,
				var, isOnlySingleFace);

	}

	public static boolean filmFocus(final NativeBitmap bitmap,
	                                FaceData data)
	{
		return filmFocus(bitmap, data, false);
	}

	/**
	 * Radius is the longer side times 10 / 1280, truncated to int with a floor of 1: 2560 px gives
	 * 20, 640 px gives 5, and 100 px gives 0.78, which is raised to 1.
	 */
	public static boolean filmFocus(final NativeBitmap bitmap,
	                                FaceData data, boolean isOnlySingleFace) {

		if (bitmap == null) {
			NDebug.i(NDebug.TAG, "effectcore filmFocus bitmap is null.");
			return false;
		}

		float g_innvalue = 0.3f;
		float g_outvalue = 0.35f;
		float g_ellipse = 0.28f;
		float g_div = 0.3f;
		float g_heightOffset = 0.3f;
		float g_heightFactor = 1.85f;

		int radius = (int) Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) * 10 / 1280.0f);
		// With at least one detected face, a smaller ellipse (0.1) and lower inner and outer
		// values replace the no-face defaults.
		if (data != null && data.getFaceCount() > 0) {
			g_innvalue = 0.28f;
			g_outvalue = 0.15f;
			g_ellipse = 0.1f;
		}

		return filmFocus(bitmap, data,
				g_ellipse, g_heightFactor,
				g_div, g_heightOffset,
				g_innvalue, g_outvalue,
				radius, isOnlySingleFace);
	}

	public static boolean filmFocus(final NativeBitmap bitmap,
	                                FaceData data, int type) {
		return filmFocus(bitmap, data, type, false);
	}

	/**
	 * Chooses a preset by type; every preset uses height factor 1.35, div 0.8 and offset 0.5
	 * whatever the faces, and only TYPE_FOCUS_1 raises the radius factor from 8 to 11.
	 */
	public static boolean filmFocus(final NativeBitmap bitmap,
	                                FaceData data, int type, boolean isOnlySingleFace) {

		if (bitmap == null) {
			NDebug.i(NDebug.TAG, "effectcore filmFocus bitmap is null.");
			return false;
		}

		float radiusFactor = 8.0f;
		float g_ellipse;
		float g_innvalue;
		float g_outvalue;
		if (type == TYPE_FOCUS_1) {
			radiusFactor = 11.0f;
			g_ellipse = 0.14f;
			g_innvalue = 0.28f;
			g_outvalue = 0.15f;
		} else if (type == TYPE_FOCUS_BEAUTYPLUS) {
			g_ellipse = 0.12f;
			g_innvalue = 0.3f;
			g_outvalue = 0.2f;
		} else {
			g_ellipse = 0.12f;
			g_innvalue = 0.25f;
			g_outvalue = 0.18f;
		}

		// Kept as a float, not truncated as in the boolean overload; 1920 px with factor 8 gives
		// 12.0, and with factor 11 gives 16.5.
		float g_radius = Math.max(1,
				radiusFactor * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 1280.0f);

		return filmFocus(bitmap, data,
				g_ellipse, 1.35f,
				0.8f, 0.5f,
				g_innvalue, g_outvalue,
				g_radius, isOnlySingleFace);
	}

	public static boolean filmFocus(final Bitmap bitmap,
	                                FaceData data) {
		return filmFocus(bitmap, data, false);
	}

	/**
	 * Same defaults and face override as the NativeBitmap version, but the result comes from the
	 * Bitmap native path.
	 */
	public static boolean filmFocus(final Bitmap bitmap,
	                                FaceData data, boolean isOnlySingleFace) {

		if (bitmap == null) {
			NDebug.i(NDebug.TAG, "effectcore filmFocus bitmap is null.");
			return false;
		}

		float g_innvalue = 0.3f;
		float g_outvalue = 0.35f;
		float g_ellipse = 0.28f;
		float g_div = 0.3f;
		float g_heightOffset = 0.3f;
		float g_heightFactor = 1.85f;

		int radius = (int) Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) * 10 / 1280.0f);

		if (data != null && data.getFaceCount() > 0) {
			g_innvalue = 0.28f;
			g_outvalue = 0.15f;
			g_ellipse = 0.1f;
		}

		return filmFocus(bitmap, data,
				g_ellipse, g_heightFactor,
				g_div, g_heightOffset,
				g_innvalue, g_outvalue,
				radius, isOnlySingleFace);
	}

	/**
	 * Full-parameter NativeBitmap form; the NativeBitmap presets above all end here.
	 */
	public static boolean filmFocus(final NativeBitmap bitmap, FaceData data,
	                                float ellipse, float heightFactor, float div, float heightOffset,
	                                float innvalue, float outvalue, float maxWidth,
	                                boolean isOnlySingleFace) {

		if (bitmap == null) {
			NDebug.i(NDebug.TAG, "effectcore filmFocus bitmap is null.");
			return false;
		}

		long time = System.currentTimeMillis();

		boolean success = nativeFilmFocus(bitmap.nativeInstance(),
				data == null ? 0 : data.nativeInstance(),
				ellipse, heightFactor, div, heightOffset, innvalue, outvalue, maxWidth, isOnlySingleFace
		);

		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore filmFocus(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	/**
	 * Same as the full form with isOnlySingleFace false.
	 */
	public static boolean filmFocus(final NativeBitmap bitmap, FaceData data,
	                                float ellipse, float heightFactor, float div, float heightOffset,
	                                float innvalue, float outvalue, float maxWidth) {
		return filmFocus(bitmap, data, ellipse, heightFactor, div, heightOffset, innvalue, outvalue, maxWidth, false);
	}

	/**
	 * Full-parameter Bitmap form, reached by the Bitmap presets and calling
	 * nativeFilmFocus_bitmap.
	 */
	public static boolean filmFocus(final Bitmap bitmap, FaceData data,
	                                float ellipse, float heightFactor,
	                                float div, float heightOffset,
	                                float innvalue, float outvalue, float maxWidth,
	                                boolean isOnlySingleFace) {

		if (bitmap == null) {
			NDebug.i(NDebug.TAG, "effectcore filmFocus bitmap is null.");
			return false;
		}

		long time = System.currentTimeMillis();

		boolean success = nativeFilmFocus_bitmap(bitmap,
				data == null ? 0 : data.nativeInstance(),
				ellipse, heightFactor,
				div, heightOffset,
				innvalue, outvalue, maxWidth,
				isOnlySingleFace);

		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore filmFocus(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");

		return success;
	}

	/**
	 * Same as the full Bitmap form with isOnlySingleFace false.
	 */
	public static boolean filmFocus(final Bitmap bitmap, FaceData data,
	                                float ellipse, float heightFactor,
	                                float div, float heightOffset,
	                                float g_innvalue, float g_outvalue, float maxWidth) {
		return filmFocus(bitmap, data, ellipse, heightFactor, div, heightOffset, g_innvalue, g_outvalue, maxWidth, false);
	}

	/**
	 * Reads six float keys and the boolean isOnlySupportSingleFace from param, then scales
	 * radiusFactor by the longer side over 1280 with a floor of 1; factor 10 at 2560 px gives 20.
	 */
	public static boolean filmFocus(final NativeBitmap bitmap, FaceData data, MteDict param, float radiusFactor) {
		if (param == null) return false;

		float ellipseRatio = param.floatValueForKey("ellipse");
		float ellipseHeghtFactor = param.floatValueForKey("ellipseHeight");
		float div = param.floatValueForKey("div");
		float heightOffset = param.floatValueForKey("heightOffset");
		float innerValue = param.floatValueForKey("innerValue");
		float outerValue = param.floatValueForKey("outerValue");
		boolean isOnlySingleFace = param.booleanValueForKey("isOnlySupportSingleFace");
		float g_radius = Math.max(1,
				radiusFactor * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 1280.0f);
		return filmFocus(bitmap, data, ellipseRatio, ellipseHeghtFactor, div, heightOffset, innerValue, outerValue, g_radius, isOnlySingleFace);
	}

	/**
	 * Bitmap counterpart of the MteDict form, with the same keys and radius rule.
	 */
	public static boolean filmFocus(final Bitmap bitmap, FaceData data, MteDict param, float radiusFactor) {
		if (param == null) return false;

		float ellipseRatio = param.floatValueForKey("ellipse");
		float ellipseHeghtFactor = param.floatValueForKey("ellipseHeight");
		float div = param.floatValueForKey("div");
		float heightOffset = param.floatValueForKey("heightOffset");
		float innerValue = param.floatValueForKey("innerValue");
		float outerValue = param.floatValueForKey("outerValue");
		boolean isOnlySingleFace = param.booleanValueForKey("isOnlySupportSingleFace");
		float g_radius = Math.max(1,
				radiusFactor * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 1280.0f);
		return filmFocus(bitmap, data, ellipseRatio, ellipseHeghtFactor, div, heightOffset, innerValue, outerValue, g_radius, isOnlySingleFace);
	}

	/**
	 * Unlike the other MteDict forms, this one calls the extended native overload directly, with
	 * blurMode, blurExt and an output handle that is 0 when outBitmap is null; it returns false if
	 * either bitmap or param is null.
	 */
	public static boolean filmFocus(final NativeBitmap bitmap, FaceData data,
	                                MteDict param, float radiusFactor,
	                                int blurMode, int blurExt,
	                                NativeBitmap outBitmap) {
		if (bitmap == null || param == null) return false;

		float ellipseRatio = param.floatValueForKey("ellipse");
		float ellipseHeghtFactor = param.floatValueForKey("ellipseHeight");
		float div = param.floatValueForKey("div");
		float heightOffset = param.floatValueForKey("heightOffset");
		float innerValue = param.floatValueForKey("innerValue");
		float outerValue = param.floatValueForKey("outerValue");
		boolean isOnlySingleFace = param.booleanValueForKey("isOnlySupportSingleFace");
		float g_radius = Math.max(1,
				radiusFactor * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 1280.0f);

		long time = System.currentTimeMillis();
		boolean success = nativeFilmFocus(bitmap.nativeInstance(),
				data == null ? 0 : data.nativeInstance(),
				ellipseRatio, ellipseHeghtFactor, div,
				heightOffset, innerValue, outerValue, g_radius,
				isOnlySingleFace, blurMode, blurExt,
				outBitmap == null ? 0 : outBitmap.nativeInstance());
		time = System.currentTimeMillis() - time;
		NDebug.i(NDebug.TAG, "effectcore filmFocus(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + time + " ms");
		return success;
	}
}
