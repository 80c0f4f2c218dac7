/*
 * Draws a brush stroke as an indexed triangle mesh, tinting each covered pixel of an original
 * image through a blend lookup texture and writing the mask value as alpha. Callers supply the
 * triangle indices with setIndices, pick a lookup image with setMaskPath and a tint with setColor,
 * then call drawWithOffset with the original and mask textures. getListener caches the uniform
 * locations, getViewWidth binds the three textures to units 0, 1 and 2 and uploads the color, and
 * detachGesture issues the indexed draw.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BlendMaskFilter extends GlShaderFilter {
    /**
     * The original image is sampled at the vertex's own screen position, so clip x or y of -1 maps
     * to 0 and 1 maps to 1, while the mask follows the stroke's texture coordinates.
     */
    public static final String BLEND_VERTEX_SHADER =
            "" +
                    "attribute vec4 position;attribute vec2 texcoord;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "varying vec2 v_texcoordMask;\n" +

                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    v_texcoord = (position.xy + 1.0) / 2.0;\n" +
                    "    v_texcoordMask = texcoord;\n" +
                    "}";


    /**
     * Each channel is looked up in the blend texture with the tint channel as x and the original
     * channel as y, so a tint red of 1.0 over an original red of 0.25 reads the blend texture's
     * red at (1.0, 0.25); the mask's red channel becomes the output alpha.
     */
    public static final String BLEND_FRAGMENT_SHADER =
            "" +
                    "precision highp float;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "varying vec2 v_texcoordMask;\n" +
                    "uniform sampler2D originalTexture;\n" +
                    "uniform sampler2D maskTexture;\n" +
                    "uniform sampler2D blendTexture;" +
                    "uniform vec4 color;\n" +
                    "void main()\n" +
                    "{\n" +
                    "     vec3 inputColor = texture2D(originalTexture, v_texcoord).rgb;\n" +
                    "     float alpha = texture2D(maskTexture, v_texcoordMask).r;\n" +
                    "     vec3 tempColor = color.rgb;\n" +
                    "     tempColor.r = texture2D( blendTexture, vec2(tempColor.r,inputColor.r)).r; " +
                    "    tempColor.g = texture2D( blendTexture, vec2(tempColor.g,inputColor.g)).g; " +
                    "    tempColor.b = texture2D( blendTexture, vec2(tempColor.b,inputColor.b)).b; " +
                    "    vec3 outputColor = mix(inputColor, tempColor, alpha); " +
                    "    gl_FragColor = vec4(tempColor, alpha);\n" +
                    "}";

    private ShortBuffer indexBuffer;

    private short[] indices;

    private int originalTexture;
    private int maskTexture;
    private int blendTexture;

    private int originalTextureLocation;
    private int maskTextureLocation;
    private int blendTextureLocation;
    private int colorLocation;

    /**
     * Tint as normalized RGBA, opaque red until setColor replaces it.
     */
    private float[] color = new float[]{1.0f, 0.0f, 0.0f, 1.0f};


    public BlendMaskFilter(Context context) {
        super(context, null, null);
        vertexShaderSource = BLEND_VERTEX_SHADER;
        fragmentShaderSource = BLEND_FRAGMENT_SHADER;
    }

    /**
     * A null array is ignored and the previous mesh stays in place; otherwise a direct
     * native-order buffer of two bytes per index is filled and rewound to position 0 so the draw
     * reads from the start.
     */
    public void setIndices(short[] indices) {

        if (indices == null) {
            return;
        }
        this.indices = indices;
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);

    }

    /**
     * Converts 0-255 components to 0-1, e.g. {255, 128, 0} becomes {1.0, about 0.502, 0.0}; a
     * shorter array leaves the remaining components, such as alpha, unchanged.
     */
    public void setColor(float[] color) {
        for (int i = 0; i < color.length; i++) {
            this.color[i] = color[i] / 255f;
        }
    }

    @Override
    protected void detachGesture() {
        // Nothing is drawn until indices are set, and nothing again after releaseIndices.
        if (null != indices) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length,
                    GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        // A zero handle skips binding, so that unit keeps whatever texture was bound before.
        if (originalTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTexture);
            GLES20.glUniform1i(originalTextureLocation, 0);
        }

        if (maskTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glUniform1i(maskTextureLocation, 1);
        }

        if (blendTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTexture);
            GLES20.glUniform1i(blendTextureLocation, 2);
        }

        GLES20.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
    }

    @Override
    protected void getListener() {
        super.getListener();
        originalTextureLocation = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        maskTextureLocation = GLES20.glGetUniformLocation(programHandle, "maskTexture");
        blendTextureLocation = GLES20.glGetUniformLocation(programHandle, "blendTexture");
        colorLocation = GLES20.glGetUniformLocation(programHandle, "color");
    }

    public void releaseIndices() {
        indices = null;
        indexBuffer.clear();
    }

    public boolean hasIndices() {
        return indices != null;
    }

    public void drawWithOffset(int originalTexture, int maskTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // Without a loaded lookup texture the call returns before storing the textures or drawing.
        if(blendTexture==0){
            return;
        }
        this.originalTexture = originalTexture;
        this.maskTexture = maskTexture;
        super.draw(vertexBuffer, texCoordBuffer);
    }

    public void setMaskPath(String blendPath) {
        GLTextureUtils.deleteTexture(blendTexture);
        try {
            blendTexture = GLTextureUtils.loadTexture(blendPath, context.getAssets());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
