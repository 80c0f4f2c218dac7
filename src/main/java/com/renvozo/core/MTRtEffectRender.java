/*
 * Wraps a native real-time beauty and filter renderer behind a long handle, which nCreate returns
 * in the constructor and every later native call receives first. Settings live in four Java holder
 * objects created once per instance. Callers edit the object a getter returns, then call the
 * matching flush method to send it whole to native; the CommonParameter and AnattaParameter
 * getters first pull native values back into that same object. Enum choices cross to native as
 * ordinals or as fixed integer codes. Image, mask, face and texture inputs go straight to native,
 * and renderToTexture draws the result into an output texture.
 */
package com.renvozo.core;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import java.nio.ByteBuffer;

/**
 * 实时美颜滤镜处理引擎<br/>
 *     主要用于完成实时美颜滤镜操作.<br/>
 */

@Keep
public class MTRtEffectRender {

    /**
     * Log tag used by the default branches of the external texture and data switches.
     */
    static final String TAG = "lier_MTRtEffectRender";

    /**
     * 实时特效类型
     */
    public enum MLabRtEffectType {
        /**
         * 默认: 不进行渲染
         */
        MLabRtEffectType_NO,
        /**
         * The constructor sends the ordinal, so NO is 0, MYXJ 1, O2Cam 2 and MTXX 3; inserting or
         * reordering constants changes the integers native receives.
         */
        MLabRtEffectType_MYXJ,
        MLabRtEffectType_O2Cam,
        MLabRtEffectType_MTXX
    }

    /**
     * 适配平台分类
     */
    public enum MTRTDevicePlatformType {
        /**
         * Sent to nCreate by ordinal, with Others as 0 and each later constant one higher, so only
         * appending keeps existing codes unchanged.
         */
        Others,
        OPPO_R9s,
        OPPO_A57,
        OPPO_A57_Pilipinas,
        OPPO_R11,
        OPPO_R9sPlus,
        OPPO_a37,
        VIVO_Y66,
        VIVO_X7,
        VIVO_X9,
        OPPO_A59s,
        VIVO_x20a,
    }

    /**
     * 设备适配档次<br/>
     * {@link #DeviceGrade_Hight}: 机型，屏幕像素，性能（CPU/GPU）&#13;
     * {@link #DeviceGrade_Middle}: 机型，屏幕像素，性能（CPU/GPU）
     * {@link #DeviceGrade_Low}: 机型，屏幕像素，性能（CPU/GPU）
     */
    public enum DeviceGrade {
        /**
         * setDeviceGrade sends the ordinal, so Unknow is 0, Hight 1, Middle 2 and Low 3.
         */
        DeviceGrade_Unknow,
        DeviceGrade_Hight,
        DeviceGrade_Middle,
        DeviceGrade_Low
    }

    /**
     * 输入源的裁剪类型<br/>
     * {@link #Crop_1_1}: 1:1裁剪 &#13;
     * {@link #Crop_3_4_3}: 3:4裁剪
     * {@link #Crop_16_9_16}: 16:9裁剪
     * {@link #Crop_18_9_18}: 18:9裁剪
     */
    public enum CropType {
        Crop_UnKnow,
        Crop_1_1,
        Crop_3_4_3,
        Crop_16_9_16,
        Crop_18_9_18,
    }

    /**
     * 滤镜缩放裁剪比例<br/>
     */
    public enum MTFilterScaleType {
        /**
         * 黑边模式
         */
        Filter_Scale_NO,
        /**
         * 裁剪4:3
         */
        Filter_Scale_4_3,
        /**
         * 裁剪16:9
         */
        Filter_Scale_16_9,
        /**
         * 裁剪1:1
         */
        Filter_Scale_1_1,
        /**
         * 不裁剪全屏(自适应)
         */
        Filter_Scale_FullScreen,
    }

