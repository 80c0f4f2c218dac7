/*
 * Java handle to one native kernel that draws effects on camera frames. The constructor creates
 * the native instance and every method forwards its arguments together with that handle. release
 * frees it and zeroes the handle; there is no finalize here, so the native kernel is freed only by
 * an explicit release. Parsed configurations are wrapped as ARKernelPlistDataInterfaceJNI objects
 * and freed through deleteConfiguration, and face data comes from ARKernelFaceInterfaceJNI objects
 * through their native handles.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.base.KernelBaseObject;

/**
 * ARKERNEL 内核接口：解析资源档（妆容 plist）、加载/卸载部件、接收相机与人脸数据并绘制
 * <p>
 * ARKERNEL kernel interface.
 */
public class ARKernelInterfaceJNI extends KernelBaseObject {

    /**
     * Non-zero from construction until release; after release every call forwards 0 to native
     * code.
     */
    private long nativeInstance;

    public ARKernelInterfaceJNI() {
        nativeInstance = nativeCreateInstance();
    }

    /**
     * Exposes the handle for other native bindings; it is 0 after release.
     */
    public long getNativeInstance() {
        return nativeInstance;
    }

    /**
     * 解析资源档
     *
     * @param configPath  资源档 plist 路径（磁盘或 assets）
     * @param materialDir 素材目录
     * @param extraPath   附加配置路径，可为空串
     * @param option      解析选项（AI 妆容为 1，否则 -1）
     * @return 资源档数据；解析失败时也返回对象，由 isParseSuccess 判断
     */
    public ARKernelPlistDataInterfaceJNI parserMTDataConfiguration(String configPath, String materialDir, String extraPath, int option) {
        // A zero handle from native code gives null here, so callers must check for null before
        // using the result.
        long instance = nativeParserMTDataConfiguration(nativeInstance, configPath, materialDir, extraPath, option);
        if (instance == 0) {
            return null;
        }
        return new ARKernelPlistDataInterfaceJNI(instance);
    }

    /**
     * 删除资源档数据（底层释放后 Java 对象不再可用）
     */
    public void deleteConfiguration(ARKernelPlistDataInterfaceJNI plistData) {
        if (plistData == null) {
            return;
        }
        // The native data is freed first and then the Java wrapper is marked deleted; a null
        // argument does nothing.
        nativeDeleteConfiguration(nativeInstance, plistData.getNativeInstance());
        plistData.setIsDelete();
    }

    /**
     * 设置当前帧的人脸数据
     */
    public void setNativeFaceData(ARKernelFaceInterfaceJNI faceData) {
        // A null face object is sent as handle 0; otherwise its native handle is passed, since the
        // face class keeps its values only on the native side.
        nativeSetNativeFaceData(nativeInstance, faceData == null ? 0 : faceData.getNativeInstance());
    }

    /**
     * 高级美妆：载入图片（RGBA）及其遮罩与人脸数据
     */
    public void makeupAdvancedInitialOnImageLoaded(byte[] rgba, int width, int height, byte[] mask, int maskWidth, int maskHeight,
                                                   ARKernelFaceInterfaceJNI faceData) {
        // Same null-to-0 rule for the face data; the image and mask arrays go through without
        // checking their lengths against the given sizes.
        nativeMakeupAdvancedInitialOnImageLoaded(nativeInstance, rgba, width, height, mask, maskWidth, maskHeight,
                faceData == null ? 0 : faceData.getNativeInstance());
    }

    /**
     * 初始化内核
     */
    public void initialize() {
        nativeInitialize(nativeInstance);
    }

    /**
     * 释放内核（之后不可再用）
     */
    public void release() {
        // The handle is zeroed only after the native call, and later calls, including a second
        // release, pass 0.
        nativeRelease(nativeInstance);
        nativeInstance = 0;
    }

    /**
     * 加载公共参数配置（plist）
     */
    public void loadPublicParamConfiguration(String configPath) {
        nativeLoadPublicParamConfiguration(nativeInstance, configPath);
    }

    /**
     * 是否启用高级美妆
     */
    public void setIsEnableMakeupAdvanced(boolean enable) {
        nativeSetIsEnableMakeupAdvanced(nativeInstance, enable);
    }

