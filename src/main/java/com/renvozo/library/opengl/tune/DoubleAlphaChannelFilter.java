/*
 * Draws indexed triangles through a shader that samples one mask texture and reads two opacity
 * uniforms, opacityR and opacityG. setIndices must supply triangles first. setInputTexture then
 * records the mask texture id and runs the base draw, where getViewWidth binds the mask and
 * uploads both opacities and detachGesture issues glDrawElements. Three presets switch the opacity
 * pair between default, high and G-dominant values.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 绘画显示效果滤镜
 */
public class DoubleAlphaChannelFilter extends GlShaderFilter {
    /**
     * The opacity pairs (R, G) are: default (0.08, 0), high (0.1, 0.1) and G-dominant (0, 0.08).
     */
    private static final float OPACITY_R_DEFAULT = 0.08f;
    private static final float OPACITY_G_DEFAULT = 0.0f;
    private static final float OPACITY_HIGH = 0.1f;


    private int maskTextureLocation;
    private int opacityRLocation;
    private int opacityGLocation;

    private int maskTextureId;

    private short[] indices;
    private ShortBuffer indexBuffer;

    private float opacityR = OPACITY_R_DEFAULT;
    private float opacityG = OPACITY_G_DEFAULT;

    public DoubleAlphaChannelFilter(Context context) {
        super(context, "base/common_v", "scrawl/double_alpha_channel_f");
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        maskTextureId = textureId;
        super.draw(vertexBuffer, textureBuffer);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        // A zero id leaves whatever texture is on unit 0 bound. The opacities are uploaded on
        // every draw, so a preset change takes effect on the next one.
        if (maskTextureId != GLES20.GL_NONE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);

            GLES20.glUniform1i(maskTextureLocation, 0);
        }
        GLES20.glUniform1f(opacityRLocation, opacityR);
        GLES20.glUniform1f(opacityGLocation, opacityG);
    }

    @Override
    protected void getListener() {
        super.getListener();

        maskTextureLocation = GLES20.glGetUniformLocation(programHandle, "maskTexture");

        opacityRLocation = GLES20.glGetUniformLocation(programHandle, "opacityR");
        opacityGLocation = GLES20.glGetUniformLocation(programHandle, "opacityG");
    }

    @Override
    protected void detachGesture() {
        // This replaces the base quad draw entirely; without indices nothing is drawn.
        if (indices != null) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }

    public void setIndices(short[] indices) {
        // Null is ignored, so any previous indices remain in use.
        if (indices == null) {
            return;
        }
        this.indices = indices;
        // Two bytes per short, in a direct buffer with native byte order as GL expects. The
        // position is reset to 0 so GL reads from the first index.
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);

    }

    public void clearIndices() {
        this.indices = null;
        indexBuffer.clear();
    }

    public boolean hasIndices() {
        return indices != null;
    }

    public void setHighOpacity() {
        this.opacityR = OPACITY_HIGH;
        this.opacityG = OPACITY_HIGH;
    }

    public void setOpacityGDominant() {
        opacityR = 0;
        opacityG = OPACITY_R_DEFAULT;
    }

    public void setDefaultOpacity() {
        this.opacityR = OPACITY_R_DEFAULT;
        this.opacityG = OPACITY_G_DEFAULT;
    }
}
