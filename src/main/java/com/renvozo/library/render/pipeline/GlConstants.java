/*
 * Builds every table once in static initializers. Float arrays become direct, native-order
 * FloatBuffers for glVertexAttribPointer, and matrices are 16-float column-major arrays from
 * android.opengl.Matrix. Every field is a shared mutable object, so writing into one changes it
 * for all users.
 */
package com.renvozo.library.render.pipeline;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shared GL tables of the pipeline: a full-screen quad drawn as a triangle strip, its texture
 * coordinates, the identity matrices and the mirror and quarter-turn matrices. The pipeline code
 * also names this table PurchaseListener, RenderConstants and GlMatrices.
 */
public final class GlConstants {
    private GlConstants() {
    }

    /**
     * Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right. The strip
     * draws triangles (0,1,2) and (1,2,3), which together cover clip space from -1 to 1.
     */
    private static final float[] VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    /**
     * Same corner order as VERTICES, so texture (0,0) lands on the bottom-left vertex and the
     * texture fills the quad once.
     */
    private static final float[] TEX_COORDS = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    /**
     * One buffer of each kind is shared by all draws; FrameSource.draw resets its position to 0
     * before reading.
     */
    public static final FloatBuffer VERTEX_COORDS = floatBuffer(VERTICES);
    public static final FloatBuffer TEXTURE_COORDS = floatBuffer(TEX_COORDS);

    /**
     * Identity model-view-projection matrix.
     */
    public static final float[] MVP_MATRIX = identity();

    /**
     * Identity texture matrix.
     */
    public static final float[] DEFAULT_TEXTURE_MATRIX = identity();

    /**
     * Model-view-projection matrix that mirrors the quad left to right.
     */
    public static final float[] mirroredTexCoords = scale(-1f, 1f);

    /**
     * Texture matrices turning the image by 0, 90, 180 and 270 degrees about the texture centre,
     * indexed by rotation / 90.
     */
    public static final float[][] rotationTexCoords = {rotation(0), rotation(90), rotation(180), rotation(270)};

    /**
     * Allocates 4 bytes per float; for example, the 8 floats of VERTICES take 32 bytes. The
     * position is reset to 0 after put, so reads start at the first float.
     */
    public static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    static float[] scale(float sx, float sy) {
        float[] m = identity();
        Matrix.scaleM(m, 0, sx, sy, 1f);
        return m;
    }

    /**
     * Matrix post-multiplies, so a coordinate is shifted by -0.5, turned about z, then shifted
     * back by 0.5. Example: rotation(90) maps (1, 0.5) to (0.5, 1), and the centre (0.5, 0.5)
     * stays fixed.
     */
    static float[] rotation(int degrees) {
        float[] m = identity();
        Matrix.translateM(m, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(m, 0, degrees, 0f, 0f, 1f);
        Matrix.translateM(m, 0, -0.5f, -0.5f, 0f);
        return m;
    }
}
