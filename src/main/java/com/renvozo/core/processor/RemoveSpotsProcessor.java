/*
 * Wraps native spot-removal routines for images held either as NativeBitmap handles or as Android
 * Bitmaps. Each public method checks its inputs, times the work and logs the elapsed milliseconds.
 * The automatic family works from face data and landmark points: the NativeBitmap paths build
 * landmarks with InterPoint when only faces are given, and the level-aware variants fall back to
 * the plain automatic removal when faces or landmarks are absent. The mask-driven family runs only
 * when a mask is supplied. Most entry points are static; the fast variants use a native instance
 * made in the constructor, which release frees and finalize hands to the native finalizer.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * Only the autoRemoveSpotsFast methods, finalize and release touch per-object state; every other
 * public method is static and needs no instance.
 */
public class RemoveSpotsProcessor extends NativeBaseClass {
    /**
     * Called from finalize with the stored handle, which release resets to 0; release goes
     * through nativeRelease instead.
     */
    private static native void finalizer(long nativeInstance);

    /**
     * Handle arguments are native instances from NativeBitmap, FaceData and InterPoint; the Java
     * callers pass 0 for absent face data or landmarks.
     */
    private static native boolean nativeAutoRemoveSpots(long bitmapInstance, long faceDataInstance, long interPointInstance);

    private static native boolean nativeAutoRemoveSpots2(long bitmapInstance, long faceDataInstance, long interPointInstance, float level, boolean needProtectMiddle);

    /**
     * The _bitmap natives take the Android Bitmap itself in place of a NativeBitmap handle and are
     * reached only from the Bitmap overloads.
     */
    private static native boolean nativeAutoRemoveSpots2_bitmap(Bitmap bitmap, long faceDataInstance, long interPointInstance, float level, boolean needProtectMiddle);

    /**
     * Unlike the other natives, the fast pair also takes this object's handle, so only the
     * synchronized instance methods call them.
     */
    private static native boolean nativeAutoRemoveSpotsFast(long nativeInstance, long bitmapInstance, long faceDataInstance, long interPointInstance, float level, boolean needProtectMiddle);

    private static native boolean nativeAutoRemoveSpotsFast_bitmap(long nativeInstance, Bitmap bitmap, long faceDataInstance, long interPointInstance, float level, boolean needProtectMiddle);

    private static native boolean nativeAutoRemoveSpots_bitmap(Bitmap bitmap, long faceDataInstance, long interPointInstance);

    private static native long nativeCreate();

    private static native void nativeRelease(long nativeInstance);

    /**
     * The mask-based natives take the mask as an Android Bitmap whatever form the target image
     * has, and the Java wrappers call them only with a non-null mask.
     */
    private static native boolean nativeRemoveSpots(long bitmapInstance, Bitmap mask, int firstSearch, int otherSearch, int sampleRadius, int maxPass);

    private static native boolean nativeRemoveSpots2(long bitmapInstance, Bitmap mask, boolean largePatch, int patchSize, int sampleRadius, int lookupSize, float lookupFactor, int lookupIncrement, int blendSize, float blendThreshold, float blendDecay, int blendScales, boolean blendOuter);

    private static native boolean nativeRemoveSpots2_bitmap(Bitmap bitmap, Bitmap mask, boolean largePatch, int patchSize, int sampleRadius, int lookupSize, float lookupFactor, int lookupIncrement, int blendSize, float blendThreshold, float blendDecay, int blendScales, boolean blendOuter);

    private static native boolean nativeRemoveSpotsOptimize(long bitmapInstance, Bitmap mask);

    private static native boolean nativeRemoveSpots_bitmap(Bitmap bitmap, Bitmap mask, int firstSearch, int otherSearch, int sampleRadius, int maxPass);

