/*
 * Each draw binds the target framebuffer, takes or builds the program for the texture target, and
 * sets the sampler, alpha flag and both matrices. It then points the attributes at two-float
 * positions and texture coordinates, draws a triangle strip, and unbinds its texture and program.
 * The programs belong to the GL context that was current when they were built, so draw and release
 * need that context current.
 */
package com.renvozo.library.render.pipeline;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws textures into a framebuffer with one shader program per texture target (GL_TEXTURE_2D or
 * the camera's external OES texture). Programs are built on first use on the calling GL thread and
 * deleted by release(). The default source writes opaque pixels; the alpha source keeps the
 * texture's alpha.
 */
public class FrameSource {
    /**
     * Positions pass through uMVPMatrix and texture coordinates through uTexMatrix, so callers can
     * apply a camera transform or rotation without changing the coordinate buffers.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * uKeepAlpha picks the output alpha through mix: 0 gives mix(1.0, a, 0) = 1.0, which is
     * opaque, and 1 gives the texture's own a.
     */
    private static final String FRAGMENT_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float uKeepAlpha;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4(c.rgb, mix(1.0, c.a, uKeepAlpha));\n" +
            "}\n";

    /**
     * Same as FRAGMENT_2D except for the extension line and the samplerExternalOES sampler, which
     * a GL_TEXTURE_EXTERNAL_OES texture requires.
     */
    private static final String FRAGMENT_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform float uKeepAlpha;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4(c.rgb, mix(1.0, c.a, uKeepAlpha));\n" +
            "}\n";

    private final int vertexCount;
    private final boolean keepAlpha;
    /**
     * 0 means not built yet. programFor builds each program once, and release() sets it back to 0,
     * so the next draw builds it again.
     */
    private int program2d;
    private int programOes;

    public FrameSource() {
        this(4);
    }

    /**
     * @param vertexCount vertices drawn per call as a triangle strip (4 for the full-screen quad)
     */
    public FrameSource(int vertexCount) {
        this(vertexCount, false);
    }

    FrameSource(int vertexCount, boolean keepAlpha) {
        // A vertexCount of 0 or less falls back to 4, the full-screen quad.
        this.vertexCount = vertexCount > 0 ? vertexCount : 4;
        this.keepAlpha = keepAlpha;
    }

    /**
     * Draws textures[0] of the given target (none bound when the array is empty) into framebuffer
     * fboId (0 is the current window surface) in the current viewport.
     */
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, int[] textures, int textureTarget, int fboId,
                     float[] mvpMatrix, float[] texMatrix) {
        int program = programFor(textureTarget);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textures.length > 0 ? textures[0] : 0);
        // The sampler is set to unit 0 to match the texture bound on GL_TEXTURE0 above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uKeepAlpha"), keepAlpha ? 1f : 0f);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // glVertexAttribPointer reads from the buffer's current position, so a buffer left
        // anywhere else would shift every vertex.
        vertices.position(0);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex with an 8-byte stride (2 × 4). Each buffer must therefore hold at
        // least vertexCount × 2 floats; 4 vertices take 8 floats.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, texCoords);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        // The texture and program are unbound, but the framebuffer stays bound after draw returns.
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    private int programFor(int textureTarget) {
        // Any other target, GL_TEXTURE_2D or not, gets the 2D program.
        if (textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            if (programOes == 0) {
                programOes = createProgram(VERTEX_SHADER, FRAGMENT_OES);
            }
            return programOes;
        }
        if (program2d == 0) {
            program2d = createProgram(VERTEX_SHADER, FRAGMENT_2D);
        }
        return program2d;
    }

    /**
     * After release the source can draw again; the next draw rebuilds whichever program it needs.
     */
    public void release() {
        if (program2d != 0) {
            GLES20.glDeleteProgram(program2d);
            program2d = 0;
        }
        if (programOes != 0) {
            GLES20.glDeleteProgram(programOes);
            programOes = 0;
        }
    }

    static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders stay attached until the program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
