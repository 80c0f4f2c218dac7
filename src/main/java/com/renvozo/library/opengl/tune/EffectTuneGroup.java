package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A show-mode group that renders one shader effect of the input into target 0 on every frame and
 * then shows target 0, or the input in SHOW_ORI mode. Subclasses give the fragment shader and set
 * its float uniforms and extra textures; values are applied on the GL thread at the next frame.
 */
abstract class EffectTuneGroup extends ShowModeTuneGroup {
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec2 texcoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = texcoord;\n" +
            "}\n";

    private final EffectFilter effect;

    EffectTuneGroup(Context context, String fragmentShader) {
        super(context);
        effect = new EffectFilter(context, VERTEX_SHADER, fragmentShader);
        addChild(effect);
    }

    /**
     * Builds the effect's shader program at the next frame on the GL thread.
     */
    public void loadResources(Context context) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                effect.reset();
                effect.onInit();
            }
        });
    }

    protected void setUniform(final String name, final float value) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                effect.floats.put(name, value);
            }
        });
    }

    /**
     * Replaces the extra texture bound to the sampler name with one made from raw bytes.
     */
    protected void setTextureData(final String name, final byte[] data, final int width, final int height, final int format) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                Integer old = effect.textures.get(name);
                if (old != null) {
                    GLTextureUtils.deleteTexture(old);
                }
                effect.textures.put(name, GLTextureUtils.createTexture(data, width, height, format));
            }
        });
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        for (Integer texture : effect.textures.values()) {
            GLTextureUtils.deleteTexture(texture);
        }
        effect.textures.clear();
    }

    /**
     * The frame: queued changes (a queued copy of the input into target 0 included), the effect
     * into target 0, then the shown image. Target 0 holds the effect when the frame ends, so a
     * capture after the frame reads the adjusted image.
     */
    @Override
    protected void getScaleX() {
        runPendingOnDraw();
        if (hasTarget(DEFAULT_INDEX)) {
            bindTarget(DEFAULT_INDEX);
            effect.render(inputTexture, vertexBuffer, texCoordBuffer);
        }
        showRedraw();
    }

    static class EffectFilter extends GlShaderFilter {
        final Map<String, Float> floats = new LinkedHashMap<>();
        final Map<String, Integer> textures = new LinkedHashMap<>();
        private int inputTexture;

        EffectFilter(Context context, String vertexShader, String fragmentShader) {
            super(context, null, null);
            vertexShaderSource = vertexShader;
            fragmentShaderSource = fragmentShader;
        }

        void render(int inputTexture, FloatBuffer vertices, FloatBuffer texCoords) {
            this.inputTexture = inputTexture;
            draw(vertices, texCoords);
        }

        @Override
        protected void getViewWidth() {
            super.getViewWidth();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "inputImageTexture"), 0);
            int unit = 1;
            for (Map.Entry<String, Integer> texture : textures.entrySet()) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getValue());
                GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, texture.getKey()), unit);
                unit++;
            }
            for (Map.Entry<String, Float> value : floats.entrySet()) {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, value.getKey()), value.getValue());
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }
}
