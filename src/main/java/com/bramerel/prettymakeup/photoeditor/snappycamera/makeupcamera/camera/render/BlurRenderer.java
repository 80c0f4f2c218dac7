/*
 * Runs camera frames through an MTBlurAlongRender, which receives face data from the
 * face-detection callback. The builder's enabled value becomes the base effectEnabled flag;
 * onGlResourcesInit creates the render object, initializes its filter and applies that flag.
 * onFaceData converts each face result with FaceDataConverter and passes it on, and BlurRenderNode
 * draws each frame, passing it through until the object exists.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;
import com.renvozo.render.MTBlurAlongRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;

/**
 * Blur renderer: it builds MTBlurAlongRender in onGlResourcesInit() and feeds it face data.
 */
public class BlurRenderer extends AbstractCameraRenderer {

    /**
     * One node for the renderer's lifetime; as an inner class it sees blurRender as it changes.
     */
    private final BlurRenderNode renderNode = new BlurRenderNode();
    @Nullable
    private MTBlurAlongRender blurRender;

    @Override
    public RendererManager.Renderer getRenderNode() {
        return renderNode;
    }

    @Override
    public void onGlResourcesInit() {
        // Each call replaces any earlier object, and the flag applied is whatever effectEnabled
        // holds at that moment, so an earlier setEffectEnabled task that found no object loses
        // nothing.
        blurRender = new MTBlurAlongRender();
        blurRender.initFilter();
        blurRender.setBlurAlongEnabled(isEffectEnabled());
    }

    @Override
    public boolean isFaceDetectAvailable() {
        // Overrides the base isFaceDetectAvailable() so the effectEnabled flag, not enabled, is reported.
        return effectEnabled;
    }

    private BlurRenderer(@NonNull BlurRendererBuilder builder) {
        // builder.enabled is passed as the base class's effectEnabled flag, so setEnabled on the
        // builder sets the initial mirror state and node enabling.
        super(builder.context, builder.cameraInput, builder.nodeConfig, builder.enabled);
    }

    @Override
    public void setEffectEnabled(boolean effectEnabled) {
        super.setEffectEnabled(effectEnabled);
        // The base flag changes immediately, while the render object's flag changes only when this
        // task runs on the render engine.
        renderConfig.getRenderEngine().postTask(() -> {
            if (blurRender != null) {
                blurRender.setBlurAlongEnabled(effectEnabled);
            }
        });
    }

    @Override
    public void onFaceData(MTFaceData mtFaceData) {
        // The base implementation is empty, so this call has no effect of its own.
        super.onFaceData(mtFaceData);
        // Face data that arrives before onGlResourcesInit() is dropped, not buffered.
        if (blurRender != null) {
            // Conversion runs on the callback's thread, once for every face result delivered.
            blurRender.setFaceData(FaceDataConverter.convertFaceData(mtFaceData));
        }
    }

    @Override
    public void onMetadataReceived(ProcessState data) {

    }

    public class BlurRenderNode implements RendererManager.Renderer {
        @Override
        public int renderFrame(int textureIn, int textureWidth, int textureOut, int textureHeight, int cropType, int isRecording) {
            if (blurRender == null) {
                // Passes the output texture id back without drawing while no render object exists.
                return textureOut;
            }
            return blurRender.renderToTexture(textureIn, textureOut, textureWidth, textureHeight, cropType, isRecording);
        }

        @Override
        public boolean isEnabled() {
            // Enabled follows the effectEnabled flag from the base class.
            return isEffectEnabled();
        }

        @Override
        public String getName() {
            // getName, getTag and toString all return the same string for this node.
            return "MTBlurRenderer";
        }

        @Override
        public String getTag() {
            return "MTBlurRenderer";
        }

        @Override
        public String toString() {
            return "MTBlurRenderer";
        }
    }

    /**
     * enabled defaults to false, so the blur starts off unless setEnabled(true) is called before
     * build().
     */
    public static class BlurRendererBuilder {
        private Context context;
        private MTCameraRenderManager cameraInput;
        private CustomLifecycleEglEngine nodeConfig;
        private boolean enabled = false;

        public BlurRendererBuilder(Context context, MTCameraRenderManager cameraInput, CustomLifecycleEglEngine nodeConfig) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.nodeConfig = nodeConfig;
        }

        public BlurRenderer build() {
            return new BlurRenderer(this);
        }

        public BlurRendererBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