    /**
     * The short overloads below pass these defaults.
     */
    public static final float DEFAULT_BLEND_DECAY = 0.02F;
    public static final boolean DEFAULT_BLEND_OUTER = true;
    public static final int DEFAULT_BLEND_SCALES = 10;
    public static final int DEFAULT_BLEND_SIZE = 10;
    public static final float DEFAULT_BLEND_THRESHOLD = 0.5F;
    public static final boolean DEFAULT_LARGE_PATCH = true;
    public static final float DEFAULT_LEVEL_RATE = 1.0F;
    public static final float DEFAULT_LOOKUP_FACTOR = 1.0F;
    public static final int DEFAULT_LOOKUP_INCREMENT = 2;
    public static final int DEFAULT_LOOKUP_SIZE = 22;
    public static final int DEFAULT_PATCH_SIZE = 5;
    public static final int DEFAULT_REMOVESPOT_FIRSTSEARCH = 150;
    public static final int DEFAULT_REMOVESPOT_OTHERSEARCH = 20;
    public static final int DEFAULT_SAMPLE_RADIUS = 20;
    /**
     * MAX_SAMPLE_RADIUS and MAX_PASS fill in the short removeSpots overloads, while removeSpots2
     * takes its radius from DEFAULT_SAMPLE_RADIUS, which has the same value 20.
     */
    public static final int MAX_PASS = 6;
    public static final int MAX_SAMPLE_RADIUS = 20;
    /**
     * Native processor handle set by the constructor, read by autoRemoveSpotsFast, finalize and
     * release, and reset to 0 by release.
     */
    private long mNativeInstance;

    public RemoveSpotsProcessor() {
        // Creation goes through the inherited trySyncRunNativeMethod, so the handle is assigned
        // inside the Runnable rather than directly in the constructor body.
        trySyncRunNativeMethod(new Runnable() {
            public void run() {
                RemoveSpotsProcessor.this.mNativeInstance = RemoveSpotsProcessor.nativeCreate();
            }
        });
    }

