package com.renvozo.library.opengl.tune;

import android.content.Context;

/**
 * Tone levels: shadows, midtones and highlights each lifted (positive) or lowered (negative), from
 * -1 to 1, weighted by the pixel's luminance.
 */
public class ContrastTuneGroup extends EffectTuneGroup {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float shadowLevel;\n" +
            "uniform float midLevel;\n" +
            "uniform float highlightLevel;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float ws = (1.0 - l) * (1.0 - l);\n" +
            "    float wm = 1.0 - abs(2.0 * l - 1.0);\n" +
            "    float wh = l * l;\n" +
            "    float shift = 0.5 * (shadowLevel * ws + midLevel * wm + highlightLevel * wh);\n" +
            "    gl_FragColor = vec4(clamp(c.rgb + shift, 0.0, 1.0), c.a);\n" +
            "}\n";

    public ContrastTuneGroup(Context context) {
        super(context, FRAGMENT_SHADER);
        setShadowLevel(0f);
        setMidLevel(0f);
        setHighlightLevel(0f);
    }

    public void setShadowLevel(float value) {
        setUniform("shadowLevel", value);
    }

    public void setMidLevel(float value) {
        setUniform("midLevel", value);
    }

    public void setHighlightLevel(float value) {
        setUniform("highlightLevel", value);
    }
}