    /**
     * 是否允许播放音乐
     */
    public void setMusicEnable(boolean enable) {
        nativeSetMusicEnable(nativeInstance, enable);
    }

    /**
     * 音量 0-1
     */
    public void setMusicVolume(float volume) {
        // The float goes to native code unclamped; the range named above is not enforced in Java.
        nativeSetMusicVolume(nativeInstance, volume);
    }

    /**
     * SLAM 数据来源
     */
    public void setSlamDataSource(int source) {
        nativeSetSlamDataSource(nativeInstance, source);
    }

    /**
     * 清除所有回调
     */
    public void clearCallbackObject() {
        nativeClearCallbackObject(nativeInstance);
    }

    /**
     * 卸载所有已加载的部件（妆容、发饰）
     */
    public void unloadPart() {
        nativeUnloadPart(nativeInstance);
    }

    /**
     * 按当前作用中的资源档重新加载部件
     */
    public void reloadPartControl() {
        nativeReloadPartControl(nativeInstance);
    }

    /**
     * 当前作用中的资源档是否需要人脸数据
     */
    public boolean needFaceDetect() {
        // The answer comes from native code on each call; nothing is cached in Java.
        return nativeNeedFaceDetect(nativeInstance);
    }

    /**
     * 显示区域大小
     */
    public void setViewSize(int width, int height) {
        nativeSetViewSize(nativeInstance, width, height);
    }

    /**
     * 有效图像区域
     */
    public void setValidRect(int offsetX, int offsetY, int surfaceWidth, int surfaceHeight, int validWidth, int validHeight) {
        nativeSetValidRect(nativeInstance, offsetX, offsetY, surfaceWidth, surfaceHeight, validWidth, validHeight);
    }

    /**
     * 当前渲染是否用于拍照
     */
    public void setCurrentRenderIsForImageCapture(boolean forCapture) {
        nativeSetCurrentRenderIsForImageCapture(nativeInstance, forCapture);
    }

    /**
     * 相机预览开始
     */
    public void startCameraPreview() {
        nativeStartCameraPreview(nativeInstance);
    }

    /**
     * 相机预览停止
     */
    public void stopCameraPreview() {
        nativeStopCameraPreview(nativeInstance);
    }

    /**
     * 触摸开始
     */
    public void onTouchBegin(int x, int y, int id) {
        // All three touch methods forward x, y and id unchanged; the Java side keeps no touch
        // state.
        nativeOnTouchBegin(nativeInstance, x, y, id);
    }

    /**
     * 触摸移动
     */
    public void onTouchMove(int x, int y, int id) {
        nativeOnTouchMove(nativeInstance, x, y, id);
    }

    /**
     * 触摸结束
     */
    public void onTouchEnd(int x, int y, int id) {
        nativeOnTouchEnd(nativeInstance, x, y, id);
    }

    /**
     * 预览尺寸
     */
    public void setPreviewSize(int width, int height) {
        // setPreviewSize and setPreviewResolution take the same two ints but are separate native
        // calls.
        nativeSetPreviewSize(nativeInstance, width, height);
    }

    /**
     * 预览分辨率
     */
    public void setPreviewResolution(int width, int height) {
        nativeSetPreviewResolution(nativeInstance, width, height);
    }

    /**
     * 是否前置摄像头
     */
    public void setDeviceIsFrontCamera(boolean front) {
        nativeSetDeviceIsFrontCamera(nativeInstance, front);
    }

    /**
     * 设备方向类型
     */
    public void setDeviceOrientationType(int orientationType) {
        nativeSetDeviceOrientationType(nativeInstance, orientationType);
    }

    /**
     * 陀螺仪四元数
     */
    public void setGyroscopeQuaternionData(float x, float y, float z, float w) {
        nativeSetGyroscopeQuaternionData(nativeInstance, x, y, z, w);
    }

    /**
     * 预览灰度图
     */
    public void setPreviewGrayData(byte[] grayData, int width, int height, int stride, int orientation) {
        // The buffer comes with its own stride, so rows may be wider than width; its length is not
        // checked against stride times height on the Java side.
        nativeSetPreviewGrayData(nativeInstance, grayData, width, height, stride, orientation);
    }

