package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.c.a.dispatch.b_2;
import com.renvozo.library.renderarch.arch.input.camerainput.e_2;
import com.renvozo.render.a_2;

/**
 * Vignette renderer: it builds the a_2 render object in n() and loads its parameters from a path.
 */
public class DarkCornerRenderer extends AbstractCameraRenderer {


    private final DarkCornerRenderNode renderNode = new DarkCornerRenderNode();
    @Nullable
    private a_2 darkCornerRender;

    @WorkerThread
    void setDarkCornerParam(String path) {
        // Checked on the caller's thread; a call made before n() is dropped, not queued.
        if (darkCornerRender != null) {
            // The path is applied later on the render thread through cameraInput.
            postToRenderThread(() -> darkCornerRender.a(path));
        }
    }
    @Override
    public b_2.b_3 getRenderNode() {
        return renderNode;
    }

    @Override
    public void n() {
        // super.n() does nothing in the base class, so the call only keeps the chain in place.
        super.n();
        darkCornerRender = new a_2();
        darkCornerRender.a();
        darkCornerRender.a(getMirrored());
    }

    private DarkCornerRenderer(DarkCornerRendererBuilder builder) {
        // builder.enabled is passed as the base class's mirrored flag and so controls node
        // enabling.
        super(builder.context, builder.cameraInput, builder.nodeConfig, builder.enabled);
    }

    @Override
    public void setMirrored(boolean mirrored) {
        super.setMirrored(mirrored);
        // Queued on renderConfig's handler so the native object is changed on that thread.
        renderConfig.b().a(() -> {
            if (darkCornerRender != null) {
                darkCornerRender.a(mirrored);
            }
        });
    }

    public class DarkCornerRenderNode implements b_2.b_3 {
        @Override
        public int a(int textureIn, int textureWidth, int textureOut, int textureHeight, int cropType, int isRecording) {
            if (darkCornerRender == null) {
                // Returns the output texture id without drawing until n() has built the object.
                return textureOut;
            }
            return darkCornerRender.renderToTexture(textureIn, textureOut, textureWidth, textureHeight, cropType, isRecording);
        }

        @Override
        public boolean isEnabled() {
            // Enabled follows the mirrored flag from the base class.
            return getMirrored();
        }

        @Override
        public String a() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String b() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String toString() {
            return "MTDarkCornerRenderer";
        }
    }

    public static class DarkCornerRendererBuilder {
        private Context context;
        private e_2 cameraInput;
        /**
         * A different a_2 type from the one used by the other builders.
         */
        private com.renvozo.library.c.a.n.a_2 nodeConfig;
        private boolean enabled = false;

        public DarkCornerRendererBuilder(Context context, e_2 cameraInput, com.renvozo.library.c.a.n.a_2 nodeConfig) {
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
