package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.pipeline;

import android.content.Context;

import com.lanvaria.library.common.util.AppContextHolder;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.library.engine.lifecycle.a_2;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.input.camerainput.e_2;
import com.renvozo.library.renderarch.arch.input.camerainput.f;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BlurRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.DarkCornerRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.MTFilterRendererProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

/**
 * Makeup 渲染工厂
 */

public class RenderManager {
    private MTFilterRendererProxy filterProxy;
    private DarkCornerRenderer makeupRenderer;
    private BlurRenderer lutRenderer;
    private BeautyEffectProxy faceRenderer; // 渲染节点
    private Context context;

    public RenderManager(Context context) {
        this.context = context;
    }


    public BeautyEffectProxy getRenderer() {
        return faceRenderer;
    }


    /**
     * 任一渲染效果处于开启状态时返回 true
     */
    public boolean isBusy() {
        return makeupRenderer.isEnabled() || lutRenderer.isEnabled() ||
                faceRenderer.hasAnyBeautyEnabled()|| filterProxy.filterApplied;
    }

    /**
     * 创建渲染管线并注册各渲染器
     */
    public e_2 buildPipeline(Context context, MTCamera.Builder mCamera, TextureRenderPipeline metadataDispatcher, a_2 lifecycleEglEngine, BeautyEffectProxy.CameraStateProvider cameraProvider) {
        f statistics = new f.e_2()
                .a(false)
                .a();
        e_2 mtCameraRenderManager = new e_2.d_2()
                .a(statistics)
                .a(lifecycleEglEngine)
                .a();

        //滤镜渲染代理
        filterProxy = new MTFilterRendererProxy.FilterRendererBuilder(this.context, mtCameraRenderManager,  lifecycleEglEngine)
                .setMirror(true)
                .setRotationMode(MTFilterRendererProxy.RotationModeEnum.FIXED)
                .build();
        mCamera.a(filterProxy);

        makeupRenderer = new DarkCornerRenderer.DarkCornerRendererBuilder(this.context, mtCameraRenderManager, lifecycleEglEngine)
                .setEnabled(BeautySettings.isDarkCornerEnabled(this.context))
                .build();
        mCamera.a(makeupRenderer);

        lutRenderer = new BlurRenderer.BlurRendererBuilder(this.context, mtCameraRenderManager, lifecycleEglEngine)
                .setEnabled(BeautySettings.isBlurEnabled(this.context))
                .build();
        mCamera.a(lutRenderer);

        // 渲染节点初始化
        faceRenderer = new BeautyEffectProxy(context, mtCameraRenderManager, cameraProvider);
        mCamera.a(faceRenderer);

        mtCameraRenderManager.a(new com.renvozo.library.c.a.m.b_2.b_3[]{faceRenderer.getRenderNode(), lutRenderer.getRenderNode(),
                makeupRenderer.getRenderNode(), filterProxy.getRenderNode()});

        metadataDispatcher.addNodes(faceRenderer, lutRenderer, makeupRenderer);
        mCamera.a(mtCameraRenderManager);
        mCamera.a(metadataDispatcher);
        return mtCameraRenderManager;
    }

    public void applyFilterDefault(FilterBean bean) {
        if (bean != null)
            this.filterProxy.applyFilter(bean.getFilterId(), 0, bean.getConfigPath(), bean.getMaterialPath(), bean.getDefaultAlpha()
            );
    }

    public void setLutEnabled(boolean enabled) {
        if (lutRenderer != null) {
            lutRenderer.setEnabled(enabled);
        }
    }

    public void setRotation(int rotation) {
        if (filterProxy != null)
            this.filterProxy.setStrength(rotation);
    }

    public void setMakeupEnabled(boolean enabled) {
        if (makeupRenderer != null) {
            makeupRenderer.setEnabled(enabled);
        }
    }

    public void applyFilter(FilterBean bean, int strength, int index) {
        if (this.filterProxy != null)
            this.filterProxy.applyFilter(bean.getFilterId(), 0, bean.getConfigPath(), bean.getMaterialPath(), strength
                    );
    }

    public void setMode(int normal) {
        if (faceRenderer != null)
            this.faceRenderer.setSmoothSkinLevel(normal);
    }

    public void setIntensity(float v) {
        if (faceRenderer != null)
            this.faceRenderer.setFaceColorAlpha(v);
    }

    public void setScaleType(boolean isPreview, MTRtEffectRender.MTFilterScaleType previewScaleType) {
        if (faceRenderer != null)
            this.faceRenderer.updatePreviewConfig(isPreview, previewScaleType);
    }

    public void setEffectsEnabled(boolean isEnabled) {
        try {
            if (isEnabled) {
                this.makeupRenderer.setEnabled(BeautySettings.isDarkCornerEnabled(
                        AppContextHolder.getContext()));
                this.lutRenderer.setEnabled(BeautySettings.isBlurEnabled(
                        AppContextHolder.getContext()));
            } else {
                this.makeupRenderer.setEnabled(false);
                this.lutRenderer.setEnabled(false);
            }
            this.faceRenderer.setEnabled(isEnabled);
            this.filterProxy.setEnabled(isEnabled);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
