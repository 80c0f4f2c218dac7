/*
 * Draws a texture through an indexed triangle mesh instead of a plain quad. Indices come from
 * setIndices or the two-argument constructor, each copying them into a direct native-order buffer;
 * drawWithFlag then binds the program, attributes and texture and issues glDrawElements over all
 * indices.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class WarpRenderer extends TextureTune {

    private short[] indices;

    private ShortBuffer indexBuffer;

    public WarpRenderer(Context context) {
        super(context);
    }

    /**
     * A null array throws a NullPointerException at indices.length; with the one-argument
     * constructor nothing is drawn until this is called.
     */
    public void setIndices(short[] indices) {
        this.indices = indices;
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(this.indices).position(0);
    }

    public WarpRenderer(Context context, short[] indices) {
        super(context);
        this.indices = indices;
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(this.indices).position(0);
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // Plain input drawing never flips vertically.
        drawWithFlag(textureId, vertexBuffer, texCoordBuffer, false);
    }

    @Override
    public void drawWithFlag(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, boolean needFlipV) {
        this.textureId = textureId;
        GLES20.glUseProgram(this.programHandle);
        runPendingOnDraw();
        // The mesh is drawn only when notifyDrawFrame returns true and indices exist;
        // notifySurfaceCreated follows only a completed draw.
        if (notifyDrawFrame() && indices != null) {
            bindPosition(vertexBuffer);
            bindTexCoord(texCoordBuffer);
            getViewWidth();
            applyFlagMatrix(needFlipV);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length,
                    GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            notifySurfaceCreated();
        }
    }
}
