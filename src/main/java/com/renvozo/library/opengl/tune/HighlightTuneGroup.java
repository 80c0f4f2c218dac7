package com.renvozo.library.opengl.tune;

import android.content.Context;

/**
 * Brightens (positive) or darkens (negative) the bright parts of the image; the value runs from -1
 * to 1 and 0 leaves the image as it is.
 */
public class HighlightTuneGroup extends EffectTuneGroup {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float highlight;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float w = smoothstep(0.4, 1.0, l);\n" +
            "    vec3 up = c.rgb + (1.0 - c.rgb) * highlight * w;\n" +
            "    vec3 down = c.rgb * (1.0 + highlight * w);\n" +
            "    gl_FragColor = vec4(highlight > 0.0 ? up : down, c.a);\n" +
            "}\n";

    public HighlightTuneGroup(Context context) {
        super(context, FRAGMENT_SHADER);
        setHighlight(0f);
    }

    public void setHighlight(float value) {
        setUniform("highlight", value);
    }
}
