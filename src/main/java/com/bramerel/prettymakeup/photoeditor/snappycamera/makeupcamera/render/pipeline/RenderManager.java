/*
 * Builds the camera render pipeline from four renderers (a filter proxy, a dark-corner renderer, a
 * blur renderer and a beauty-effect proxy), registers them with the camera builder, the render
 * manager and the metadata dispatcher, and keeps them for later adjustment. The renderer fields
 * are assigned only in buildPipeline, so every other method acts on the renderers of the last
 * build, and most setters skip the call while their renderer is null. Dark-corner and blur states
 * come from BeautySettings both at build time and when effects are re-enabled.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.pipeline;

import android.content.Context;

import com.lanvaria.library.common.util.AppContextHolder;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;
import com.renvozo.library.renderarch.arch.input.camerainput.RenderFpsManager;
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
    /**
     * buildPipeline uses this context for the filter, dark-corner and blur renderers, while the
     * beauty proxy gets the context passed to buildPipeline.
     */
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
        // Reads all four renderers without null checks, so it relies on buildPipeline having run.
        // The filter counts only through the proxy's hasFilter flag.
        return makeupRenderer.isEnabled() || lutRenderer.isEnabled() ||
                faceRenderer.hasAnyBeautyEnabled()|| filterProxy.hasFilter;
    }

    /**
     * 创建渲染管线并注册各渲染器
     */
    public MTCameraRenderManager buildPipeline(Context context, MTCamera.Builder mCamera, TextureRenderPipeline metadataDispatcher, CustomLifecycleEglEngine lifecycleEglEngine, BeautyEffectProxy.CameraStateProvider cameraProvider) {
        RenderFpsManager statistics = new RenderFpsManager.FpsManagerBuilder()
                .setLogFps(false)
                .build();
        MTCameraRenderManager mtCameraRenderManager = new MTCameraRenderManager.Builder()
                .setDataCollector(statistics)
                .setEglCore(lifecycleEglEngine)
                .build();

        //滤镜渲染代理
        filterProxy = new MTFilterRendererProxy.Builder(this.context, mtCameraRenderManager,  lifecycleEglEngine)
                .setExtraOption(true)
                .setRotationMode(MTFilterRendererProxy.RotationModeEnum.FIXED)
                .build();
        // Camera nodes are added in the order filter, dark corner, blur, beauty, then the render
        // manager and the metadata dispatcher last.
        mCamera.addNode(filterProxy);

        makeupRenderer = new DarkCornerRenderer.DarkCornerRendererBuilder(this.context, mtCameraRenderManager, lifecycleEglEngine)
                .setEnabled(BeautySettings.isDarkCornerOn(this.context))
                .build();
        mCamera.addNode(makeupRenderer);

        lutRenderer = new BlurRenderer.BlurRendererBuilder(this.context, mtCameraRenderManager, lifecycleEglEngine)
                .setEnabled(BeautySettings.isBlurOn(this.context))
                .build();
        mCamera.addNode(lutRenderer);

        // 渲染节点初始化
        faceRenderer = new BeautyEffectProxy(context, mtCameraRenderManager, cameraProvider);
        mCamera.addNode(faceRenderer);

        // Effects are registered with the render manager in the order beauty, blur, dark corner,
        // filter, which differs from the camera node order.
        mtCameraRenderManager.addEffects(new com.renvozo.library.c.a.dispatch.RendererManager.Renderer[]{faceRenderer.getRenderNode(), lutRenderer.getRenderNode(),
                makeupRenderer.getRenderNode(), filterProxy.getRenderNode()});

        // Only three renderers go to the dispatcher, in the order beauty, blur, dark corner. Its
        // process method reads an extra bitmap after the third node, which here is the dark-corner
        // renderer when all three have a render node.
        metadataDispatcher.addNodes(faceRenderer, lutRenderer, makeupRenderer);
        mCamera.addNode(mtCameraRenderManager);
        mCamera.addNode(metadataDispatcher);
        return mtCameraRenderManager;
    }

    /**
     * Null beans are ignored, but filterProxy is not checked, so this needs buildPipeline first.
     * Strength comes from the bean's own filter alpha.
     */
    public void applyFilterDefault(FilterBean bean) {
        if (bean != null)
            this.filterProxy.applyFilter(bean.getFilterId(), 0, bean.getOnlineConfigPath(), bean.getOnlineMaterialPath(), bean.getFilterAlpha()
            );
    }

    public void setLutEnabled(boolean enabled) {
        if (lutRenderer != null) {
            lutRenderer.setEnabled(enabled);
        }
    }

    /**
     * Passes the value to the filter proxy's setFilterAlpha; nothing happens before buildPipeline.
     */
    public void setRotation(int rotation) {
        if (filterProxy != null)
            this.filterProxy.setFilterAlpha(rotation);
    }

    public void setMakeupEnabled(boolean enabled) {
        if (makeupRenderer != null) {
            makeupRenderer.setEnabled(enabled);
        }
    }

    /**
     * Same call as applyFilterDefault but with the caller's strength instead of the bean's alpha.
     * The bean must not be null.
     */
    public void applyFilter(FilterBean bean, int strength, int index) {
        if (this.filterProxy != null)
            this.filterProxy.applyFilter(bean.getFilterId(), 0, bean.getOnlineConfigPath(), bean.getOnlineMaterialPath(), strength
                    );
    }

    /**
     * The value becomes the beauty proxy's smooth-skin level.
     */
    public void setMode(int normal) {
        if (faceRenderer != null)
            this.faceRenderer.setSmoothSkinLevel(normal);
    }

    /**
     * The value becomes the beauty proxy's face-color alpha.
     */
    public void setIntensity(float v) {
        if (faceRenderer != null)
            this.faceRenderer.setFaceColorAlpha(v);
    }

    public void setScaleType(boolean isPreview, MTRtEffectRender.MTFilterScaleType previewScaleType) {
        if (faceRenderer != null)
            this.faceRenderer.updatePreviewConfig(isPreview, previewScaleType);
    }

    /**
     * Disabling turns all four renderers off. Enabling turns the beauty and filter renderers on
     * but sets dark corner and blur from BeautySettings, so a setting that is off stays off. A
     * null renderer throws inside the try, which skips the setters after it and only prints the
     * exception; before buildPipeline nothing changes.
     */
    public void setEffectsEnabled(boolean isEnabled) {
        try {
            if (isEnabled) {
                this.makeupRenderer.setEnabled(BeautySettings.isDarkCornerOn(
                        AppContextHolder.getContext()));
                this.lutRenderer.setEnabled(BeautySettings.isBlurOn(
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
