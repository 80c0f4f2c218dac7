/*
 * Passes camera frames through an MTBeautyRender set up with skin, white, clarity and face color
 * alpha levels. Instances come only from BeautyRendererBuilder, which supplies context, camera
 * input, engine, beauty type and the initial effect flag. The setters keep 0 to 100 levels in
 * fields and, once onGlResourcesInit has created the render object, forward them divided by 100;
 * before that, onGlResourcesInit applies the stored values itself. BeautyRenderNode is the object
 * the render pipeline calls for each frame, and it passes frames through unchanged until the
 * render object exists.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.annotation.IntRange;

import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;
import com.renvozo.render.MTBeautyRender;

public class BeautyRenderer extends AbstractCameraRenderer {

    /**
     * Returned by the node's getName(); the node's toString() returns a different string.
     */
    public static final String RENDERER_NAME = "MTBeautyRendererProxy.Renderer";
    /**
     * Levels are percents; 42 is sent as 42 / 100F = 0.42F, and the float divisor avoids the
     * integer result 0.
     */
    public static final int DEFAULT_SKIN_ALPHA = 42;
    public static final int DEFAULT_WHITE_ALPHA = 70;
    public static final int DEFAULT_SCALE_LEVEL = 70;
    /**
     * These defaults are stored before onGlResourcesInit() runs and are sent to the render object
     * when onGlResourcesInit() creates it.
     */
    public static final int DEFAULT_ANATTA_LEVEL = 75;

    /**
     * An inner, non-static class, so the node reads this renderer's beautyRender on every frame.
     */
    private final BeautyRenderNode renderNode = new BeautyRenderNode();
    @Nullable
    private MTBeautyRender beautyRender;
    /**
     * The builder itself is kept, not a copy, and setAnattaMode writes beautyType back into it, so
     * it serves as live state for later onGlResourcesInit() calls.
     */
    private BeautyRendererBuilder config;
    private int skinAlpha = DEFAULT_SKIN_ALPHA;
    private int whiteAlpha = DEFAULT_WHITE_ALPHA;
    private int scaleLevel = DEFAULT_SCALE_LEVEL;
    private int anattaLevel = DEFAULT_ANATTA_LEVEL;

    /**
     * Example: 70 becomes setClarityAlpha(0.7F). Unlike setEffectEnabled, the value is pushed on
     * the caller's thread rather than posted to the render engine.
     */
    public void setScaleLevel(@IntRange(from = 0, to = 100) int scaleLevel) {
        // The value is stored first so that a render object created later by onGlResourcesInit() picks it up.
        this.scaleLevel = scaleLevel;
        if (beautyRender != null) {
            beautyRender.setClarityAlpha(scaleLevel / 100F);
        }
    }

    /**
     * Same pattern as setScaleLevel: stored, then sent scaled if the render object exists.
     */
    public void setSkinAlpha(@IntRange(from = 0, to = 100) int skinAlpha) {
        this.skinAlpha = skinAlpha;
        if (beautyRender != null) {
            beautyRender.setSkinAlpha(skinAlpha / 100F);
        }
    }

    /**
     * Same pattern; the stored value is also re-sent by setAnattaMode and onGlResourcesInit.
     */
    public void setWhiteAlpha(@IntRange(from = 0, to = 100) int whiteAlpha) {
        this.whiteAlpha = whiteAlpha;
        if (beautyRender != null) {
            beautyRender.setWhiteAlpha(whiteAlpha / 100F);
        }
    }

    @Override
    public RendererManager.Renderer getRenderNode() {
        return renderNode;
    }

    @Override
    @WorkerThread
    public void onGlResourcesInit() {
        // Each call creates a fresh object that replaces any earlier one, so every setting is
        // applied again below.
        beautyRender = new MTBeautyRender();
        beautyRender.setBeautyType(config.beautyType);
        // isEffectEnabled() is read here, so a setEffectEnabled call whose posted task found no
        // render object still takes effect.
        beautyRender.setAlphaEnabled(isEffectEnabled());
        beautyRender.setSkinAlpha(skinAlpha / 100F);
        // Both branches set white alpha and the scale level; only Anatta mode also sends the
        // anatta level.
        if (config.beautyType == MTBeautyRender.BeautyType.Beauty_Meiyan_Anatta) {
            beautyRender.setWhiteAlpha(whiteAlpha / 100F);
            beautyRender.setFaceColorAlpha(anattaLevel / 100F);
            beautyRender.setClarityAlpha(scaleLevel / 100F);
        } else {
            beautyRender.setWhiteAlpha(whiteAlpha / 100F);
            beautyRender.setClarityAlpha(scaleLevel / 100F);
        }
    }

    /**
     * Null before onGlResourcesInit() runs.
     */
    @Nullable
    public MTBeautyRender getBeautyRender() {
        return beautyRender;
    }

    /**
     * Private, so the only way to create one is BeautyRendererBuilder.build().
     */
    private BeautyRenderer(@NonNull BeautyRendererBuilder config) {
        // The builder's anattaEnabled is passed as the base class's effectEnabled flag, and that flag
        // also drives BeautyRenderNode.isEnabled().
        super(config.context, config.cameraInput, config.nodeConfig, config.anattaEnabled);
        this.config = config;
    }

    @Override
    public void onMetadataReceived(ProcessState data) {

    }

    /**
     * The base flag changes at once on the caller's thread, while the render object is updated
     * only when the posted task runs on the render engine.
     */
    @Override
    public void setEffectEnabled(boolean effectEnabled) {
        super.setEffectEnabled(effectEnabled);
        renderConfig.getRenderEngine().postTask(() -> {
            if (beautyRender != null) {
                beautyRender.setAlphaEnabled(effectEnabled);
            }
        });
    }

    /**
     * Sent as face color alpha now if the object exists; onGlResourcesInit() sends it only in
     * Anatta mode.
     */
    public void setAnattaLevel(@IntRange(from = 0, to = 100) int level) {
        anattaLevel = level;
        if (beautyRender != null) {
            beautyRender.setFaceColorAlpha(anattaLevel / 100F);
        }
    }

    public void setAnattaMode(boolean enable) {
        // The type is stored first, so onGlResourcesInit() uses the chosen mode whether it has run
        // already (a later rebuild) or not yet.
        config.beautyType = enable ? MTBeautyRender.BeautyType.Beauty_Meiyan_Anatta : MTBeautyRender.BeautyType.Beauty_ScaleBeautyLevel;
        // After the type changes, all four stored levels are sent again, so the new mode starts
        // from the current values; for example, anatta 75 becomes setFaceColorAlpha(0.75F).
        if (config !=null && beautyRender != null) {
            beautyRender.setBeautyType(config.beautyType);
            beautyRender.setWhiteAlpha(whiteAlpha / 100F);
            beautyRender.setFaceColorAlpha(anattaLevel / 100F);
            beautyRender.setClarityAlpha(scaleLevel / 100F);
            beautyRender.setSkinAlpha(skinAlpha / 100F);
        }
    }

    /**
     * Defaults to Beauty_ScaleBeautyLevel with the effect off; each setter returns the builder so
     * calls can be chained before build().
     */
    public static class BeautyRendererBuilder {

        private Context context;
        private MTCameraRenderManager cameraInput;
        private CustomLifecycleEglEngine nodeConfig;
        private MTBeautyRender.BeautyType beautyType = MTBeautyRender.BeautyType.Beauty_ScaleBeautyLevel;
        private boolean anattaEnabled = false;

        public BeautyRendererBuilder(Context context, MTCameraRenderManager cameraInput, CustomLifecycleEglEngine nodeConfig) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.nodeConfig = nodeConfig;
        }

        public BeautyRenderer build() {
            return new BeautyRenderer(this);
        }

        public BeautyRendererBuilder setBeautyType(MTBeautyRender.BeautyType beautyType) {
            this.beautyType = beautyType;
            return this;
        }

        public BeautyRendererBuilder setAnattaEnabled(boolean enabled) {
            this.anattaEnabled = enabled;
            return this;
        }
    }

    public final class BeautyRenderNode implements RendererManager.Renderer {
        @Override
        public int renderFrame(int textureIn, int textureWidth, int textureOut, int textureHeight, int cropType, int isRecording) {
            if (beautyRender == null) {
                // Before onGlResourcesInit() runs, the output texture id is returned without drawing.
                return textureOut;
            }
            // renderFrame receives (in, width, out, height) while renderToTexture takes (in, out,
            // width, height), so the arguments are reordered here.
            return beautyRender.renderToTexture(textureIn, textureOut, textureWidth, textureHeight, cropType, isRecording);
        }

        @Override
        public boolean isEnabled() {
            // Enabled follows the effectEnabled flag from the base class.
            return isEffectEnabled();
        }

        @Override
        public String getName() {
            return RENDERER_NAME;
        }

        @Override
        public String getTag() {
            // No tag, unlike the blur node, which returns its name.
            return null;
        }

        @Override
        public String toString() {
            return "MTBeautyRenderer";
        }

    }
}
