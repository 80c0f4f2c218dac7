package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Mixes a blend image (RGBA bytes) into the input where a mask (one byte a pixel) allows, scaled by
 * the strength from 0 to 1. Without both data sets nothing is mixed in.
 */
public class ByteTuneGroup extends EffectTuneGroup {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D maskTexture;\n" +
            "uniform sampler2D blendTexture;\n" +
            "uniform float strength;\n" +
            "uniform float hasData;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float m = texture2D(maskTexture, textureCoordinate).a;\n" +
            "    vec4 b = texture2D(blendTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(mix(c.rgb, b.rgb, m * strength * hasData), c.a);\n" +
            "}\n";

    private boolean hasMask;
    private boolean hasBlend;

    public ByteTuneGroup(Context context) {
        super(context, FRAGMENT_SHADER);
        setStrength(0f);
        setUniform("hasData", 0f);
    }

    public void setStrength(float value) {
        setUniform("strength", value);
    }

    public void setMaskData(byte[] data, int width, int height) {
        setTextureData("maskTexture", data, width, height, GLES20.GL_ALPHA);
        hasMask = data != null;
        setUniform("hasData", hasMask && hasBlend ? 1f : 0f);
    }

    public void setBlendData(byte[] data, int width, int height) {
        setTextureData("blendTexture", data, width, height, GLES20.GL_RGBA);
        hasBlend = data != null;
        setUniform("hasData", hasMask && hasBlend ? 1f : 0f);
    }
}