    /**
     * 输出帧类型
     */
    public enum MLabRtEffectFrameType {
        /**
         * 进行VideoFrame效果渲染，推荐用于实时视频渲染
         */
        MLabRtEffectFrameType_VideoFrame,
        /**
         * 输出上一个VideoFrame帧的缓存
         */
        MLabRtEffectFrameType_LastFrame,
        /**
         * 进行拍照帧的效果渲染， 推荐用于拍照效果渲染
         */
        MLabRtEffectFrameType_CaptureFrame,
        /**
         * 供Isolate进行使用
         */
        MLabRtEffectFrameType_IsolateFrame
    }

    /**
     * 外部传入数据-数据类型
     */
    public enum RtEffectExternDataType {
        /**
         * 未知素材类型
         */
        kExternDataType_UnKnown,
        /**
         * 共用素材1
         */
        kExternDataType_Common1,
        /**
         * 共用素材2
         */
        kExternDataType_Common2,
        /**
         * 共用素材3
         */
        kExternDataType_Common3,
        /**
         * 痣检测-mask
         */
        kExternDataType_NevusMask,
        /**
         * 肤色检测-mask
         */
        kExternDataType_SkinMask,
        /**
         * 雀斑斑点痘印检测-mask
         */
        kExternDataType_FleckMask,
    }

    /**
     * 效果参数表
     */
    public static class RtEffectConfig {

        /**
         * 当前的效果展示画布的大小, 默认(720, 1280)
         */
        public Rect displayViewRect;
        /**
         * 裁剪比例模式
         */
        public MTFilterScaleType previewRatioType;

        /**
         * 滤镜透明度
         */
        public float filterAlpha;
        /**
         * 是否开启暗角, 默认false不开启
         */
        public boolean bDarkCornerEnable;

        /**
         * 是否开启向量模糊, 默认false不开启
         */
        public boolean bBlurAlongEnable;

        /**
         * 是否是前置摄像头(默认true)
         */
        public boolean isFrontCamera;
        /**
         * 渲染视频还是拍照效果(默认: 视频)
         */
        public MLabRtEffectFrameType frameType;
        /**
         * 人像模式聚焦点
         */
        public PointF focusPoint;
        /**
         * 人像模式虚化程度
         */
        public float defocusDegree;
        /**
         * 大光圈强度
         */
        public float ISO;

        /**
         * These defaults stay in effect until the caller edits the fields and calls
         * flushRtEffectConfig; getRtEffectConfig hands back this object without reading native
         * values into it.
         */
        public RtEffectConfig() {

            // A 720 by 1280 rect anchored at the origin.
            displayViewRect = new Rect(0, 0, 720, 1280);
            previewRatioType = MTFilterScaleType.Filter_Scale_16_9;
            filterAlpha = 0.8f;
            bDarkCornerEnable = false;
            bBlurAlongEnable = false;
            isFrontCamera = true;
            frameType = MLabRtEffectFrameType.MLabRtEffectFrameType_VideoFrame;
            // Each config gets its own PointF, so changing one instance's focus point leaves other
            // instances untouched.
            focusPoint = new PointF(0.5f, 0.5f);
            defocusDegree = 0.0f;
            ISO = 50.0f;
        }
    }

    /**
     * With no constructor, every switch starts false and every alpha at 0 until the caller sets
     * them or getAnattaParameter overwrites them with native values.
     */
    public static class AnattaParameter {
        public boolean shadowLightSwitch;
        public boolean brightEyeSwitch;
        public boolean laughLineSwitch;
        public boolean faceColorSwitch;
        public boolean tearTroughSwitch;
        public boolean autoContrastSwitch;
        public boolean whiteTeethSwitch;
        public boolean removePouchSwitch;
        public boolean fleckFlawSwitch;
        public boolean blurSwitch;
        public boolean noiseSwitch;
        public boolean sharpenSwitch;
        public float shadowLightAlpha;
        public float brightEyeAlpha;
        public float laughLineAlpha;
        public float faceColorAlpha;
        public float tearTroughAlpha;
        public float autoContrastAlpha;
        public float whiteTeethAlpha;
        public float removePouchAlpha;
        public float blurAlpha;
        public float noiseAlpha;
        public float sharpenAlpha;
        public boolean needFleckFlawMaskDetect;
    }