    /**
     * 头发分割遮罩
     */
    public void setHairSegmentMask(int maskMode, int width, int height) {
        // Only the mode and the size are passed; this method hands over no mask pixels.
        nativeSetHairSegmentMask(nativeInstance, maskMode, width, height);
    }

    /**
     * 更新缓存数据（每帧绘制前）
     */
    public void updateCacheData() {
        nativeUpdateCacheData(nativeInstance);
    }

    /**
     * 绘制一帧：从源纹理画到目标纹理，返回是否画到了目标纹理
     */
    public boolean onDrawFrame(int srcTexture, int dstTexture, int width, int height, int srcFramebuffer, int dstFramebuffer) {
        // Source and target are given both as texture and as framebuffer ids; all six values are
        // forwarded without change, and the result is the native boolean.
        return nativeOnDrawFrame(nativeInstance, srcTexture, dstTexture, width, height, srcFramebuffer, dstFramebuffer);
    }

    /**
     * 人脸跟踪状态（2 表示跟踪到人脸）
     */
    public int getTotalFaceState() {
        // Returned as the raw native int; no constants for its values are defined in Java.
        return nativeGetTotalFaceState(nativeInstance);
    }

    /**
     * Each private native method takes the instance handle first; the public wrappers always
     * supply the field, so no caller can pass another handle.
     */
    private native long nativeCreateInstance();

    private native long nativeParserMTDataConfiguration(long instance, String configPath, String materialDir, String extraPath, int option);

    private native void nativeDeleteConfiguration(long instance, long plistData);

    private native void nativeSetNativeFaceData(long instance, long faceData);

    private native void nativeMakeupAdvancedInitialOnImageLoaded(long instance, byte[] rgba, int width, int height, byte[] mask,
                                                                 int maskWidth, int maskHeight, long faceData);

    private native void nativeInitialize(long instance);

    private native void nativeRelease(long instance);

    private native void nativeLoadPublicParamConfiguration(long instance, String configPath);

    private native void nativeSetIsEnableMakeupAdvanced(long instance, boolean enable);

    private native void nativeSetMusicEnable(long instance, boolean enable);

    private native void nativeSetMusicVolume(long instance, float volume);

    private native void nativeSetSlamDataSource(long instance, int source);

    private native void nativeClearCallbackObject(long instance);

    private native void nativeUnloadPart(long instance);

    private native void nativeReloadPartControl(long instance);

    private native boolean nativeNeedFaceDetect(long instance);

    private native void nativeSetViewSize(long instance, int width, int height);

    private native void nativeSetValidRect(long instance, int offsetX, int offsetY, int surfaceWidth, int surfaceHeight, int validWidth, int validHeight);

    private native void nativeSetCurrentRenderIsForImageCapture(long instance, boolean forCapture);

    private native void nativeStartCameraPreview(long instance);

    private native void nativeStopCameraPreview(long instance);

    private native void nativeOnTouchBegin(long instance, int x, int y, int id);

    private native void nativeOnTouchMove(long instance, int x, int y, int id);

    private native void nativeOnTouchEnd(long instance, int x, int y, int id);

    private native void nativeSetPreviewSize(long instance, int width, int height);

    private native void nativeSetPreviewResolution(long instance, int width, int height);

    private native void nativeSetDeviceIsFrontCamera(long instance, boolean front);

    private native void nativeSetDeviceOrientationType(long instance, int orientationType);

    private native void nativeSetGyroscopeQuaternionData(long instance, float x, float y, float z, float w);

    private native void nativeSetPreviewGrayData(long instance, byte[] grayData, int width, int height, int stride, int orientation);

    private native void nativeSetHairSegmentMask(long instance, int maskMode, int width, int height);

    private native void nativeUpdateCacheData(long instance);

    private native boolean nativeOnDrawFrame(long instance, int srcTexture, int dstTexture, int width, int height, int srcFramebuffer, int dstFramebuffer);

    private native int nativeGetTotalFaceState(long instance);
}
