/*
 * A two-texture shader pass. The fragment shader asset and its two sampler names are chosen at
 * construction, and the sampler locations are looked up in programHandle. Each setTextures call
 * stores both texture ids and draws, with the first texture bound to unit 0 and the second to unit
 * 1. The default constructor sets up the bokeh blur shader, and BokehScrawlTune reuses the same
 * code with its own shader and names.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.library.opengl.tune.GlShaderFilter;

import java.nio.FloatBuffer;

/**
 * Bokeh output pass: blurs the first texture (the photo) where the second (the selection mask built in the stack framebuffer) is white, and keeps it sharp elsewhere.
 */
public class BokehBlurTune extends GlShaderFilter {

    private int firstLocation;
    private int secondLocation;
    private int firstTexture;
    private int secondTexture;

    private final String firstName;
    private final String secondName;

    /**
     * The default pass uses the scrawl/bokeh_blur_f shader with samplers sourceTexture and
     * maskTexture, over the shared base/common_v vertex shader.
     */
    public BokehBlurTune(Context context) {
        this(context, "scrawl/bokeh_blur_f", "sourceTexture", "maskTexture");
    }

    /** A two-texture pass of the bokeh tools: its fragment shader and the names of its two samplers. */
    protected BokehBlurTune(Context context, String fragmentShader, String firstName, String secondName) {
        super(context, "base/common_v", fragmentShader);
        this.firstName = firstName;
        this.secondName = secondName;
    }

    @Override
    protected void getListener() {
        super.getListener();
        firstLocation = GLES20.glGetUniformLocation(programHandle, firstName);
        secondLocation = GLES20.glGetUniformLocation(programHandle, secondName);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTexture);
        GLES20.glUniform1i(firstLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
        GLES20.glUniform1i(secondLocation, 1);
    }

    /**
     * Draws both textures through the shader into the bound target.
     */
    public void setTextures(int sourceTexture, int maskTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The ids are stored before draw, so the binding in getViewWidth uses this call's textures
        // and not those of the previous call.
        this.firstTexture = sourceTexture;
        this.secondTexture = maskTexture;
        super.draw(vertexBuffer, textureBuffer);
    }
}
