/*
 * Runs a real-time beauty effect over camera preview frames and over single pictures. The
 * constructor chooses a device platform type and grade and builds the renderer. onGlResourcesInit
 * then runs init, loads the beauty config, reapplies stored settings and pushes camera facing and
 * preview ratio, while onGlResourcesRelease tears the renderer down. The public setters edit the
 * renderer's shared parameter object and flush it. Preview frames arrive through the
 * ProxyBeautyRenderer node, and renderPicture does its own init, render and release, then flags
 * that the next preview frame must initialise again.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.MTRtEffectFaceData;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.core.types.FaceData;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BeautyPresenter.BeautyItem;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.FaceParamApplier;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.BeautyMagicTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.constants.BeautyConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.DeviceInfoHelper.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;

/**
 * This wraps the beauty renderer for the camera pipeline. The renderer is built in the
 * constructor, released in onGlResourcesRelease and initialised again in onGlResourcesInit.
 */
public class BeautyEffectProxy extends AbstractCameraRenderer {
    /**
     * Also returned as the render node's name by ProxyBeautyRenderer.getName.
     */
    private static final String LOG_TAG = "MTRTEffectRendererProxy";
    /**
     * 美颜渲染者
     */
    private volatile MTRtEffectRender effectRender;
    /**
     * 是否初始化完成{@link #initRenderer()}
     */
    private boolean initialized = false;
    //需要在onGlResourcesInit的时候init
    private volatile boolean needsGlInit;
    /**
     * Reused buffer that FaceParamApplier fills, both for camera face callbacks and for
     * renderPicture.
     */
    private MTRtEffectFaceData effectFaceData = new MTRtEffectFaceData();
    /**
     * 人脸信息
     */
    private FaceData faceData = new FaceData();
    /**
     * 美颜渲染主节点
     */
    private ProxyBeautyRenderer beautyRenderer;
    /**
     * 摄像头信息提供者
     */
    private CameraStateProvider stateProvider;
    /**
     * Used for the device grade lookup and for reading stored settings; it is assigned before
     * configureRenderer runs, which depends on it.
     */
    private Context context2;

    /**
     * With no camera-state provider, initRenderer skips pushing front-camera and preview-ratio
     * settings.
     */
    public BeautyEffectProxy(Context context) {
        this(context, null);
    }

    /**
     * 美颜特效处理
     */
    public BeautyEffectProxy(Context context, CameraStateProvider stateProvider) {
        // Builds without a camera render manager.
        this(context, null, stateProvider);
    }

    public BeautyEffectProxy(Context context, MTCameraRenderManager cameraInput, CameraStateProvider stateProvider) {
        super(context, cameraInput, null, true);
        beautyRenderer = new ProxyBeautyRenderer();
        this.stateProvider = stateProvider;
        this.context2 = context;
        // The render node's isEnabled delegates to this flag, so the node starts enabled.
        setEnabled(true);
        // Must come after context2 is set, since the device grade is read from it.
        configureRenderer();
    }

    /**
     * Returns null only when the renderer is missing; otherwise a fixed asset-relative path.
     * loadBeautyConfig is its only caller.
     */
    private String getBeautyConfigPath() {
        if (effectRender == null) {
            return null;
        }
        return "bm/configuration_beauty.plist";
    }

    /**
     * The flag is set before the renderer calls because loadBeautyConfig and
     * applyPersistedSettings return at once while it is false. Order matters: init, then config,
     * then stored settings, then camera config.
     */
    private void initRenderer() {
        synchronized (this) {
            initialized = true;
        }
        if (effectRender != null) {
            effectRender.init();
            loadBeautyConfig();
            applyPersistedSettings();
            if (stateProvider != null) {
                updatePreviewConfig(stateProvider.isFrontCamera(), stateProvider.getPreviewRatioType());
            }
        }
    }

