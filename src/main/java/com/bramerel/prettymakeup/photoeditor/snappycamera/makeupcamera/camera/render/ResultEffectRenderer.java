/*
 * Applies a chosen filter to frames in the result page's render chain. Instances come only from
 * ResultEffectBuilder, whose enabled value (false by default) goes to the base class. applyFilter
 * parses the bean's plist, sets effectEnabled and may hand new filter data to the filter renderer.
 * ResultRendererAdapter, the node returned by getRenderNode, draws with the filter only while
 * effectEnabled is true. Converted face data is passed to the filter renderer, and face detection
 * is reported as unavailable.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.core.types.FaceData;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.renvozo.render.OldFilterRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

/**
 * 结果页滤镜
 */
public class ResultEffectRenderer extends AbstractCameraRenderer {
    /**
     * 滤镜渲染者
     */
    @Nullable
    private OldFilterRender filterRender;
    /**
     * 滤镜渲染adapter
     */
    private final ResultRendererAdapter resultRenderer = new ResultRendererAdapter();

    /**
     * Private, so build is the only way to create one; the filter renderer is created here and
     * stays set.
     */
    private ResultEffectRenderer(@NonNull ResultEffectBuilder renderBuilder) {
        super(renderBuilder.context, renderBuilder.cameraInput, renderBuilder.cameraListener, renderBuilder.enabled);
        filterRender = new OldFilterRender();
    }

    @Override
    public com.renvozo.library.c.a.dispatch.RendererManager.Renderer getRenderNode() {
        return resultRenderer;
    }

    @Override
    public boolean isFaceDetectAvailable() {
        // Always false, whatever filter is set.
        return false;
    }

    @Override
    public void onGlResourcesRelease() {
        // Only the GL resources are released here. onGlResourcesInit is empty, so the renderer gets no
        // explicit re-init.
        super.onGlResourcesRelease();
        if (filterRender != null) {
            filterRender.glRelease();
        }
    }

    @Override
    public void onGlResourcesInit() {
    }

    /**
     * Metadata from the processing state is ignored here.
     */
    @Override
    public void onMetadataReceived(ProcessState processState) {
    }

    /**
     * 设置滤镜
     */
    public void applyFilter(FilterBean filterBean) {
        if (filterRender != null) {
            // effectEnabled is used as the switch for whether a filter is drawn at all. It is false
            // when there is no filter or no plist path, and the adapter then passes frames
            // through.
            effectEnabled = true;
            // A null bean or an empty config path turns drawing off; the filter data already set
            // is left in place.
            if (filterBean == null || TextUtils.isEmpty(filterBean.getOnlineConfigPath())) {
                effectEnabled = false;
            } else {
                // The config path is resolved against the application's assets.
                MteDict plist = new MtePlistParser().parse(filterBean.getOnlineConfigPath(), BaseApplication.getApplication().getResources().getAssets());
                if (plist != null) {
                    // Filter data is applied only when the plist's first entry does not enable
                    // online filtering. Otherwise, and when parsing returns null, the previous
                    // filter data stays set even though effectEnabled is true.
                    if (!((MteDict) plist.objectForIndex(0)).booleanValueForKey("EnableFilterOnline")) {
                        // The filter path, config path and id all come from the bean.
                        FilterData filterData = FilterDataHelper.parserFilterData(filterBean.getFilterPath(), filterBean.getOnlineConfigPath(), filterBean.getFilterId(), 0);
                        filterRender.setFilterData(filterData);
                    }
                }
            }
        }
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        super.onFaceData(faceData);
        // Conversion happens before the filterRender check, so it runs even when there is no
        // renderer to receive it.
        FaceData modifiedFace = FaceDataConverter.convertFaceData(faceData);
        if (filterRender != null) {
            filterRender.setFaceData(modifiedFace);
        }
    }

    public class ResultRendererAdapter implements com.renvozo.library.c.a.dispatch.RendererManager.Renderer {
        @Override
        public boolean isEnabled() {
            return ResultEffectRenderer.this.isEnabled();
        }

        @Override
        public int renderFrame(int cameraTextId, int previewTexId, int previewWidth, int previewHeight, int degree, int facingIds) {
            // Without a renderer, or with the effect off, the width is returned and nothing is
            // drawn.
            if (filterRender == null) {
                return previewWidth;
            }
            if (effectEnabled) {
                return filterRender.renderToTexture(cameraTextId, previewWidth, previewTexId, previewHeight, degree, facingIds);
            }
            return previewWidth;
        }

        @Override
        public String toString() {
            return getTag();
        }

        @Override
        public String getTag() {
            return "MTResultEffectRender";
        }

        @Override
        public String getName() {
            return "MTResultEffectRender";
        }

    }

    /**
     * The constructor copies these fields; enabled stays false unless setEnabled is called.
     */
    public static class ResultEffectBuilder {
        private Context context;
        private MTCameraRenderManager cameraInput;
        private CustomLifecycleEglEngine cameraListener;
        private boolean enabled = false;

        public ResultEffectBuilder(Context context,
                                   MTCameraRenderManager cameraInput, CustomLifecycleEglEngine cameraLifeEngine) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.cameraListener = cameraLifeEngine;
        }

        public ResultEffectRenderer build() {
            // Each call creates a new renderer with its own filter renderer.
            return new ResultEffectRenderer(this);
        }

        public ResultEffectBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            // Returns the builder so calls can be chained before build.
            return this;
        }
    }
}
