package com.renvozo.library.opengl.tune;

import android.content.Context;

/**
 * A halo: the inner light brightens the middle of the image, the outer light brightens (positive)
 * or darkens (negative) its edges. Both run from -1 to 1; 0 leaves the image as it is.
 */
public class HalationTuneGroup extends EffectTuneGroup {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float inLight;\n" +
            "uniform float outLight;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float d = clamp(distance(textureCoordinate, vec2(0.5)) / 0.7071, 0.0, 1.0);\n" +
            "    float inner = (1.0 - d) * (1.0 - d);\n" +
            "    float outer = d * d;\n" +
            "    vec3 rgb = c.rgb + (1.0 - c.rgb) * max(inLight, 0.0) * inner + c.rgb * min(inLight, 0.0) * inner;\n" +
            "    rgb = rgb + (outLight > 0.0 ? (1.0 - rgb) : rgb) * outLight * outer;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n" +
            "}\n";

    public HalationTuneGroup(Context context) {
        super(context, FRAGMENT_SHADER);
        setInLight(0f);
        setOutLight(0f);
    }

    public void setInLight(float value) {
        setUniform("inLight", value);
    }

    public void setOutLight(float value) {
        setUniform("outLight", value);
    }
}
