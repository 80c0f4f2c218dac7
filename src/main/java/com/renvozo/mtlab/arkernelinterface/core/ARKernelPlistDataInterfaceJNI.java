package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.base.KernelBaseObject;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import java.util.HashMap;
import java.util.Map;

/**
 * ARKERNEL Plist 数据接口
 * <p>
 * ARKERNEL Plist Data Interface.
 */
public class ARKernelPlistDataInterfaceJNI extends KernelBaseObject {
    /**
     * Handle to the native plist data object. Zero means "no object": the constructor leaves it
     * zero only when given zero, and setIsDelete resets it to zero.
     */
    private long nativeInstance = 0;

    /**
     * Lazily built cache of the custom parameters. It stays null until getCustomParamMap is first
     * called on a nonzero handle, and setIsDelete clears it.
     */
    private Map<String, String> mCustomParamMap;

    /**
     * The handle is stored as given. This class never creates or destroys the native object, and
     * no finalizer is defined here.
     */
    public ARKernelPlistDataInterfaceJNI(long instance) {
        nativeInstance = instance;
        mCustomParamMap = null;
    }

    /**
     * 判断 是否需要某种类型的数据
     * <p>
     * Determine whether to need some types of data.
     *
     * @param enumType 输入数据
     *                 <p>DataRequireType: 数据类型</p>
     * @return bool
     */
    public boolean GetIsNeedDataType(DataRequireType enumType) {
        // Only the ordinal crosses to native code. Reordering or inserting DataRequireType
        // constants changes the numbers the native side receives.
        return nativeGetIsNeedDataRequireType(nativeInstance, enumType.ordinal());
    }

    /**
     * 重置PlistControl状态
     * <p/>
     * Reset the state of Plist Control
     *
     */
    public void controlResetState() {
        nativeControlResetState(nativeInstance);
    }

    /**
     * 创建副本
     * <p/>
     * Copy
     *
     * @param instance 输入参数
     *                 <p>kernel数据接口</p>
     */
    @Deprecated
    public void copy(long instance) {
        nativeCopy(nativeInstance, instance);
    }

    /**
     * 获取自定义参数
     * <p/>
     * Get custom parameters
     *
     * @return Map
     */
    public Map<String, String> getCustomParamMap() {
        // A deleted or unset handle yields null rather than an empty map, so callers must check
        // for null.
        if (0 == nativeInstance) {
            return null;
        }
        // The map is filled only once. Later calls return the same instance even if native
        // parameters change, until setIsDelete drops it.
        if (null == mCustomParamMap) {
            mCustomParamMap = new HashMap<String, String>();
            // native side returns alternating key / value entries
            Object result[] = nativeGetCustomParamMap(nativeInstance);
            // An odd-length or null result leaves the map empty but cached, so the native call is
            // not retried.
            if (null != result && 0 == result.length % 2) {
                int nSize = result.length;
                // Runs in steps of two. For a length of 6 it reads pairs (0,1), (2,3) and (4,5); a
                // repeated key keeps the last value.
                for (int i = 0; i < nSize - 1; i += 2) {
                    // A non-String entry throws ClassCastException here, leaving the cached map
                    // partly filled.
                    mCustomParamMap.put((String) result[i], (String) result[i + 1]);
                }
            }
        }
        return mCustomParamMap;
    }

    /**
     * 获取 默认 Alpha
     * <p>
     * Get the default alpha.
     *
     * @return int
     */
    public int getDefaultAlpha() {
        return nativeGetDefaultAlpha(nativeInstance);
    }