    /**
     * The Java side carries these generic values without interpreting them; they reach native only
     * through flushCommonParameter.
     */
    public static class CommonParameter {
        // 通用开关1
        public boolean bSwitch1;
        // 通用开关2
        public boolean bSwitch2;
        // 通用开关3
        public boolean bSwitch3;
        // 通用int1
        public int nNum1;
        // 通用int2
        public int nNum2;
        // 通用int3
        public int nNum3;
        // 通用alpha1
        public float fAlpha1;
        // 通用alpha2
        public float fAlpha2;
        // 通用alpha3
        public float fAlpha3;
        // 通用point1
        public PointF pPoint1;
        // 通用point2
        public PointF pPoint2;
        // 通用point3
        public PointF pPoint3;
        // 通用size1
        public PointF pSize1;
        // 通用size2
        public PointF pSize2;
        // 通用size3
        public PointF pSize3;

        /**
         * Switches default to true while numbers, alphas, points and sizes default to zero; each
         * PointF is a fresh object per instance.
         */
        public CommonParameter() {
            bSwitch1 = true;
            bSwitch2 = true;
            bSwitch3 = true;
            nNum1 = 0;
            nNum2 = 0;
            nNum3 = 0;
            fAlpha1 = 0;
            fAlpha2 = 0;
            fAlpha3 = 0;
            pPoint1 = new PointF(0, 0);
            pPoint2 = new PointF(0, 0);
            pPoint3 = new PointF(0, 0);
            pSize1 = new PointF(0, 0);
            pSize2 = new PointF(0, 0);
            pSize3 = new PointF(0, 0);
        }
    }

    /**
     * Every id and size defaults to 0 until the caller sets it, and the object reaches native only
     * through flushRtEffectMaskTexture.
     */
    public static class RtEffectMaskTexture {

        // 痣的遮罩textureId, 大小为输入源大小, 需要外部进行传入数据
        public int inputImageNevusMaskTexture;
        // 肤色遮罩textureId
        public int skinMaskTexture;
        // 肤色遮罩texture宽
        public int skinMaskTextureWidth;
        // 肤色遮罩texture高
        public int skinMaskTextureHeight;
        // 斑点痘印遮罩textureId
        public int fleckFlawMaskTexture;
        // body背景遮罩
        public int bodyMaskTexture;
    }

    /**
     * 实时美颜回调
     */
    public interface MTRtEffectListener {
        /**
         * 算法错误回调
         */
        void onError(int errorCode, String errorDescription);

        /**
         * 美颜加载完成回调
         *
         * @param success    美颜加载是否成功
         * @param configPath 加载美颜路径
         */
        void loadConfigFinish(boolean success, String configPath);

        /**
         * Face2D算法结构重建
         *
         * @param faceCount   人脸个数
         * @param faceId      当前第几张人脸
         * @param pMTFaceData Face2D算法空数据结构
         * @param imageWidth  算法输入图片width
         * @param imageHeight 算法输入图片height
         * @param angle       人脸角度
         * @return 是否重建成功
         */
        boolean face2DReconstruct(int faceCount, int faceId, long pMTFaceData, int imageWidth, int imageHeight, float angle);

        /**
         * Face3D算法结构重建
         *
         * @param faceCount   人脸个数
         * @param faceId      人脸ID
         * @param faceAngle   人脸角度
         * @param imageWidth  算法输入源图片width
         * @param pFaceData   输入人脸的空数据指针
         * @param bFront      是否是前摄像头
         * @param bCaptureImg 是否是拍摄的照片
         * @return 是否重建成功
         */
        boolean face3DReconstruct(int faceCount, int faceId, int faceAngle, int imageWidth, long pFaceData, boolean bFront, boolean bCaptureImg);
    }

