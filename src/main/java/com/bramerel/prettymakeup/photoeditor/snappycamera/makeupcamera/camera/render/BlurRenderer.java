package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.c.a.dispatch.b_2;
import com.renvozo.library.engine.lifecycle.a_2;
import com.renvozo.library.engine.frame.data.d_2;
import com.renvozo.library.renderarch.arch.input.camerainput.e_2;
import com.renvozo.render.MTBlurAlongRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;

/**
 * Blur renderer: it builds MTBlurAlongRender in n() and feeds it face data.
 */
public class BlurRenderer extends AbstractCameraRenderer {

    private final BlurRenderNode renderNode = new BlurRenderNode();
    @Nullable
    private MTBlurAlongRender blurRender;

    @Override
    public b_2.b_3 getRenderNode() {
        return renderNode;
    }

    @Override
    public void n() {
        blurRender = new MTBlurAlongRender();
        blurRender.a();
        blurRender.a(getMirrored());
    }

    @Override
    public boolean s() {
        // Overrides the base s() so the mirrored flag, not enabled, is reported.
        return mirrored;
    }

    private BlurRenderer(@NonNull BlurRendererBuilder builder) {
        // builder.enabled is passed as the base class's mirrored flag, so setEnabled on the
        // builder sets the initial mirror state and node enabling.
        super(builder.context, builder.cameraInput, builder.nodeConfig, builder.enabled);
    }

    @Override
    public void setMirrored(boolean mirrored) {
        super.setMirrored(mirrored);
        // Queued on renderConfig's handler so the native object is changed on that thread.
        renderConfig.b().a(() -> {
            if (blurRender != null) {
                blurRender.a(mirrored);
            }
        });
    }

    @Override
    public void a(MTFaceData mtFaceData) {
        super.a(mtFaceData);
        // Face data that arrives before n() is dropped, not buffered.
        if (blurRender != null) {
            blurRender.setFaceData(FaceDataConverter.convertFaceData(mtFaceData));
        }
    }

    @Override
    public void a(d_2 data) {

    }

    public class BlurRenderNode implements b_2.b_3 {
        @Override
        public int a(int textureIn, int textureWidth, int textureOut, int textureHeight, int cropType, int isRecording) {
            if (blurRender == null) {
                // Returns the output texture id without drawing while the blur object is still
                // null.
                return textureOut;
            }
            return blurRender.renderToTexture(textureIn, textureOut, textureWidth, textureHeight, cropType, isRecording);
        }

        @Override
        public boolean isEnabled() {
            // Enabled follows the mirrored flag from the base class.
            return getMirrored();
        }

        @Override
        public String a() {
            return "MTBlurRenderer";
        }

        @Override
        public String b() {
            return "MTBlurRenderer";
        }

        @Override
        public String toString() {
            return "MTBlurRenderer";
        }
    }

    public static class BlurRendererBuilder {
        private Context context;
        private e_2 cameraInput;
        private a_2 nodeConfig;
        private boolean enabled = false;

        public BlurRendererBuilder(Context context, e_2 cameraInput, a_2 nodeConfig) {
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
