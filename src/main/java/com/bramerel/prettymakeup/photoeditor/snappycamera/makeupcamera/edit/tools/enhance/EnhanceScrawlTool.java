/*
 * Adjusts a photo in one GL pass and lets strokes reveal the unadjusted photo. Each setter stores
 * a value in EnhanceGroup and posts a re-render of the effect layer onto the GL queue.
 * EnhanceGroup draws the layer into target 1 with AdjustFilter, then shows it in target 0: as it
 * is, or, once strokes exist, combined with the input through the stroke mask. The listener gates
 * both strokes and history. With no adjustment set there is nothing to paint, while any set
 * adjustment counts as history by itself. The optional shadow/highlight mask becomes a texture
 * that weights the highlight and shadow terms.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.ScrawlController;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.GlShaderFilter;
import com.renvozo.library.opengl.tune.ScrawlMaskGroup;
import com.renvozo.library.opengl.utils.GLTextureUtils;
import com.renvozo.library.opengl.widget.UpShowView;

import java.nio.FloatBuffer;

/**
 * Enhance tool: the adjustments (brightness, contrast, saturation, sharpen, highlights, shadows,
 * temperature, fade, grain, prism) make an effect layer over the whole photo; the eraser paints
 * the mask that shows the original photo there, and the brush takes that mask off again.
 */
public class EnhanceScrawlTool extends ScrawlController<EnhanceScrawlTool.EnhanceGroup> {

    public interface EnhanceScrawlListener {
        /** Whether any adjustment is set; without one the brush has nothing to paint. */
        boolean hasEffect();
    }

    /**
     * May be null; then strokes are allowed by the base rules alone, and only strokes count as
     * history.
     */
    private final EnhanceScrawlListener listener;

    public EnhanceScrawlTool(Context context, UpShowView upShowView, MTGLSurfaceView surfaceView,
                             BackgroundSettings config, EnhanceScrawlListener listener) {
        super(context, surfaceView, upShowView, config);
        this.listener = listener;
    }

    @Override
    protected EnhanceGroup createTune() {
        return new EnhanceGroup(context);
    }

    @Override
    protected boolean shouldScrawl() {
        // A null listener does not block strokes; a listener that reports no effect does.
        return super.shouldScrawl() && (listener == null || listener.hasEffect());
    }

    /** Levels alone are an edit to keep, with or without strokes. */
    @Override
    public boolean hasHistory() {
        return super.hasHistory() || (listener != null && listener.hasEffect());
    }

    /** The shadow/highlight mask of the photo: bright where the highlights are. */
    public void setMask(Bitmap mask) {
        // The upload happens later, on the GL queue. A null or recycled mask is ignored and the
        // previous one is kept.
        tune.setShadowHighlightMask(mask);
    }

    public void setBrightness(float value) {
        tune.setValue(EnhanceGroup.BRIGHTNESS, value);
    }

    public void setContrast(float value) {
        tune.setValue(EnhanceGroup.CONTRAST, value);
    }

    public void setSaturation(float value) {
        tune.setValue(EnhanceGroup.SATURATION, value);
    }

    public void setSharpen(float value) {
        tune.setValue(EnhanceGroup.SHARPEN, value);
    }

    public void setHighlight(float value) {
        tune.setValue(EnhanceGroup.HIGHLIGHT, value);
    }

    public void setShadow(float value) {
        tune.setValue(EnhanceGroup.SHADOW, value);
    }

    public void setTemperature(float value) {
        tune.setValue(EnhanceGroup.TEMPERATURE, value);
    }

    public void setFade(float value) {
        tune.setValue(EnhanceGroup.FADE, value);
    }

    /**
     * @param width  the photo's width, so the grain keeps its size in photo pixels
     * @param height the photo's height
     */
    public void setGrain(float value, int width, int height) {
        // The size is stored before setValue posts its render, so that render already uses the new
        // texel size.
        tune.setGrainSize(width, height);
        tune.setValue(EnhanceGroup.GRAIN, value);
    }

    /** Offset of the red and blue channels, as a part of the photo's width. */
    public void setPrism(float value) {
        tune.setValue(EnhanceGroup.PRISM, value);
    }

    /** The eraser's strokes paint the mask (the first stroke needs no earlier one). */
    @Override
    public void setEraserMode() {
        setSevereMode();
    }

    /** The brush removes painted mask, so it works once the eraser has painted. */
    public void setBrushMode() {
        super.setEraserMode();
    }

