package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.library.opengl.tune.GlShaderFilter;

import java.nio.FloatBuffer;

/**
 * Eraser pass of the smart bokeh: takes the brushed strokes (second texture) off the accumulated selection (first texture).
 */
public class BokehScrawlTune extends GlShaderFilter {

    private int firstLocation;
    private int secondLocation;
    private int firstTexture;
    private int secondTexture;

    public BokehScrawlTune(Context context) {
        super(context, "base/common_v", "scrawl/bokeh_scrawl_f");
    }

    @Override
    protected void getListener() {
        super.getListener();
        firstLocation = GLES20.glGetUniformLocation(programHandle, "selectionTexture");
        secondLocation = GLES20.glGetUniformLocation(programHandle, "strokeTexture");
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
    public void setTextures(int selectionTexture, int strokeTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        this.firstTexture = selectionTexture;
        this.secondTexture = strokeTexture;
        super.draw(vertexBuffer, textureBuffer);
    }
}