    /**
     * 获取 部件是在渲染管线中第几层
     * <p>
     * Get the layer of the part in the render sequence.
     *
     * @return int
     */
    public int getLayer() {
        return nativeGetLayer(nativeInstance);
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    /**
     * 获取 部件控制器接口列表
     * <p>
     * Get part control interface list.
     *
     * @return 控制器实例列表
     * <p>ARKernelPartControlInterfaceJNI[]:Control Interface List</p>
     */
    public ARKernelPartControlInterfaceJNI[] getPartControl() {
        // There is no zero-handle guard here, unlike getCustomParamMap. A null array from native
        // code would throw at the length read.
        long[] resultArray = nativeGetPartControl(nativeInstance);
        int nSize = resultArray.length;
        // An empty list is reported as null, not as a zero-length array.
        if (nSize <= 0) {
            return null;
        }
        ARKernelPartControlInterfaceJNI[] dataArray = new ARKernelPartControlInterfaceJNI[nSize];
        // A single probe object is reused to read each handle's part type before the matching
        // wrapper is built. It is repointed on every pass, so it must not be kept.
        ARKernelPartControlInterfaceJNI typeConfirm = new ARKernelPartControlInterfaceJNI(0);
        for (int i = 0; i < nSize; i++) {
            typeConfirm.setNativeInstance(resultArray[i]);
            switch (typeConfirm.getPartType()) {
                // Part type 1 maps to the static part control.
                case 1:
                    dataArray[i] = new ARKernelStaticPartControlInterfaceJNI(resultArray[i]);
                    break;
                // Part type 110 maps to the hair daub control. Any other type falls back to the
                // base wrapper.
                case 110:
                    dataArray[i] = new ARKernelHairDaubControlInterfaceJNI(resultArray[i]);
                    break;
                default:
                    dataArray[i] = new ARKernelPartControlInterfaceJNI(resultArray[i]);
                    break;
            }
        }
        return dataArray;
    }

    /**
     * 判断 是否有背景音乐
     * <p>
     * Determine whether there is background music.
     *
     * @return bool
     */
    public boolean hasBGM() {
        return nativeHasBGM(nativeInstance);
    }

    /**
     * 判断 资源档是否作用在当前状态
     * <p>
     * Determine whether the resource file is effected on the current status.
     *
     * @return bool
     */
    public boolean isApply() {
        return nativeIsApply(nativeInstance);
    }

    /**
     * 判断 数据是否已解析成功
     * <p>
     * Determine whether the data is successfully parsed.
     *
     * @return bool
     */
    public boolean isParseSuccess() {
        return nativeIsParseSuccess(nativeInstance);
    }

    /**
     * 判断 资源档是否准备好
     * <p>
     * Determine whether the resource file is ready.
     *
     * @return bool
     */
    public boolean isPrepare() {
        return nativeIsPrepare(nativeInstance);
    }

    /**
     * 判断 是否需要特殊调整脸型
     * <p>
     * Determine whether please make special adjustments to the Face.
     *
     * @return bool
     */
    public boolean isSpecialFacelift() {
        return nativeIsSpecialFacelift(nativeInstance);
    }

    /**
     * 判断 是否需要特殊调整脸部妆容
     * <p>
     * Determine whether please make special adjustments to the makeup.
     *
     * @return bool
     */
    public boolean isSpecialMakeup() {
        return nativeIsSpecialMakeup(nativeInstance);
    }

    /**
     * 暂停背景音乐
     * <p>
     * Pause the background music.
     *
     */
    public void pauseBGM() {
        nativePauseBGM(nativeInstance);
    }

    /**
     * 播放背景音乐
     * <p>
     * Play the background music.
     *
     */
    public void playBGM() {
        nativePlayBGM(nativeInstance);
    }

    /**
     * 准备 资源档
     * <p>
     * Prepare the resource file data.
     *
     * @return bool
     */
    public boolean prepare() {
        return nativePrepare(nativeInstance);
    }

    /**
     * 释放
     * <p/>
     * Release
     *
     */
    @Deprecated
    public void release() {
        // Acts on the handle but leaves nativeInstance and the cached map untouched, so later
        // calls still pass the old value.
        nativeRelease(nativeInstance);
    }

    /**
     * 重新播放背景音乐
     * <p>
     * Replay the background music.
     *
     */
    public void replayBGM() {
        nativeReplayBGM(nativeInstance);
    }

    /**
     * 重置状态
     * <p>
     * Reset state
     *
     */
    public void resetState() {
        nativeResetState(nativeInstance);
    }

    /**
     * 设置 资源档作用在当前状态
     * <p>
     * Set resource file effected on the current status
     *
     * @param bApply 输入数据
     */
    public void setApply(boolean bApply) {
        nativeSetApply(nativeInstance, bApply);
    }

    /**
     * Only forgets the handle and the cached map. No native call is made, so releasing the native
     * object is left to whoever owns it.
     */
    public void setIsDelete() {
        nativeInstance = 0;
        mCustomParamMap = null;
    }

    /**
     * 设置 部件是在渲染管线中第几层
     * <p>
     * Set the layer of the part in the render sequence.
     *
     * @param nLayer 输入数据
     *               <p>int:层数</p>
     */
    public void setLayer(int nLayer) {
        nativeSetLayer(nativeInstance, nLayer);
    }

    /**
     * 停止背景音乐
     * <p>
     * Stop the background music.
     *
     */
    public void stopBGM() {
        nativeStopBGM(nativeInstance);
    }

    /**
     * JNI层的表情包数据控制接口初始化
     *
     * @return Kernel层的表情包数据控制接口
     */
    private native long nativeCreateInstance();

    /**
     * JNI层的表情包数据控制接口释放
     *
     */
    private native void nativeDestroyInstance(long instance);

    /**
     * JNI控制接口：重置PlistControl状态
     *
     */
    private native void nativeControlResetState(long instance);

    /**
     * JNI控制接口：创建副本
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native void nativeCopy(long instance, long instance2);

    /**
     * JNI控制接口：获取自定义参数
     *
     */
    private native Object[] nativeGetCustomParamMap(long instance);

    /**
     * JNI控制接口：获取 默认 Alpha
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native int nativeGetDefaultAlpha(long instance);

    /**
     * JNI控制接口：判断是否需要某种数据建立
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native boolean nativeGetIsNeedDataRequireType(long instance, int nType);

    /**
     * JNI控制接口：获取 部件是在渲染管线中第几层
     *
     */
    private native int nativeGetLayer(long instance);

    /**
     * JNI控制接口：获取 部件控制器接口列表
     *
     */
    private native long[] nativeGetPartControl(long instance);

    /**
     * JNI控制接口：判断是否有背景音乐
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native boolean nativeHasBGM(long instance);

    /**
     * JNI控制接口：判断 资源档是否作用在当前状态
     *
     */
    private native boolean nativeIsApply(long instance);

    /**
     * JNI控制接口：判断 数据是否已解析成功
     *
     */
    private native boolean nativeIsParseSuccess(long instance);

    /**
     * JNI控制接口：判断 资源档是否准备好
     *
     */
    private native boolean nativeIsPrepare(long instance);

    /**
     * JNI控制接口：判断是否需要特殊调整脸型
     *
     */
    private native boolean nativeIsSpecialFacelift(long instance);

    /**
     * JNI控制接口：判断是否需要特殊调整脸部妆容
     *
     */
    private native boolean nativeIsSpecialMakeup(long instance);

    /**
     * JNI控制接口：暂停背景音乐
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native void nativePauseBGM(long instance);

    /**
     * JNI控制接口：播放背景音乐
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native void nativePlayBGM(long instance);

    /**
     * JNI控制接口：准备 资源档
     *
     */
    private native boolean nativePrepare(long instance);

    /**
     * JNI控制接口：删除副本
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native void nativeRelease(long instance);

    /**
     * JNI控制接口：重新播放背景音乐
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native void nativeReplayBGM(long instance);

    /**
     * JNI控制接口：重置状态
     *
     */
    private native void nativeResetState(long instance);

    /**
     * JNI控制接口：设置资源档作用在当前状态
     *
     */
    private native void nativeSetApply(long instance, boolean bApply);

    /**
     * JNI控制接口：设置 部件是在渲染管线中第几层
     *
     */
    private native void nativeSetLayer(long instance, int nAlphaLayer);

    /**
     * JNI控制接口：停止背景音乐
     *
     * @param instance Kernel层的表情包数据控制接口
     */
    private native void nativeStopBGM(long instance);

    /**
     * Constants travel to native code by ordinal, from DataRequire_None = 0 upward. New values
     * must be appended in the order the native side expects.
     */
    public enum DataRequireType {
        /**
         * 无
         * <p>none</p>
         */
        DataRequire_None,
        /**
         * 性别
         * <p>gender</p>
         */
        DataRequire_Gender,
        /**
         * 人脸数据
         * <p>face data</p>
         *
         */
        DataRequire_Face,
        /**
         * 人脸触发数据
         * <p>face trigger data</p>
         *
         */
        DataRequire_FaceTrigger,
        /**
         * 手掌数据
         * <p>hand data</p>
         *
         */
        DataRequire_Hand,
        /**
         * 手掌触发数据
         * <p>hand trigger data</p>
         *
         */
        DataRequire_HandTrigger,
        /**
         * 头发分割
         * <p>hair segment</p>
         *
         */
        DataRequire_HairSegment,
        /**
         * 身体分割
         * <p>body segment</p>
         *
         */
        DataRequire_BodySegment,
        /**
         * 点击和滑动屏幕事件监听
         * <p>touch / slide listener</p>
         *
         */
        DataRequire_TouchListener,
        /**
         * 3D 重建
         * <p>3D reconstructor v1</p>
         *
         */
        DataRequire_Face3DReconstructorV1,
        /**
         * 3D 重建
         * <p>3D reconstructor v2</p>
         *
         */
        DataRequire_Face3DReconstructorV2,
        /**
         * SLAM matrix
         * <p>SLAM Matrix</p>
         *
         */
        DataRequire_SlamMatrix,
        /**
         * SLAM plane
         * <p>SLAM Plane</p>
         *
         */
        DataRequire_SlamPlane,
        /**
         * 陀螺仪四元数
         * <p>gyroscope quaternion data</p>
         *
         */
        DataRequire_GyroscopeQuaternionData,
        /**
         * 全身数据
         * <p>body data</p>
         *
         */
        DataRequire_Body,
        /**
         * 天空分割
         * <p>Sky Segment</p>
         *
         */
        DataRequire_SkySegment,
        /**
         * 宠物
         * <p>pet</p>
         *
         */
        DataRequire_Animal,
        /**
         * 关键点
         * <p>pos estimator</p>
         *
         */
        DataRequire_PosEstimator,
        /**
         * 脸部关键点
         * <p>facePosEstimate</p>
         *
         */
        DataRequire_FacePosEstimator,
        /**
         * 耳部关键点
         * <p>ear</p>
         *
         */
        DataRequire_Ear,
        /**
         * 脖子关键点
         * <p>Neck</p>
         *
         */
        DataRequire_Neck,
        /**
         * AR Kit FaceID
         * <p>ARKit faceID</p>
         */
        DataRequire_ARKitFaceID,
        /**
         * 原图RGBA数据
         * <p>origin image RGBA data</p>
         */
        DataRequire_OriginImageRGBA,
    }
}