    /**
     * The scrawl group of the tool: target 1 holds the effect layer, made from the input by the
     * adjust shader whenever a value or the input changes; target 0 shows it, with the photo
     * where the mask is painted.
     */
    public static class EnhanceGroup extends ScrawlMaskGroup {
        /**
         * Each index selects both a slot in values and the uniform name at the same position in
         * UNIFORMS, so the two orders must match.
         */
        static final int BRIGHTNESS = 0;
        static final int CONTRAST = 1;
        static final int SATURATION = 2;
        static final int SHARPEN = 3;
        static final int HIGHLIGHT = 4;
        static final int SHADOW = 5;
        static final int TEMPERATURE = 6;
        static final int FADE = 7;
        static final int GRAIN = 8;
        static final int PRISM = 9;
        private static final String[] UNIFORMS = {"brightness", "contrast", "saturation", "sharpen",
                "highlight", "shadow", "temperature", "fade", "grain", "prism"};

        /**
         * All values start at zero, which the shader treats as no change: contrast 0 scales by 1,
         * saturation 0 keeps the full colour, fade 0 keeps it, and prism 0 samples in place.
         */
        private final float[] values = new float[UNIFORMS.length];
        private final AdjustFilter adjustFilter;
        /**
         * 0 means there is no shadow/highlight mask; AdjustFilter then uses each pixel's own
         * luminance as the highlight weight.
         */
        private int maskTexture = 0;
        /**
         * Starts at 1 and is floored at 1, so 1f / grainWidth stays finite. setGrainSize sets it
         * to the photo's size.
         */
        private int grainWidth = 1;
        private int grainHeight = 1;

        public EnhanceGroup(Context context) {
            super(context);
            adjustFilter = new AdjustFilter(context);
            addChild(adjustFilter);
        }

        void setValue(final int index, final float value) {
            values[index] = value;
            // Each call posts its own render, but every render reads the live values array, so a
            // burst of calls all show the newest values.
            postRunnable(this::renderEffectLayer);
        }

        void setGrainSize(int width, int height) {
            grainWidth = Math.max(1, width);
            grainHeight = Math.max(1, height);
        }

        void setShadowHighlightMask(final Bitmap mask) {
            if (mask == null || mask.isRecycled()) {
                return;
            }
            postRunnable(() -> {
                // The previous texture is deleted before the new one is loaded, so repeated masks
                // do not pile up textures.
                maskTexture = GLTextureUtils.deleteTexture(maskTexture);
                maskTexture = GLTextureUtils.loadTexture(mask, true);
                renderEffectLayer();
            });
        }

        @Override
        public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            // A new input makes a new effect layer before the frame is drawn.
            if (textureId != inputTexture) {
                postRunnable(this::renderEffectLayer);
            }
            super.setInputTexture(textureId, vertexBuffer, textureBuffer);
        }

        private void renderEffectLayer() {
            // Nothing is drawn until there is an input and target 1 exists to hold the effect
            // layer.
            if (inputTexture == 0 || !hasTarget(1)) {
                return;
            }
            bindTarget(1);
            // For a photo 2000 pixels wide, texel.x is 1/2000, so floor(uv / texel) steps once per
            // photo pixel and the grain stays one pixel in size.
            adjustFilter.render(inputTexture, maskTexture, values, 1f / grainWidth, 1f / grainHeight,
                    vertexBuffer, texCoordBuffer);
            // An index above 1 means a stroke mask sits in the fbo stack, so target 0 is rebuilt
            // through it. At index 0 or 1, or with no stack (-1), the effect layer is copied to
            // target 0 without a mask.
            int index = fboStack != null ? fboStack.getCurrentFboIndex() : -1;
            if (index > 1 && hasTarget(index)) {
                drawStroke(index);
            } else {
                bindTarget(0);
                textureTune.drawWithFlag(textures[1], vertexBuffer, texCoordBuffer, true);
            }
        }

        @Override
        protected void drawStroke(int targetIndex) {
            bindTarget(0);
            // maskFilter combines three textures into target 0: the effect layer, the untouched
            // input and the stroke mask at targetIndex.
            maskFilter.setTextures(textures[1], inputTexture, textures[targetIndex], vertexBuffer, texCoordBuffer);
        }

        /** Back at the first step the whole photo shows the effect again. */
        @Override
        public void commitStroke() {
            // Only re-renders; renderEffectLayer reads the current fbo index itself to decide
            // whether strokes apply.
            postRunnable(this::renderEffectLayer);
        }

