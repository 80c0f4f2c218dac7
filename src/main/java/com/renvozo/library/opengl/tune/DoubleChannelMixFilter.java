/*
 * Draws one shader pass over four inputs: an original texture, two effective textures and a
 * channel texture, bound to units 0 to 3 in that order. getListener fetches the four sampler
 * locations from programHandle, and getViewWidth depends on it having run for the current program.
 * setTextures records the four ids and then calls super.draw, with no separate step in between.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class DoubleChannelMixFilter extends GlShaderFilter {

    public DoubleChannelMixFilter(Context context) {
        super(context, "base/common_v", "scrawl/double_channel_mix_f");
    }

    private int originalTextureLocation;

    private int firstEffectiveLocation;

    private int secondEffectiveLocation;

    private int channelLocation;

    private int originalTexture;
    private int firstEffectiveTexture;
    private int secondEffectiveTexture;
    private int channelTexture;

    /**
     * 设置混合原始纹理、两个结果纹理以及通道纹理，调用此方法后会自动画图
     */
    public void setTextures(int originalTexture, int firstEffective, int secondEffective, int channel,
                                          FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // The ids must be in these fields before super.draw, because getViewWidth binds from these
        // fields.
        this.originalTexture = originalTexture;
        this.firstEffectiveTexture = firstEffective;
        this.secondEffectiveTexture = secondEffective;
        this.channelTexture = channel;
        super.draw(vertexBuffer, texCoordBuffer);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();

        // Each input with id 0 is skipped, and its unit stays bound as before; passing 0 for
        // channel, for example, binds only units 0 to 2.
        if (originalTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, originalTexture);
            GLES20.glUniform1i(originalTextureLocation, 0);
        }
        if (firstEffectiveTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstEffectiveTexture);
            GLES20.glUniform1i(firstEffectiveLocation, 1);
        }
        if (secondEffectiveTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondEffectiveTexture);
            GLES20.glUniform1i(secondEffectiveLocation, 2);
        }
        if (channelTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, channelTexture);
            GLES20.glUniform1i(channelLocation, 3);
        }
    }

    @Override
    protected void getListener() {
        super.getListener();
        // These names must match the uniforms in scrawl/double_channel_mix_f; a name the shader
        // lacks returns -1, and GL ignores uniform calls on location -1.
        originalTextureLocation = GLES20.glGetUniformLocation(programHandle, "originalTexture");
        firstEffectiveLocation = GLES20.glGetUniformLocation(programHandle, "firstEffectiveTexture");
        secondEffectiveLocation = GLES20.glGetUniformLocation(programHandle, "secondEffectiveTexture");
        channelLocation = GLES20.glGetUniformLocation(programHandle, "channelTexture");
    }
}
