package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.io.IOException;
import java.nio.FloatBuffer;

/**
 * Maps each colour of the input through a 512x512 lookup table image (an 8x8 grid of 64x64 blue
 * slices). The table is an asset image, loaded on the GL thread before the next draw; without a
 * readable table the input is drawn as it is.
 */
public class LookupMappingFilter extends GlShaderFilter {
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec2 texcoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = texcoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D lookupTexture;\n" +
            "uniform float hasLookup;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float blue = c.b * 63.0;\n" +
            "    vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n" +
            "    vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n" +
            "    vec2 rg = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;\n" +
            "    vec4 n1 = texture2D(lookupTexture, q1 * 0.125 + rg);\n" +
            "    vec4 n2 = texture2D(lookupTexture, q2 * 0.125 + rg);\n" +
            "    vec4 mapped = mix(n1, n2, fract(blue));\n" +
            "    gl_FragColor = vec4(mix(c.rgb, mapped.rgb, hasLookup), c.a);\n" +
            "}\n";

    private int inputTexture;
    private int lookupTexture;

    public LookupMappingFilter(Context context) {
        super(context, null, null);
        vertexShaderSource = VERTEX_SHADER;
        fragmentShaderSource = FRAGMENT_SHADER;
    }

    /**
     * @param name the table's asset path
     */
    public void loadLookupTable(final String name) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                lookupTexture = GLTextureUtils.deleteTexture(lookupTexture);
                try {
                    lookupTexture = GLTextureUtils.loadTexture(name, context.getAssets());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        inputTexture = textureId;
        draw(vertexBuffer, textureBuffer);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "inputImageTexture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "lookupTexture"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "hasLookup"), lookupTexture != 0 ? 1f : 0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        lookupTexture = GLTextureUtils.deleteTexture(lookupTexture);
    }
}
