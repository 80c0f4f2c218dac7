/*
 * Wraps a native face detector behind a long handle: the constructor gets the handle from
 * nativeCreate, and every later native call takes it as its first argument. Callers construct the
 * detector, load models (the whole set or per mode), pick a mode with setDetectMode, tune options,
 * call detect once per image and finally release. Option setters send their value to native code
 * and then cache it, so getters report what Java last set and never read it back from native code.
 * detect, setDetectMode, setFaceLimit and release share the instance monitor; the other setters do
 * not.
 */
package com.renvozo.face.detect;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.feature.MTAttributeDetector;

import java.util.ArrayList;

@Keep
public class MTFaceDetector {
    private static final String TAG = MTFaceDetector.class.getSimpleName();

    // int 移位结果为负数, 扩展为 long 后保留符号位
    public static final long MTFACE_VIDEO = 1 << 31;
    /**
     * These low-bit flags overlap. 3 is binary 11, and 120 is 1111000, which contains the bits of
     * 8, 16 and 32. 56 is 111000 and contains the same three bits. So ORing ACCURATE or CASCADE
     * with NORMAL changes nothing.
     */
    public static final long MTFACE_FD = 3L;
    public static final long MTFACE_ACCURATE = 120L;
    public static final long MTFACE_CASCADE = 56L;
    public static final long MTFACE_NORMAL = 8L;
    public static final long MTFACE_FAST = 4L;
    public static final long MTFACE_EYES = 1 << 4;
    public static final long MTFACE_MOUTH = 1 << 5;
    public static final long MTFACE_EARS = 1 << 7;

    static {
        // Each runtime library gets its own try, so a missing one is only logged and the later
        // loads still run.
        try {
            System.loadLibrary("c++_shared");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "Load error : " + e);
        }