    /**
     * 配置美颜渲染者
     */
    private void configureRenderer() {
        //设置渲染中使用的机器类型
        MTRtEffectRender.MTRTDevicePlatformType PlatformType = MTRtEffectRender.MTRTDevicePlatformType.Others;
        // Models are matched by exact string; anything unlisted, or an empty model, keeps Others.
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            switch (model) {
                case "OPPO R9s Plus":
                    PlatformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_R9sPlus;
                    break;
                case "OPPO A59s":
                    PlatformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_A59s;
                    break;
                case "OPPO A57":
                    PlatformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_A57;
                    break;
                case "OPPO A37m":
                    PlatformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_a37;
                    break;
                case "vivo X20A":
                    PlatformType = MTRtEffectRender.MTRTDevicePlatformType.VIVO_x20a;
                    break;
            }
        }

        // Defaults to high; a grade level of 0 gives low, 1 gives middle, and any other value,
        // e.g. 2, keeps high.
        MTRtEffectRender.DeviceGrade deviceGrade = MTRtEffectRender.DeviceGrade.DeviceGrade_Hight;
        // 0 为低端机，1 为中端机，其他为高端机
        int gradeLevel = ScreenUtils.getDeviceGradeLevel(context2);
        //机器等级
        if (gradeLevel == 0) {
            deviceGrade = MTRtEffectRender.DeviceGrade.DeviceGrade_Low;
        } else if (gradeLevel == 1) {
            deviceGrade = MTRtEffectRender.DeviceGrade.DeviceGrade_Middle;
        }
        //实例化美颜渲染者
        effectRender = new MTRtEffectRender(MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ, PlatformType);
        //设置默认美颜参数
        effectRender.flushAnattaParameter();
        //设置机器等级
        effectRender.setDeviceGrade(deviceGrade);
    }

    /**
     * Does nothing before initRenderer has run; the load result is only logged.
     */
    private synchronized void loadBeautyConfig() {
        if (!initialized) {
            return;
        }
        String beautyPath = getBeautyConfigPath();
        boolean result = effectRender.loadBeautyConfig(beautyPath);
        LogUtils.logVerbose(LOG_TAG, "beautyPath = " + beautyPath + ", result :" + result);
    }

    /**
     * Done under the same lock as the initialized flag. The mask texture is cleared before
     * release, and the effectRender reference is kept so initRenderer can init the same object
     * again.
     */
    private void releaseRenderer() {
        synchronized (this) {
            initialized = false;
            if (effectRender != null) {
                effectRender.setNevusMaskTexture(0, 0, 0);
                effectRender.release();
            }
        }
    }

    /**
     * Both config fields are written first, then flushed once so the renderer picks them up
     * together.
     */
    public void updatePreviewConfig(boolean isFrontCamera, MTRtEffectRender.MTFilterScaleType previewRatioType) {
        //当摄像机前后摄像头类型的变化
        effectRender.getRtEffectConfig().isFrontCamera = isFrontCamera;
        //预览比例
        effectRender.getRtEffectConfig().previewRatioType = previewRatioType;
        //刷新一下
        effectRender.flushRtEffectConfig();
    }

    /**
     * 亮眼
     *
     * @param brightEye 是否亮眼
     */
    public void setBrightEyeEnabled(boolean brightEye) {
        LogUtils.logErrorMessage(LOG_TAG, "brightEye :" + brightEye);
        // Each toggle setter follows this pattern: read the shared parameter object, set an alpha
        // and switch, then flush. Bright eye uses alpha 0.5 when on and 0 when off.
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        float alpha = brightEye ? 0.5f : 0.0f;
        anattaParameter.brightEyeAlpha = alpha;
        anattaParameter.brightEyeSwitch = brightEye;
        effectRender.flushAnattaParameter();
    }

    /**
     * 去眼袋
     *
     * @param removePouch 是否去眼袋
     */
    public void setRemovePouchEnabled(boolean removePouch) {
        LogUtils.logErrorMessage(LOG_TAG, "switchRemovePouch :" + removePouch);
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        // Pouch removal uses full strength 1.0 when on.
        float alpha = removePouch ? 1.0f : 0.0f;
        anattaParameter.removePouchAlpha = alpha;
        anattaParameter.removePouchSwitch = removePouch;
        effectRender.flushAnattaParameter();
    }

    /**
     * 美白牙齿
     *
     * @param isWhiteTeeth 是否美白
     */
    public void setWhiteTeethEnabled(boolean isWhiteTeeth) {
        LogUtils.logErrorMessage(LOG_TAG, "switchWhiteTeeth :" + isWhiteTeeth);
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        // Teeth whitening uses 0.8 when on.
        float alpha = isWhiteTeeth ? 0.8f : 0.0f;
        anattaParameter.whiteTeethAlpha = alpha;
        anattaParameter.whiteTeethSwitch = isWhiteTeeth;
        effectRender.flushAnattaParameter();
    }

    @Override
    public com.renvozo.library.c.a.dispatch.RendererManager.Renderer getRenderNode() {
        // Always the single node created in the constructor.
        return beautyRenderer;
    }

    /**
     * 切后台，释放资源
     */
    @Override
    public void onGlResourcesRelease() {
        LogUtils.logErrorMessage(LOG_TAG, "onReleaseGLResource.");
        // Clears initialized, so settings calls made until the next init are ignored by
        // applyPersistedSettings.
        releaseRenderer();
    }

    /**
     * 切到前台，init资源
     */
    @Override
    public void onGlResourcesInit() {
        LogUtils.logErrorMessage(LOG_TAG, "onInitGLResource.");
        // Re-runs the full init sequence, including reapplying stored settings.
        initRenderer();
    }

    /**
     * 是否一项美颜开启
     */
    public boolean hasAnyBeautyEnabled() {
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        // True if any of the five switches is on; e.g. smoothing and whitening off but teeth
        // whitening on gives true.
        return anattaParameter.faceColorSwitch || anattaParameter.blurSwitch
                || anattaParameter.brightEyeSwitch || anattaParameter.removePouchSwitch || anattaParameter.whiteTeethSwitch;
    }

    /**
     * Called from initRenderer after init; calls made before initialization return without reading
     * anything.
     */
    public void applyPersistedSettings() {
        if (!initialized) {
            return;
        }
        try {
            BeautyItem persistedSetting = new BeautyItem();
            // type selects which stored setting fillEffectState reads into the same reused
            // object. The order 1, 13, 11, 7, 10 maps to smooth, whiten, bright eye, pouch and
            // teeth. Any exception skips the remaining items, and it is only logged.
            persistedSetting.type = 1;
            BeautyMagicTools.fillEffectState(context2, persistedSetting);
            int skinToneIndex = persistedSetting.skinToneIndex;
            // Only the upper bound is checked; an index past the table's end leaves the current
            // level unchanged.
            if (skinToneIndex < BeautyConfig.skinSmoothLevels.length) {
                setSmoothSkinLevel(BeautyConfig.skinSmoothLevels[skinToneIndex]);
            }
            persistedSetting.type = 13;
            BeautyMagicTools.fillEffectState(context2, persistedSetting);
            skinToneIndex = persistedSetting.skinToneIndex;
            if (skinToneIndex < BeautyConfig.skinWhiteLevels.length) {
                setFaceColorAlpha(BeautyConfig.skinWhiteLevels[skinToneIndex]);
            }
            persistedSetting.type = 11;
            BeautyMagicTools.fillEffectState(context2, persistedSetting);
            setBrightEyeEnabled(persistedSetting.enabled);
            persistedSetting.type = 7;
            BeautyMagicTools.fillEffectState(context2, persistedSetting);
            setRemovePouchEnabled(persistedSetting.enabled);
            persistedSetting.type = 10;
            BeautyMagicTools.fillEffectState(context2, persistedSetting);
            setWhiteTeethEnabled(persistedSetting.enabled);
        } catch (Throwable th) {
            LogUtils.logThrowableOnly(LOG_TAG, th);
        }
    }

    /**
     * 美白
     *
     * @param alpha 渲染强度
     */
    public void setFaceColorAlpha(float alpha) {
        LogUtils.logErrorMessage(LOG_TAG, "changeSkinMode :" + alpha);
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        anattaParameter.faceColorAlpha = alpha;
        // The switch follows the alpha: exactly 0 turns whitening off, any other value turns it
        // on.
        anattaParameter.faceColorSwitch = alpha != 0.0f;
        effectRender.flushAnattaParameter();
    }

    /**
     * 磨皮
     *
     * @param alpha 渲染强度
     */
    public void setSmoothSkinLevel(@IntRange(from = 0, to = 100) int alpha) {
        LogUtils.logErrorMessage(LOG_TAG, "smoothSkin :" + alpha);
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        // The 0–100 level becomes a 0–1 blur strength, e.g. 40 gives 0.4 with the switch on; 0 or
        // below gives 0 and off.
        anattaParameter.blurAlpha = alpha > 0 ? alpha / 100f : 0f;
        anattaParameter.blurSwitch = alpha > 0;
        effectRender.flushAnattaParameter();
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        super.onFaceData(faceData);
        // The base class still receives the callback even when this one returns early.
        if (effectRender == null || faceData == null) {
            return;
        }
        // The field is replaced with a fresh converted copy on each callback before being copied
        // into the renderer.
        this.faceData = FaceDataConverter.convertFaceData(faceData);
        FaceParamApplier.fillFaceData(this.faceData, this.effectFaceData, effectRender);
    }

    /**
     * Synchronized with init and release. When renderPicture has released the renderer, the flag
     * makes this frame re-initialise before drawing, and it is cleared afterwards. With no
     * renderer, texWidth is returned.
     */
    public synchronized int renderToTexture(int tex2dID, int outputTex2dId,
                                            int texWidth, int texHeight, int previewDeg, int faceNum) {
        if (needsGlInit) {
            onGlResourcesInit();
            needsGlInit = false;
        }
        if (effectRender == null) {
            return texWidth;
        }
        return effectRender.renderToTexture(tex2dID, texWidth, outputTex2dId, texHeight, previewDeg, faceNum);
    }


    /**
     * {@link #renderToTexture(int, int, int, int, int, int)},美图图片
     */
    public int renderPicture(FaceData faceData, int srcTexId, int outputTextureId, int srcWidth, int srcHeight, int rotation, int faceNum) {
        if (effectRender == null) {
            // Without a renderer the output texture id comes back unchanged.
            return outputTextureId;
        }
        // Full init, including stored settings, is done around this one render. The face data used
        // is the caller's, not the last camera callback's.
        onGlResourcesInit();

        long startTime = System.currentTimeMillis();

        FaceParamApplier.fillFaceData(faceData, this.effectFaceData, effectRender);

        int res = effectRender.renderToTexture(srcTexId, outputTextureId, srcWidth, srcHeight, rotation, faceNum);

        onGlResourcesRelease();

        // 下一帧预览渲染前需要重新初始化
        needsGlInit = true;
        LogUtils.logErrorMessage(LOG_TAG, "outPicRender result fbo: " + res + " cost time :" + (System.currentTimeMillis() - startTime));
        return res;
    }


    /**
     * Adapter the render chain calls; its enabled state is the outer object's.
     */
    public final class ProxyBeautyRenderer implements com.renvozo.library.c.a.dispatch.RendererManager.Renderer {
        @Override
        public boolean isEnabled() {
            return BeautyEffectProxy.this.isEnabled();
        }

        @Override
        public int renderFrame(int texID,
                     int frameWidth, int frameHeight, int outTex,
                     int previewDegree, int previewFaceCount) {
            // Forwards each frame to the outer synchronized renderToTexture, so the re-init check
            // applies to every preview frame.
            return renderToTexture(texID, frameWidth, frameHeight, outTex, previewDegree, previewFaceCount);
        }

        @Override
        public String toString() {
            // Returns the tag rather than a name.
            return getTag();
        }

        @Override
        public String getTag() {
            return "MTBeautyRenderer";
        }

        @Override
        public String getName() {
            return LOG_TAG;
        }
    }

    /**
     * Supplies camera facing and preview ratio; they are read only when initRenderer runs.
     */
    public interface CameraStateProvider {
        boolean isFrontCamera();

        /**
         * 预览比例（16/9 4/3 1/1...）
         */
        MTRtEffectRender.MTFilterScaleType getPreviewRatioType();
    }
}