    /**
     * Runs the plain automatic removal on a NativeBitmap, returning false for a null image and
     * otherwise the native result. For example, faceData with 1 face and interPoint null builds an
     * InterPoint and passes its handle, while faceData null sends 0 for both the face and landmark
     * handles.
     */
    public static boolean autoRemoveSpots(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint) {
        if (nativeBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots bitmap is null.");
            return false;
        }
        boolean result = false;
        long startTime = System.currentTimeMillis();
        if (nativeBitmap != null) {
            InterPoint localInterPoint = interPoint;
            // The face count test means empty face data never triggers landmark computation, so
            // zero faces with a null interPoint reaches the native call with a landmark handle of
            // 0.
            if (faceData != null && faceData.getFaceCount() > 0 && interPoint == null) {
                // Compute the face landmarks when the caller did not supply them
                localInterPoint = new InterPoint();
                localInterPoint.run(nativeBitmap, faceData);
            }
            long bitmapInstance = nativeBitmap.nativeInstance();
            long faceDataInstance;
            if (faceData == null) {
                faceDataInstance = 0L;
            } else {
                faceDataInstance = faceData.nativeInstance();
            }
            long interPointInstance;
            if (localInterPoint == null) {
                interPointInstance = 0L;
            } else {
                interPointInstance = localInterPoint.nativeInstance();
            }
            result = nativeAutoRemoveSpots(bitmapInstance, faceDataInstance, interPointInstance);
        }
        // The measured time covers landmark computation as well as the native call, because
        // startTime is taken before the InterPoint step.
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots(" + nativeBitmap.getWidth() + "*" + nativeBitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * Bitmap counterpart of the method above; it does not compute landmarks, so a null interPoint
     * always reaches the native call as 0 even when faces are present.
     */
    public static boolean autoRemoveSpots(Bitmap bitmap, FaceData faceData, InterPoint interPoint) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (bitmap != null) {
            result = nativeAutoRemoveSpots_bitmap(bitmap, faceData == null ? 0L : faceData.nativeInstance(), interPoint != null ? interPoint.nativeInstance() : 0L);
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * Uses level DEFAULT_LEVEL_RATE (1.0) and does not protect the middle region.
     */
    public static boolean autoRemoveSpots2(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint) {
        return autoRemoveSpots2(nativeBitmap, faceData, interPoint, DEFAULT_LEVEL_RATE);
    }

    public static boolean autoRemoveSpots2(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint, float level) {
        // needProtectMiddle is fixed to false here.
        return autoRemoveSpots2(nativeBitmap, faceData, interPoint, level, false);
    }

    /**
     * Reads needProtectMiddle from the dictionary; a null dictionary returns false before any
     * image work or logging, even for a valid bitmap.
     */
    public static boolean autoRemoveSpots2(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint, MteDict dict, float level) {
        if (dict == null) {
            return false;
        }
        return autoRemoveSpots2(nativeBitmap, faceData, interPoint, level, dict.booleanValueForKey("needProtectMiddle"));
    }

    /**
     * Takes the level-aware native path only when there is at least one face, building landmarks
     * if they are missing. With no face data or zero faces it falls back to autoRemoveSpots and
     * drops level and needProtectMiddle. That fallback logs its own timing before this method logs
     * again.
     */
    public static boolean autoRemoveSpots2(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint, float level, boolean needProtectMiddle) {
        if (nativeBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots2 bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean result;
        if (nativeBitmap != null && faceData != null && faceData.getFaceCount() > 0) {
            InterPoint localInterPoint = interPoint;
            if (interPoint == null) {
                // Compute the face landmarks when the caller did not supply them
                localInterPoint = new InterPoint();
                localInterPoint.run(nativeBitmap, faceData);
            }
            // localInterPoint cannot be null here, since a missing one was just created above.
            result = nativeAutoRemoveSpots2(nativeBitmap.nativeInstance(), faceData.nativeInstance(), localInterPoint.nativeInstance(), level, needProtectMiddle);
        } else {
            result = autoRemoveSpots(nativeBitmap, faceData, interPoint);
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots(" + nativeBitmap.getWidth() + "*" + nativeBitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    public static boolean autoRemoveSpots2(Bitmap bitmap, FaceData faceData, InterPoint interPoint) {
        // 1.0F here equals DEFAULT_LEVEL_RATE, the value the NativeBitmap overload passes.
        return autoRemoveSpots2(bitmap, faceData, interPoint, 1.0F);
    }

    public static boolean autoRemoveSpots2(Bitmap bitmap, FaceData faceData, InterPoint interPoint, float level) {
        return autoRemoveSpots2(bitmap, faceData, interPoint, level, false);
    }

    /**
     * Unlike the NativeBitmap version, this one needs landmarks from the caller. With faceData
     * holding 2 faces but interPoint null, it falls back to the Bitmap autoRemoveSpots, which
     * passes a landmark handle of 0 and ignores level.
     */
    public static boolean autoRemoveSpots2(Bitmap bitmap, FaceData faceData, InterPoint interPoint, float level, boolean needProtectMiddle) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots2 bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (bitmap != null) {
            if (faceData != null && faceData.getFaceCount() > 0 && interPoint != null) {
                result = nativeAutoRemoveSpots2_bitmap(bitmap, faceData.nativeInstance(), interPoint.nativeInstance(), level, needProtectMiddle);
            } else {
                result = autoRemoveSpots(bitmap, faceData, interPoint);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * Uses sample radius MAX_SAMPLE_RADIUS (20) and MAX_PASS (6) passes.
     */
    public static boolean removeSpots(NativeBitmap nativeBitmap, Bitmap mask, int firstSearch, int otherSearch) {
        return removeSpots(nativeBitmap, mask, firstSearch, otherSearch, MAX_SAMPLE_RADIUS, MAX_PASS);
    }

    /**
     * Returns false without a native call when the mask is null, though the timing line is still
     * logged; otherwise it returns the native result for the given search, sample radius and pass
     * values.
     */
    public static boolean removeSpots(NativeBitmap nativeBitmap, Bitmap mask, int firstSearch, int otherSearch, int sampleRadius, int maxPass) {
        if (nativeBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore removeSpots bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (nativeBitmap != null) {
            result = defaultResult;
            if (mask != null) {
                result = nativeRemoveSpots(nativeBitmap.nativeInstance(), mask, firstSearch, otherSearch, sampleRadius, maxPass);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore removeSpots(" + nativeBitmap.getWidth() + "*" + nativeBitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    public static boolean removeSpots(Bitmap bitmap, Bitmap mask, int firstSearch, int otherSearch) {
        return removeSpots(bitmap, mask, firstSearch, otherSearch, MAX_SAMPLE_RADIUS, MAX_PASS);
    }

    /**
     * Same as the NativeBitmap removeSpots, but hands the Android Bitmap straight to the native
     * layer.
     */
    public static boolean removeSpots(Bitmap bitmap, Bitmap mask, int firstSearch, int otherSearch, int sampleRadius, int maxPass) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore removeSpots bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (bitmap != null) {
            result = defaultResult;
            if (mask != null) {
                result = nativeRemoveSpots_bitmap(bitmap, mask, firstSearch, otherSearch, sampleRadius, maxPass);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore removeSpots(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * Passes the DEFAULT_* constants in parameter order: large patch, patch 5, radius 20, lookup 22,
     * factor 1.0, increment 2, blend size 10, threshold 0.5, decay 0.02, scales 10, outer true.
     */
    public static boolean removeSpots2(NativeBitmap nativeBitmap, Bitmap mask) {
        return removeSpots2(nativeBitmap, mask, DEFAULT_LARGE_PATCH, DEFAULT_PATCH_SIZE, DEFAULT_SAMPLE_RADIUS, DEFAULT_LOOKUP_SIZE, DEFAULT_LOOKUP_FACTOR, DEFAULT_LOOKUP_INCREMENT, DEFAULT_BLEND_SIZE, DEFAULT_BLEND_THRESHOLD, DEFAULT_BLEND_DECAY, DEFAULT_BLEND_SCALES, DEFAULT_BLEND_OUTER);
    }

    /**
     * The parameters reach nativeRemoveSpots2 unchanged and in the same order, with no range
     * checks in Java; a null mask yields false after logging.
     */
    public static boolean removeSpots2(NativeBitmap nativeBitmap, Bitmap mask, boolean largePatch, int patchSize, int sampleRadius, int lookupSize, float lookupFactor, int lookupIncrement, int blendSize, float blendThreshold, float blendDecay, int blendScales, boolean blendOuter) {
        if (nativeBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore removeSpots2 bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (nativeBitmap != null) {
            result = defaultResult;
            if (mask != null) {
                result = nativeRemoveSpots2(nativeBitmap.nativeInstance(), mask, largePatch, patchSize, sampleRadius, lookupSize, lookupFactor, lookupIncrement, blendSize, blendThreshold, blendDecay, blendScales, blendOuter);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore removeSpots2(" + nativeBitmap.getWidth() + "*" + nativeBitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    public static boolean removeSpots2(Bitmap bitmap, Bitmap mask) {
        return removeSpots2(bitmap, mask, DEFAULT_LARGE_PATCH, DEFAULT_PATCH_SIZE, DEFAULT_SAMPLE_RADIUS, DEFAULT_LOOKUP_SIZE, DEFAULT_LOOKUP_FACTOR, DEFAULT_LOOKUP_INCREMENT, DEFAULT_BLEND_SIZE, DEFAULT_BLEND_THRESHOLD, DEFAULT_BLEND_DECAY, DEFAULT_BLEND_SCALES, DEFAULT_BLEND_OUTER);
    }

    /**
     * Bitmap form of removeSpots2, with the same null-mask behaviour.
     */
    public static boolean removeSpots2(Bitmap bitmap, Bitmap mask, boolean largePatch, int patchSize, int sampleRadius, int lookupSize, float lookupFactor, int lookupIncrement, int blendSize, float blendThreshold, float blendDecay, int blendScales, boolean blendOuter) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore removeSpots2 bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (bitmap != null) {
            result = defaultResult;
            if (mask != null) {
                result = nativeRemoveSpots2_bitmap(bitmap, mask, largePatch, patchSize, sampleRadius, lookupSize, lookupFactor, lookupIncrement, blendSize, blendThreshold, blendDecay, blendScales, blendOuter);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore removeSpots2(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * Takes only the image and mask, with no tuning values; its log line uses the removeSpots
     * label, so its timings appear under the same name as removeSpots.
     */
    public static boolean removeSpotsOptimize(NativeBitmap nativeBitmap, Bitmap mask) {
        if (nativeBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore removeSpots bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (nativeBitmap != null) {
            result = defaultResult;
            if (mask != null) {
                result = nativeRemoveSpotsOptimize(nativeBitmap.nativeInstance(), mask);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore removeSpots(" + nativeBitmap.getWidth() + "*" + nativeBitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * needProtectMiddle defaults to false. Because the method is synchronized on this object, fast
     * calls on one processor run one at a time and never overlap release.
     */
    public synchronized boolean autoRemoveSpotsFast(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint, float level) {
        return autoRemoveSpotsFast(nativeBitmap, faceData, interPoint, level, false);
    }

    /**
     * Uses the native fast path only with at least one face and caller-supplied landmarks;
     * otherwise it delegates to the static autoRemoveSpots, which ignores level. For example, 1
     * face with interPoint null goes to autoRemoveSpots, which builds an InterPoint there and
     * applies no level.
     */
    public synchronized boolean autoRemoveSpotsFast(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint, float level, boolean needProtectMiddle) {
        if (nativeBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots3 bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (nativeBitmap != null) {
            // The fast path needs face data and landmarks; otherwise fall back to the plain removal
            if (faceData != null && faceData.getFaceCount() > 0 && interPoint != null) {
                // this.mNativeInstance is the handle from the constructor and holds 0 once release
                // has run.
                result = nativeAutoRemoveSpotsFast(this.mNativeInstance, nativeBitmap.nativeInstance(), faceData.nativeInstance(), interPoint.nativeInstance(), level, needProtectMiddle);
            } else {
                result = autoRemoveSpots(nativeBitmap, faceData, interPoint);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots3(" + nativeBitmap.getWidth() + "*" + nativeBitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * A null dictionary returns false without processing; otherwise needProtectMiddle comes from
     * the dictionary.
     */
    public synchronized boolean autoRemoveSpotsFast(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint, MteDict dict, float level) {
        if (dict == null) {
            return false;
        }
        return autoRemoveSpotsFast(nativeBitmap, faceData, interPoint, level, dict.booleanValueForKey("needProtectMiddle"));
    }

    public synchronized boolean autoRemoveSpotsFast(Bitmap bitmap, FaceData faceData, InterPoint interPoint, float level) {
        return autoRemoveSpotsFast(bitmap, faceData, interPoint, level, false);
    }

    /**
     * The Bitmap fallback goes to the Bitmap autoRemoveSpots, which never computes landmarks, so a
     * missing interPoint is sent as 0.
     */
    public synchronized boolean autoRemoveSpotsFast(Bitmap bitmap, FaceData faceData, InterPoint interPoint, float level, boolean needProtectMiddle) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots2 bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (bitmap != null) {
            if (faceData != null && faceData.getFaceCount() > 0 && interPoint != null) {
                result = nativeAutoRemoveSpotsFast_bitmap(this.mNativeInstance, bitmap, faceData.nativeInstance(), interPoint.nativeInstance(), level, needProtectMiddle);
            } else {
                result = autoRemoveSpots(bitmap, faceData, interPoint);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore autoRemoveSpots(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * The finally block makes super.finalize run even if the native finalizer throws.
     */
    protected void finalize() throws Throwable {
        try {
            finalizer(this.mNativeInstance);
            return;
        } finally {
            super.finalize();
        }
    }

    /**
     * mNativeInstance is cleared after release, so finalize and later calls do not reuse the
     * freed handle.
     */
    public synchronized void release() {
        // The native release runs before the field is cleared so it receives the live handle, and
        // the synchronized modifier shares its lock with autoRemoveSpotsFast.
        nativeRelease(this.mNativeInstance);
        this.mNativeInstance = 0L;
    }
}
