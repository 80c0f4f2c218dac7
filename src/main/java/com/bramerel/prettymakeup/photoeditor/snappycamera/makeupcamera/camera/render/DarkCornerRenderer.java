package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;
import com.renvozo.render.DarkCornerRender;

/**
 * Vignette renderer: it builds the DarkCornerRender object in onGlResourcesInit() and loads its parameters from a path.
 */
public class DarkCornerRenderer extends AbstractCameraRenderer {


    private final DarkCornerRenderNode renderNode = new DarkCornerRenderNode();
    @Nullable
    private DarkCornerRender darkCornerRender;

    @WorkerThread
    void setDarkCornerParam(String path) {
        // Checked on the caller's thread; a call made before onGlResourcesInit() is dropped, not queued.
        if (darkCornerRender != null) {
            // The path is applied later on the render thread through cameraInput.
            postToRenderThread(() -> darkCornerRender.setDarkStyle(path));
        }
    }
    @Override
    public RendererManager.Renderer getRenderNode() {
        return renderNode;
    }

    @Override
    public void onGlResourcesInit() {
        // super.onGlResourcesInit() does nothing in the base class, so the call only keeps the chain in place.
        super.onGlResourcesInit();
        darkCornerRender = new DarkCornerRender();
        darkCornerRender.loadDarkCorner();
        darkCornerRender.setDarkCornerEnabled(isEffectEnabled());
    }

    private DarkCornerRenderer(DarkCornerRendererBuilder builder) {
        // builder.enabled is passed as the base class's effectEnabled flag and so controls node
        // enabling.
        super(builder.context, builder.cameraInput, builder.nodeConfig, builder.enabled);
    }

    @Override
    public void setEffectEnabled(boolean effectEnabled) {
        super.setEffectEnabled(effectEnabled);
        // Queued on renderConfig's handler so the native object is changed on that thread.
        renderConfig.getRenderEngine().postTask(() -> {
            if (darkCornerRender != null) {
                darkCornerRender.setDarkCornerEnabled(effectEnabled);
            }
        });
    }

    public class DarkCornerRenderNode implements RendererManager.Renderer {
        @Override
        public int renderFrame(int textureIn, int textureWidth, int textureOut, int textureHeight, int cropType, int isRecording) {
            if (darkCornerRender == null) {
                // Returns the output texture id without drawing until onGlResourcesInit() has built the object.
                return textureOut;
            }
            return darkCornerRender.renderToTexture(textureIn, textureOut, textureWidth, textureHeight, cropType, isRecording);
        }

        @Override
        public boolean isEnabled() {
            // Enabled follows the effectEnabled flag from the base class.
            return isEffectEnabled();
        }

        @Override
        public String getName() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String getTag() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String toString() {
            return "MTDarkCornerRenderer";
        }
    }

    public static class DarkCornerRendererBuilder {
        private Context context;
        private MTCameraRenderManager cameraInput;
        private com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine nodeConfig;
        private boolean enabled = false;

        public DarkCornerRendererBuilder(Context context, MTCameraRenderManager cameraInput, com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine nodeConfig) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.nodeConfig = nodeConfig;
        }

        public DarkCornerRenderer build() {
            return new DarkCornerRenderer(this);
        }

        public DarkCornerRendererBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