    /**
     * Holds the listener last passed to setRtEffectListener.
     */
    private MTRtEffectListener mRtEffectListener;

    /**
     * These holder instances are created once and reused: the getters hand out the same objects,
     * and the flush methods send them to native.
     */
    private RtEffectMaskTexture mRtEffectMaskTexture;
    private RtEffectConfig mRtEffectConfig;
    private AnattaParameter mAnattaParameter;
    private CommonParameter mCommonParameter;

    /**
     * Handle from nCreate that every native method takes as its first argument.
     */
    private long nativeInstance = 0; // Native 实时美颜滤镜类

    /**
     * Holders are built before the native object, so the getters never return null even if
     * creation later throws.
     */
    public MTRtEffectRender(MLabRtEffectType inType, final MTRTDevicePlatformType platformType) {
        mRtEffectMaskTexture = new RtEffectMaskTexture();
        mRtEffectConfig = new RtEffectConfig();
        mAnattaParameter = new AnattaParameter();
        mCommonParameter = new CommonParameter();
        try {
            // For example MLabRtEffectType_MYXJ with platform Others calls nCreate(1, 0).
            nativeInstance = nCreate(inType.ordinal(), platformType.ordinal());
        } catch (UnsatisfiedLinkError ule) {
            // A missing native method means the library is not linked yet, so it is loaded and
            // nCreate is tried once more; a second UnsatisfiedLinkError propagates out of the
            // constructor.
            MTRtEffectConfigJNI.loadLibrary();
            nativeInstance = nCreate(inType.ordinal(), platformType.ordinal());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs when the garbage collector finalizes the object; super.finalize sits in finally so
        // it still runs if the native call throws. nFinalizer is a separate native entry from
        // nRelease, which only release calls.
        try {
            nFinalizer(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    public void flushCommonParameter() {
        // Sends the held CommonParameter whole; edits made to the object from getCommonParameter
        // reach native only here.
        nSetCommonParameter(nativeInstance, mCommonParameter);
    }

    public void flushRtEffectConfig() {
        // Sends the held config whole; field edits on the object from getRtEffectConfig have no
        // effect until this call.
        nSetRtEffectConfig(nativeInstance, mRtEffectConfig);
    }

    public void flushRtEffectMaskTexture() {
        // Sends the held mask texture ids and sizes; edits made through getRtEffectMaskTexture
        // reach native only here.
        nSetRtEffectMaskTexture(nativeInstance, mRtEffectMaskTexture);
    }

    public CommonParameter getCommonParameter() {
        // Native values overwrite the held object before it is returned, so edits not yet flushed
        // are lost; each call returns the same instance.
        nGetCommonParameter(nativeInstance, mCommonParameter);
        return mCommonParameter;
    }

    /*****************************************
     **************** 初始化 begin ************
     ****************************************/

    /**
     * 设置实时美颜效果监听器
     *
     * @param MTRtEffectListener 监听器
     */
    public void setRtEffectListener(MTRtEffectListener MTRtEffectListener) {
        // The field and the native call receive the same argument, null included.
        this.mRtEffectListener = MTRtEffectListener;
        nSetMTRtEffectListener(nativeInstance, MTRtEffectListener);
    }

    /**
     * 初始化实时美颜引擎
     */
    public void init() {
        // Only forwards to native; the Java code enforces no order between init, loading configs
        // and rendering.
        nInit(nativeInstance);
    }

    /**
     * 设备图片方向
     */
    public void setDeviceOrientation(int deviceOrientation) {
        // The orientation is passed unchanged, with no range check on the Java side.
        nSetDeviceOrientation(nativeInstance, deviceOrientation);
    }

    /**
     * Arguments are passed in the order of the native signature: format, width, height, stride
     * and align.
     */
    public void setImageWithByteBuffer(ByteBuffer data, int format, int width, int height, int stride, int align) {
        // No size check against the buffer capacity is done on the Java side.
        nSetImageWithByteBuffer(nativeInstance, data, format, width, height, stride, align);
    }

    public void setImagePixelsData(byte[] data, int format, int width, int height, int stride, int align) {
        // Same parameter order as the ByteBuffer variant, but the pixels come in a Java byte
        // array.
        nSetImagePixelsData(nativeInstance, data, format, width, height, stride, align);
    }

    public void setBodyMaskData(byte[] data, int width, int height) {
        // Mask bytes and size go to native unchecked.
        nSetBodyMaskData(nativeInstance, data, width, height);
    }

    public void setBodySegmentDataWithBytebuffer(ByteBuffer data, int format, int width, int height, int align) {
        // Like setImageWithByteBuffer but without a stride argument.
        nSetBodySegmentDataWithBytebuffer(nativeInstance, data, format, width, height, align);
    }

    public void setSkinSegmentData(ByteBuffer data, int width, int height) {
        // Skin segmentation buffer and size go to native unchecked.
        nSetSkinSegmentData(nativeInstance, data, width, height);
    }

    /**
     * 传入Face数据结构
     */
    public void setFaceData(MTRtEffectFaceData faceData) {
        // A null faceData is sent as handle 0 instead of throwing.
        nSetFaceData(nativeInstance, faceData != null ? faceData.nativeInstance() : 0);
    }

    /**
     * 传入Face2D数据结构
     */
    public void setFace2DStructData(final int sourceImage_w,
                                    final int landmark_frame_w,
                                    final int input_angle,
                                    long pMTFacePoint,
                                    long pMTFaceTrack,
                                    int detect_num,
                                    long pMTFace_action,
                                    long pMTFace_attri) {
        // The long arguments pass through as raw values; Java neither reads nor checks them.
        nSetFace2DStructData(nativeInstance,
                sourceImage_w, landmark_frame_w, input_angle,
                pMTFacePoint, pMTFaceTrack, detect_num,
                pMTFace_action, pMTFace_attri);
    }

    /**
     * 传入Face3D数据结构
     */
    public void setFace3DStructData(final int sourceImage_w, final int landmark_frame_w,
                                    final int input_angle,
                                    long MTFaceBase, long pMTFaceTrack, int detect_num,
                                    long pMTImageSize_ori, long pMTFace_action, long pMTFace_attri) {
        // Same pass-through as the 2D variant, with the extra pMTImageSize_ori value.
        nSetFace3DStructData(nativeInstance, sourceImage_w, landmark_frame_w,
                input_angle, MTFaceBase, pMTFaceTrack, detect_num, pMTImageSize_ori,
                pMTFace_action, pMTFace_attri);
    }

    /**
     * 加载美颜滤镜配置表
     *
     * @param configJsonPath 美颜滤镜路径
     */
    public boolean loadBeautyConfig(String configJsonPath) {
        // The native boolean is returned directly; a failed load gives false rather than an
        // exception here.
        return nLoadBeautyConfig(nativeInstance, configJsonPath);
    }

    /**
     * 加载Filter滤镜配置表
     */
    public boolean loadFilterConfig(String configJsonPath) {
        // Returns the native result unchanged, as loadBeautyConfig does.
        return nLoadFilterConfig(nativeInstance, configJsonPath);
    }


    /**
     * 设置内部的各功能Filter的状态效果，通过序列号
     */
    public void setFilterStatusAtIndex(boolean status, int inType) {
        // The boolean that nSetFilterStatusAtIndex returns is dropped, so the caller gets no
        // result flag.
        nSetFilterStatusAtIndex(nativeInstance, status, inType);
    }

    /**
     * 设置内部的各功能Filter的状态效果，通过ConfigFile里面的名字
     */
    public void setFilterStatusAtName(boolean status, String inFilterName) {
        // As with the index variant, the native boolean is dropped.
        nSetFilterStatusAtName(nativeInstance, status, inFilterName);
    }
    /**
     * 是否需要Face算法参与
     *
     * @return true      需要
     */
    public boolean isNeedFaceDetector() {
        // Queried from native on every call; nothing is cached in Java.
        return nGetIsNeedFaceDetector(nativeInstance);
    }


    /**
     * 是否需要BodySegment算法参与
     *
     * @return true      需要
     */
    public boolean isNeedBodySegmentDetector() {
        // Also queried fresh from native each time.
        return nGetIsNeedBodySegment(nativeInstance);
    }

    /**
     * 释放线程和资源
     */
    public void release() {
        // Forwards to nRelease; this is a different native call from the nFinalizer made in
        // finalize.
        nRelease(nativeInstance);
    }

    /**
     * 绘制到一张纹理上
     */
    @WorkerThread
    public int renderToTexture(int textureName, int textureWidth, int textureHeight, int outTextureName, int outputWidth, int outputHeight) {
        // Returns the native result unchanged; the @WorkerThread annotation marks it, like the other texture
        // calls, for the thread that owns the GL context.
        return nRenderToOutTexture(nativeInstance, textureName, textureWidth, textureHeight, outTextureName, outputWidth, outputHeight);
    }

    /**
     * Native counterparts of the public wrappers, each taking the handle first.
     */
    private native void nSetRtEffectMaskTexture(long nativeInstance, RtEffectMaskTexture inRtEffectMaskTexture);
    private native boolean nLoadBeautyConfig(long nativeInstance, String configJsonPath);
    private native boolean nLoadFilterConfig(long nativeInstance, String configJsonPath);


    /**
     * 绘制到一张纹理上
     */
    private native int nRenderToOutTexture(long nativeInstance, int textureName, int textureWidth, int textureHeight, int outTextureName, int outputWidth, int outputHeight);

    /**
     * 设备等级
     *
     * @param deviceGradeType 设备等级
     */
    public void setDeviceGrade(final DeviceGrade deviceGradeType) {
        // Sent as the ordinal, so DeviceGrade_Middle becomes 2.
        nSetDeviceGrade(nativeInstance, deviceGradeType.ordinal());
    }

    /**
     * Both ints are enum ordinals, and the returned long becomes nativeInstance.
     */
    private native long nCreate(int inType, int iDeviceType);

    private native void nFinalizer(long paramLong);

    private native void nSetMTRtEffectListener(long nativeInstance, MTRtEffectListener instance);

    private native void nInit(long nativeInstance);

    private native void nSetRtEffectConfig(long nativeInstance, RtEffectConfig inRtEffectConfig);

    private native void nSetCommonParameter(long nativeInstance, CommonParameter commonParameter);

    private native void nSetDeviceGrade(long nativeInstance, int deviceGradeType);

    private native void nGetRtEffectConfig(long nativeInstance, RtEffectConfig outRtEffectConfig);

    private native void nGetRtEffectMaskTexture(long nativeInstance, RtEffectMaskTexture outRtEffectMaskTexture);

    private native void nGetCommonParameter(long nativeInstance, CommonParameter commonParameter);

    private native void nSetImageWithByteBuffer(long nativeInstance, ByteBuffer inByteBuffer, int format, int width, int height, int stride, int align);

    private native void nSetImagePixelsData(long nativeInstance, byte[] inPtr, int format, int width, int height, int stride, int align);

    private native void nSetBodyMaskData(long nativeInstance, byte[] maskData, int width, int height);

    private native void nSetBodySegmentDataWithBytebuffer(long nativeInstance, ByteBuffer inByteBuffer, int format, int width, int height, int align);

    private native void nSetSkinSegmentData(long nativeInstance, ByteBuffer skinData, int width, int height);

    private native void nSetFaceData(long nativeInstance, long faceData);

    private native void nSetDeviceOrientation(long nativeInstance, int deviceOrientation);

    private native void nSetFace3DStructData(long nativeInstance, final int sourceImage_w, final int landmark_frame_w,
                                             final int input_angle,
                                             long MTFaceBase, long pMTFaceTrack, int detect_num,
                                             long pMTImageSize_ori, long pMTFace_action, long pMTFace_attri);

    private native void nSetFace2DStructData(long nativeInstance,
                                             final int sourceImage_w, final int landmark_frame_w, final int input_angle,
                                             long pMTFacePoint, long pMTFaceTrack, int detect_num,
                                             long pMTFace_action, long pMTFace_attri);


    private native boolean nGetIsNeedFaceDetector(long nativeInstance);


    private native boolean nGetIsNeedBodySegment(long nativeInstance);


    private native void nSetAnattaParameter(long nativeInstance, AnattaParameter anattaParameter);

    private native void nGetAnattaParameter(long nativeInstance, AnattaParameter anattaParameter);

    private native void nRelease(long nativeInstance);

    private native void nSetNevusMaskTexture(long nativeInstance, int fboId, int fboWidth, int fboHeight);

    /**
     * dataType is the 1 to 6 code chosen by the switch in setExternalTexture.
     */
    private native void nSetExternalTexture(long nativeInstance, int fboId, int fboWidth, int fboHeight, int dataType, int fboType);

    /**
     * dataType is the 1 to 6 code from setExternalData, and pixFormat carries its dataTypeFormat.
     */
    private native void nSetExternalData(long nativeInstance, ByteBuffer buffer, int width, int height, int dataType, int fboType, int pixFormat);

    private native void nSetBodyTexture(long nativeInstance, int fboId, int fboWidth, int fboHeight);

    private native boolean nSetFilterStatusAtIndex(long nativeInstance, boolean status, int inType);

    private native boolean nSetFilterStatusAtName(long nativeInstance, boolean status, String inFilterName);

    /*****************************************
     **************** 接口 begin **************
     ****************************************/

    /**
     * 刷新高级美颜参数
     */
    public void flushAnattaParameter(){
        // Sends the held AnattaParameter; edits on the object from getAnattaParameter reach native
        // only here.
        nSetAnattaParameter(nativeInstance, mAnattaParameter);
    }

    public AnattaParameter getAnattaParameter() {
        // Fills the held object from native before returning it, so edits not yet flushed are
        // overwritten.
        nGetAnattaParameter(nativeInstance, mAnattaParameter);
        return mAnattaParameter;
    }

    public RtEffectMaskTexture getRtEffectMaskTexture() {
        // Returns the held object without reading native state; changes need
        // flushRtEffectMaskTexture.
        return mRtEffectMaskTexture;
    }

    public RtEffectConfig getRtEffectConfig() {
        // Returns the held object without reading native state; changes need flushRtEffectConfig.
        return mRtEffectConfig;
    }

    /**
     * 设置痣/胎记的自定义Mask纹理
     *
     * @param fboId            mask纹理材质id
     * @param nevusTextureWith 纹理宽
     * @param nevusTextureHeight 纹理高
     */
    @WorkerThread
    public void setNevusMaskTexture(int fboId, int nevusTextureWith, int nevusTextureHeight) {
        // Id and size go to native without checks.
        nSetNevusMaskTexture(nativeInstance, fboId, nevusTextureWith, nevusTextureHeight);
    }

    /**
     * {@link #setNevusMaskTexture(int, int, int)}
     */
    public void setExternalTexture(int fboId, int fboWidth, int fboHeight, RtEffectExternDataType dataType, int fboType) {
        // Maps each data type to a fixed code from 1 to 6 that equals its ordinal, so SkinMask
        // sends 5. kExternDataType_UnKnown falls to default, where it is only logged and native is
        // not called. A null dataType throws NullPointerException from the switch itself.
        switch (dataType) {
            case kExternDataType_Common1: {
                nSetExternalTexture(nativeInstance, fboId, fboWidth, fboHeight, 1, fboType);
            }
            // Each break ends its case after the single native call; without it control would fall
            // into the next case and call native again with the next code.
            break;
            case kExternDataType_Common2: {
                nSetExternalTexture(nativeInstance, fboId, fboWidth, fboHeight, 2, fboType);
            }
            break;
            case kExternDataType_Common3: {
                nSetExternalTexture(nativeInstance, fboId, fboWidth, fboHeight, 3, fboType);
            }
            break;
            case kExternDataType_NevusMask: {
                nSetExternalTexture(nativeInstance, fboId, fboWidth, fboHeight, 4, fboType);
            }
            break;
            case kExternDataType_SkinMask: {
                nSetExternalTexture(nativeInstance, fboId, fboWidth, fboHeight, 5, fboType);
            }
            break;
            case kExternDataType_FleckMask: {
                nSetExternalTexture(nativeInstance, fboId, fboWidth, fboHeight, 6, fboType);
            }
            break;
            default: {
                Log.e(TAG, "setExternalData: dataType = " + dataType);
            }
            break;
        }
    }

    /**
     * {@link #setExternalTexture(int, int, int, RtEffectExternDataType, int)}
     *
     * @param dataTypeFormat 数据格式, 0为默认格式
     */
    public void setExternalData(ByteBuffer inByteBuffer, int width, int height, RtEffectExternDataType dataType, int fboType, int dataTypeFormat) {
        // Uses the same 1 to 6 codes as setExternalTexture and passes dataTypeFormat as the final
        // native argument. UnKnown is logged with no native call, and a null dataType throws
        // NullPointerException.
        switch (dataType) {
            case kExternDataType_Common1: {
                nSetExternalData(nativeInstance, inByteBuffer, width, height, 1, fboType, dataTypeFormat);
            }
            break;
            case kExternDataType_Common2: {
                nSetExternalData(nativeInstance, inByteBuffer, width, height, 2, fboType, dataTypeFormat);
            }
            break;
            case kExternDataType_Common3: {
                nSetExternalData(nativeInstance, inByteBuffer, width, height, 3, fboType, dataTypeFormat);
            }
            break;
            case kExternDataType_NevusMask: {
                nSetExternalData(nativeInstance, inByteBuffer, width, height, 4, fboType, dataTypeFormat);
            }
            break;
            case kExternDataType_SkinMask: {
                nSetExternalData(nativeInstance, inByteBuffer, width, height, 5, fboType, dataTypeFormat);
            }
            break;
            case kExternDataType_FleckMask: {
                nSetExternalData(nativeInstance, inByteBuffer, width, height, 6, fboType, dataTypeFormat);
            }
            break;
            default: {
                Log.e(TAG, "setExternalData: dataType = " + dataType);
            }
            break;
        }
    }

    public void setExternalData(ByteBuffer inByteBuffer, int width, int height, RtEffectExternDataType dataType, int fboType) {
        // Fills in format 0.
        setExternalData(inByteBuffer, width, height, dataType, fboType, 0);
    }

    public void setExternalData(ByteBuffer inByteBuffer, int width, int height, RtEffectExternDataType dataType) {
        // Fills in fboType 0, and through the overload above, format 0.
        setExternalData(inByteBuffer, width, height, dataType, 0);
    }

    public void setExternalTexture(ByteBuffer inByteBuffer, int width, int height, RtEffectExternDataType dataType) {
        // Goes through setExternalData with fboType 0 and format 0, so the buffer takes the data
        // path rather than nSetExternalTexture.
        setExternalData(inByteBuffer, width, height, dataType, 0);
    }

    /**
     * 设置身体背景mask纹理
     */
    @WorkerThread
    public void setBodyTexture(int fboId, int fboWidth, int fboHeight) {
        // Id and size go to native without checks.
        nSetBodyTexture(nativeInstance, fboId, fboWidth, fboHeight);
    }
}