        @Override
        protected void getViewHeight() {
            super.getViewHeight();
            // The shadow/highlight texture is deleted after super's step, and maskTexture takes
            // the result of deleteTexture.
            maskTexture = GLTextureUtils.deleteTexture(maskTexture);
        }
    }

    /**
     * One pass of all the adjustments; a value of 0 leaves its adjustment out.
     */
    static class AdjustFilter extends GlShaderFilter {
        /**
         * A pass-through vertex shader: position is used as given, and texcoord is forwarded as
         * uv.
         */
        private static final String VERTEX =
                "attribute vec4 position;\n"
                        + "attribute vec2 texcoord;\n"
                        + "varying vec2 uv;\n"
                        + "void main() { gl_Position = position; uv = texcoord; }\n";
        /**
         * The steps run in this order. Prism takes red from prism of the width to the right and
         * blue from the left; 0.01 on a 1000-pixel photo is 10 pixels. Sharpen adds twice the
         * difference from a four-neighbour average. Brightness adds value * 0.25. Contrast scales
         * around 0.5, so contrast 1 turns 0.7 into 0.9. Saturation mixes from luminance. Highlight
         * and shadow add by the weights m and 1 - m. Temperature raises red and lowers blue by
         * value * 0.1. Fade 1 maps 0 to 0.15 and 1 to 0.95. Grain adds one noise value per texel
         * cell. Finally the colour is clamped, keeping the source alpha.
         */
        private static final String FRAGMENT =
                "precision highp float;\n"
                        + "varying vec2 uv;\n"
                        + "uniform sampler2D inputTexture;\n"
                        + "uniform sampler2D maskTexture;\n"
                        + "uniform float hasMask;\n"
                        + "uniform vec2 texel;\n"
                        + "uniform float brightness, contrast, saturation, sharpen, highlight, shadow,"
                        + " temperature, fade, grain, prism;\n"
                        + "float rand(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n"
                        + "void main() {\n"
                        + "  vec4 src = texture2D(inputTexture, uv);\n"
                        + "  vec3 c = src.rgb;\n"
                        + "  c.r = texture2D(inputTexture, uv + vec2(prism, 0.0)).r;\n"
                        + "  c.b = texture2D(inputTexture, uv - vec2(prism, 0.0)).b;\n"
                        + "  vec3 blur = (texture2D(inputTexture, uv + vec2(texel.x, 0.0)).rgb"
                        + " + texture2D(inputTexture, uv - vec2(texel.x, 0.0)).rgb"
                        + " + texture2D(inputTexture, uv + vec2(0.0, texel.y)).rgb"
                        + " + texture2D(inputTexture, uv - vec2(0.0, texel.y)).rgb) * 0.25;\n"
                        + "  c += (c - blur) * sharpen * 2.0;\n"
                        + "  c += brightness * 0.25;\n"
                        + "  c = (c - 0.5) * (1.0 + contrast) + 0.5;\n"
                        + "  float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
                        + "  c = mix(vec3(l), c, 1.0 + saturation);\n"
                        + "  float m = hasMask > 0.5 ? texture2D(maskTexture, uv).r : l;\n"
                        + "  c += highlight * 0.25 * m + shadow * 0.25 * (1.0 - m);\n"
                        + "  c.r += temperature * 0.1;\n"
                        + "  c.b -= temperature * 0.1;\n"
                        + "  c = mix(c, c * 0.8 + 0.15, fade);\n"
                        + "  c += (rand(floor(uv / texel)) - 0.5) * grain * 0.3;\n"
                        + "  gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);\n"
                        + "}\n";

        /**
         * Filled in UNIFORMS order, so index i holds the location of the uniform that is set from
         * values[i].
         */
        private final int[] valueLocations = new int[EnhanceGroup.UNIFORMS.length];
        private int inputLocation;
        private int maskLocation;
        private int hasMaskLocation;
        private int texelLocation;
        private int inputTexture;
        private int maskTexture;
        private float[] values;
        private float texelX;
        private float texelY;

        AdjustFilter(Context context) {
            // No asset names are given; the shader sources are set directly from the inline
            // strings.
            super(context, (String) null, (String) null);
            vertexShaderSource = VERTEX;
            fragmentShaderSource = FRAGMENT;
        }

        @Override
        protected void getListener() {
            super.getListener();
            inputLocation = GLES20.glGetUniformLocation(programHandle, "inputTexture");
            maskLocation = GLES20.glGetUniformLocation(programHandle, "maskTexture");
            hasMaskLocation = GLES20.glGetUniformLocation(programHandle, "hasMask");
            texelLocation = GLES20.glGetUniformLocation(programHandle, "texel");
            for (int i = 0; i < valueLocations.length; i++) {
                valueLocations[i] = GLES20.glGetUniformLocation(programHandle, EnhanceGroup.UNIFORMS[i]);
            }
        }

        @Override
        protected void getViewWidth() {
            super.getViewWidth();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(inputLocation, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glUniform1i(maskLocation, 1);
            // hasMask tells the shader whether unit 1 holds a real mask; with id 0 the shader
            // falls back to luminance.
            GLES20.glUniform1f(hasMaskLocation, maskTexture != 0 ? 1f : 0f);
            GLES20.glUniform2f(texelLocation, texelX, texelY);
            for (int i = 0; i < valueLocations.length; i++) {
                GLES20.glUniform1f(valueLocations[i], values[i]);
            }
        }

        void render(int inputTexture, int maskTexture, float[] values, float texelX, float texelY,
                    FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
            this.inputTexture = inputTexture;
            this.maskTexture = maskTexture;
            // values is the caller's array, held by reference and not copied.
            this.values = values;
            this.texelX = texelX;
            this.texelY = texelY;
            draw(vertexBuffer, texCoordBuffer);
        }
    }
}