        try {
            System.loadLibrary("gnustl_shared");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "Load error : " + e);
        }

        // These three share one try, so the first failure skips the rest of the group. The
        // Throwable is logged and swallowed so the class still loads; native methods whose library
        // did not load then throw UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("mtnn");
            System.loadLibrary("mtface");
            System.loadLibrary("mtface_jni");
        } catch (Throwable e) {
            Log.w(TAG, "Load error : " + e);
        }
    }

    /**
     * Each constant stores the OR of its flags. MTFACE_VIDEO is the sign-extended -2147483648, so
     * every video mode is a negative long; MTFACE_MODE_VIDEO_FD_FA_NORMAL is -2147483648 | 3 | 8 =
     * -2147483637. Image modes stay positive, for example MTFACE_MODE_IMAGE_FD_FA is 3 | 120 =
     * 123.
     */
    public enum MTFaceDetectMode {
        /// 用于静态图像, 只进行faceDetection
        MTFACE_MODE_IMAGE_FD(MTFACE_FD),

        /// 用于静态图像, 进行faceAlignment
        MTFACE_MODE_IMAGE_FA(MTFACE_ACCURATE),

        /// 用于静态图像, 同时进行FD/FA
        MTFACE_MODE_IMAGE_FD_FA(MTFACE_FD | MTFACE_ACCURATE),

        /// 用于视频, 进行FA
        MTFACE_MODE_VIDEO_FA_NORMAL(MTFACE_VIDEO | MTFACE_NORMAL),
        MTFACE_MODE_VIDEO_FA_ACCURATE(MTFACE_VIDEO | MTFACE_CASCADE),

        /// 用于视频, 同时进行FD/FA
        MTFACE_MODE_VIDEO_FD_FA_NORMAL(MTFACE_VIDEO | MTFACE_FD | MTFACE_NORMAL),
        MTFACE_MODE_VIDEO_FD_FA_ACCURATE(MTFACE_VIDEO | MTFACE_FD | MTFACE_CASCADE),

        /// 下面的MODE用于进行耳朵关键点检测
        MTFACE_MODE_IMAGE_FA_EARS(MTFACE_ACCURATE | MTFACE_EARS),
        MTFACE_MODE_IMAGE_FD_FA_EARS(MTFACE_FD | MTFACE_ACCURATE | MTFACE_EARS),

        MTFACE_MODE_VIDEO_FA_NORMAL_EARS(MTFACE_VIDEO | MTFACE_NORMAL | MTFACE_EARS),
        MTFACE_MODE_VIDEO_FA_ACCURATE_EARS(MTFACE_VIDEO | MTFACE_CASCADE | MTFACE_EARS),

        MTFACE_MODE_VIDEO_FD_FA_NORMAL_EARS(MTFACE_VIDEO | MTFACE_FD | MTFACE_NORMAL | MTFACE_EARS),
        MTFACE_MODE_VIDEO_FD_FA_ACCURATE_EARS(MTFACE_VIDEO | MTFACE_FD | MTFACE_CASCADE | MTFACE_EARS),

        /// 快速模式
        MTFACE_MODE_VIDEO_FA_FAST(MTFACE_VIDEO | MTFACE_FAST),
        MTFACE_MODE_VIDEO_FD_FA_FAST(MTFACE_VIDEO | MTFACE_FD | MTFACE_FAST),;

        MTFaceDetectMode(long mode_) {
            mode = mode_;
        }

        /**
         * Returns the full long. setDetectMode passes it unchanged, while loadModelsWithMode and
         * UnloadModels cast it to int.
         */
        public long mode() {
            return mode;
        }

        private long mode;
    }

    private int mDetectInterval;
    private boolean mEnablePoseEstimation;
    private boolean mEnableEmotion;
    private boolean mEnableMouthMask;
    /**
     * Starts false, the same as the default the other boolean flags get.
     */
    private boolean mVisibility = false;
    private boolean mQualityEstimation;
    private boolean mSmallFace;
    private int mFaceLimit;
    private float mScoreThreshold;
    private float mSmoothThreshold;
    private MTFaceDetectMode mDetectMode;
    private boolean mEnableDetectUseTimePrint;
    /**
     * Native handle from nativeCreate. It is the first argument of every native call and is set to
     * 0 by release().
     */
    private long nativeDetector;

    public MTFaceDetector(Context context) {
        nativeDetector = nativeCreate(context);
    }

    public boolean loadModels(@NonNull MTModels models) {
        if (models == null) {
            return false;
        }
        return nativeLoadModels(nativeDetector, models.getNativeInstance());
    }

    /**
     * Both arguments are null-checked first. The cast keeps the low 32 bits, and every mode value
     * fits in an int, so -2147483637 passes through unchanged. This does not update mDetectMode.
     */
    public boolean loadModelsWithMode(@NonNull MTModels models, MTFaceDetectMode mode) {
        if (models == null) {
            return false;
        }
        if (mode == null) {
            return false;
        }
        return nativeLoadModelsWithMode(nativeDetector, models.getNativeInstance(), (int)mode.mode());
    }

    /**
     * A null mode is ignored; otherwise the same int narrowing as loadModelsWithMode applies.
     */
    public void UnloadModels(MTFaceDetectMode mode) {
        if (mode == null) {
            return;
        }
        nativeUnloadModes(nativeDetector, (int)mode.mode());
    }

    public void UnloadNeedlessModel() {
        nativeUnloadNeedlessModel(nativeDetector);
    }

    public void setAttrDetectorsWorkWhenFaceIdChanged(ArrayList<MTAttributeDetector> detectors) {
        nativeSetAttrDetectors(nativeDetector, detectors);
    }

    public void reset() {
        nativeReset(nativeDetector);
    }

    /**
     * Zeroing the handle makes every later native call receive 0. Being synchronized, this cannot
     * run during detect, setDetectMode or setFaceLimit on the same instance.
     */
    public synchronized void release() {
        nativeRelease(nativeDetector);
        nativeDetector = 0;
    }

    /**
     * Runs when the collector reclaims the object and passes the current handle, which is 0 if
     * release() already ran. Any Throwable from the native call is swallowed.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            nativeRelease(nativeDetector);
        } catch (Throwable e) {
        }
    }

    /**
     * mode must be non-null, because mode.mode() is called without a check. mDetectMode changes
     * only when native code returns true, so a rejected mode leaves the previous one recorded.
     */
    public synchronized boolean setDetectMode(MTFaceDetectMode mode) {
        boolean result = nativeSetDetectMode(nativeDetector, mode.mode());
        if (result) {
            mDetectMode = mode;
        }
        return result;
    }

    /**
     * Null until the first successful setDetectMode; modes passed only to loadModelsWithMode are
     * not recorded here.
     */
    public MTFaceDetectMode getDetectMode() {
        return mDetectMode;
    }

    /**
     * With a null image there is no native call, and outFaceArray is returned as passed, possibly
     * null. With an image and a null list, a new list is made for native code to fill.
     * nativeDetect's boolean is dropped, so the list is the only result.
     */
    public synchronized ArrayList<MTFaceFeature> detect(MTImage image, ArrayList<MTFaceFeature> outFaceArray) {
        // Wall-clock milliseconds around list creation and the native call, logged only when the
        // timing flag is on.
        long useTime = System.currentTimeMillis();
        if (image != null && outFaceArray == null) {
            outFaceArray = new ArrayList<MTFaceFeature>();
        }
        if (image != null) {
            nativeDetect(nativeDetector, image.getNativeInstance(), outFaceArray);
        }
        useTime = System.currentTimeMillis() - useTime;
        if (isEnableDetectUseTimePrint()) {
            Log.d(TAG, "detect [" + (mDetectMode == null ? "NULL" : mDetectMode.name()) + "] use time : " + String.valueOf(useTime) + "ms");
        }
        return outFaceArray;
    }

    // 使用RGBA图像和灰度图作输入的检测接口
    public synchronized ArrayList<MTFaceFeature>  detect(MTImage image_RGBA, MTImage image_gray, ArrayList<MTFaceFeature> outFaceArray) {
        // Same flow as the single-image detect. Here both images must be non-null before a list is
        // created or native code runs; if either is null, outFaceArray comes back exactly as
        // passed.
        long useTime = System.currentTimeMillis();
        if (image_RGBA != null && image_gray != null && outFaceArray == null) {
            outFaceArray = new ArrayList<MTFaceFeature>();
        }

        if (image_RGBA != null && image_gray != null) {
            nativeDetectRGBAGrayImage(nativeDetector, image_RGBA.getNativeInstance(), image_gray.getNativeInstance(), outFaceArray);
        }

        useTime = System.currentTimeMillis() - useTime;
        if (isEnableDetectUseTimePrint()) {
            Log.d(TAG, "detect [" + (mDetectMode == null ? "NULL" : mDetectMode.name()) + "] use time : " + String.valueOf(useTime) + "ms");
        }
        return outFaceArray;
    }

    public int getDetectInterval() {
        return this.mDetectInterval;
    }
    /**
     * No range check in Java. The value goes to native code, then into the field that
     * getDetectInterval returns.
     */
    public void setDetectInterval(int detectInterval) {
        nativeSetDetectInterval(nativeDetector, detectInterval);
        mDetectInterval = detectInterval;
    }

    /**
     * Native code receives the flag before the cached field changes, so the field is not updated
     * if the native call throws.
     */
    public void setPoseEstimationEnable(boolean enable) {
        nativeEnablePoseEstimation(nativeDetector, enable);
        mEnablePoseEstimation = enable;
    }
    public boolean getPoseEstimationEnable() {
        return mEnablePoseEstimation;
    }

    public void setQualityEstimationEnable(boolean enable) {
        nativeEnableQualityEstimation(nativeDetector, enable);
        mQualityEstimation = enable;
    }
    public boolean getQualityEstimationEnable() {
        return mQualityEstimation;
    }

    public void setEmotionEnable(boolean enable) {
        nativeEnableEmotion(nativeDetector, enable);
        mEnableEmotion = enable;
    }
    public boolean isEnableEmotion() {
        return mEnableEmotion;
    }

    public void setMouthMaskEnable(boolean enable) {
        nativeEnableMouthMask(nativeDetector, enable);
        mEnableMouthMask = enable;
    }
    public boolean isEnableMouthMask() {
        return mEnableMouthMask;
    }

    /**
     * The float is forwarded unchecked, so any value, including NaN or a negative one, reaches
     * native code.
     */
    public void setSmoothThreshold(float thresh) {
        nativeSetSmoothThreshold(nativeDetector, thresh);
        mSmoothThreshold = thresh;
    }
    public float getSmoothThreshold() {
        return mSmoothThreshold;
    }

    /**
     * Synchronized, unlike most setters, so a limit change never overlaps a running detect on this
     * instance.
     */
    public synchronized void setFaceLimit(int faceLimit) {
        nativeSetFaceLimit(nativeDetector, faceLimit);
        mFaceLimit = faceLimit;
    }

    public int getFaceLimit() {
        return mFaceLimit;
    }

    public void setScoreThreshold(float threshold) {
        nativeSetScoreThreshold(nativeDetector, threshold);
        mScoreThreshold = threshold;
    }

    public float getScoreThreshold() {
        return mScoreThreshold;
    }

    public void setVisibilityEnable(boolean enable) {
        nativeEnableVisibility(nativeDetector, enable);
        mVisibility = enable;
    }

    public boolean getVisibilityEnable() {
        return mVisibility;
    }


    /**
     * Java-only flag with no native call. Both detect overloads read it to decide whether to log
     * elapsed time.
     */
    public void setEnableDetectUseTimePrint(boolean enableDetectUseTimePrint) {
        mEnableDetectUseTimePrint = enableDetectUseTimePrint;
    }
    public boolean isEnableDetectUseTimePrint() {
        return mEnableDetectUseTimePrint;
    }

    public void setSmallFaceEnable(boolean smallFace) {
        nativeEnableSmallFace(nativeDetector, smallFace);
        mSmallFace = smallFace;
    }
    public boolean getSmallFaceEnable() {
        return mSmallFace;
    }

    /**
     * Returns the handle stored in nativeDetector.
     */
    private native long nativeCreate(Context context);

    private native boolean nativeLoadModels(long nativeDetector, long model);

    private native boolean nativeLoadModelsWithMode(long nativeDetector, long model, int mode);

    private native void nativeUnloadModes(long nativeDetector, int mode);

    private native void nativeUnloadNeedlessModel(long nativeDetector);

    private native void nativeSetAttrDetectors(long nativeDetector, ArrayList<MTAttributeDetector> detectors);

    /**
     * Fills outFaceArray in place.
     */
    private native boolean nativeDetect(long nativeDetector, long image, ArrayList<MTFaceFeature> outFaceArray);

    // 使用RGBA图像和灰度图作输入的检测接口
    private native boolean nativeDetectRGBAGrayImage(long nativeDetector, long image_RGBA, long image_gray, ArrayList<MTFaceFeature> outFaceArray);

    private native void nativeEnablePoseEstimation(long nativeDetector, boolean enable);

    private native void nativeEnableEmotion(long nativeDetector, boolean enable);

    private native void nativeEnableMouthMask(long nativeDetector, boolean enable);

    private native void nativeEnableVisibility(long nativeDetector, boolean enable);

    /**
     * Takes the full long mode, unlike the int taken by nativeLoadModelsWithMode and
     * nativeUnloadModes.
     */
    private native boolean nativeSetDetectMode(long nativeDetector, long mode);

    private native void nativeSetDetectInterval(long nativeDetector, int interval);

    private native void nativeSetSmoothThreshold(long nativeDetector, float thresh);

    private native void nativeSetFaceLimit(long nativeDetector, int faceLimit);

    private native void nativeSetScoreThreshold(long nativeDetector, float threshold);

    private native void nativeEnableQualityEstimation(long nativeDetector, boolean enable);

    private native void nativeEnableSmallFace(long nativeDetector, boolean enable);

    private native void nativeRelease(long nativeDetector);

    private native void nativeReset(long nativeDetector);
}
