/*
 * Wraps raw GLES 2.0 calls that compile and link shader programs, build float buffers, and create
 * textures and texture-backed framebuffers. Every method issues GL calls directly, so it must run
 * on a thread with a current GL context; none of them take GlLock. Shader and program helpers
 * report failure by returning 0 after logging the GL info log. Texture helpers fill
 * caller-supplied id arrays in place and leave the last object they touch bound.
 */
package com.renvozo.library.bitmaps;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.renvozo.library.camera.util.CameraLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {

    /**
     * Returns the shader id, or 0 after logging the info log and deleting the failed shader.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            CameraLog.logError("MTGLUtils", "Could not compile shader " + shaderType + ":");
            CameraLog.logError("MTGLUtils", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Compiles both stages, links them and returns the program id or 0. If the fragment compile
     * fails, the already compiled vertex shader is deleted before returning.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }

        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program == 0) {
            CameraLog.logError("MTGLUtils", "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        int result = 0;
        if (linkStatus[0] != GLES20.GL_TRUE) {
            CameraLog.logError("MTGLUtils", "Could not link program: ");
            CameraLog.logError("MTGLUtils", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
        } else {
            result = program;
        }
        // Both shaders are flagged for deletion whether or not the link worked. A linked program
        // keeps them alive until the program itself is deleted, because GL defers deleting
        // attached shaders.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return result;
    }

    /**
     * Like FloatBufferUtils.createFloatBuffer, but sized exactly to coords, which must not be
     * null. The position is rewound to 0 for reading.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * 清除纹理的颜色数据
     *
     * @param texture 纹理id
     */
    public static void clearTextureColor(int texture) {
        // A throwaway framebuffer attaches the texture so that glClear reaches it. This leaves the
        // global clear colour set to opaque black. Deleting the bound framebuffer resets the
        // binding to 0, so a framebuffer bound before the call is not restored.
        int[] mFrameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture, 0);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
    }

    public static void initTextures(int[] textureIds) {
        genTextures(textureIds, GLES20.GL_TEXTURE_2D, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
    }

    /**
     * Gives every id uninitialised 8-bit RGBA storage of outWidth by outHeight; passing null data
     * leaves the contents undefined.
     */
    public static void initTextures(int[] textureIds, int outWidth, int outHeight) {
        initTextures(textureIds);
        for (int i = 0; i < textureIds.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outWidth, outHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /**
     * Writes textureIds.length new names into the array. Each texture gets the same wrap on S and
     * T and the same min and mag filter. A non-mipmap min filter such as GL_LINEAR makes the
     * textures complete without mipmaps.
     */
    public static void genTextures(int[] textureIds, int textureTarget, int textureWrap, int textureFilter) {
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        for (int i = 0; i < textureIds.length; i++) {
            GLES20.glBindTexture(textureTarget, textureIds[i]);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, textureWrap);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, textureWrap);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, textureFilter);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, textureFilter);
        }
    }


    /**
     * resultFrameTextures needs at least frameBuffers.length entries. Framebuffer i gets texture i
     * as colour attachment 0, with outWidth by outHeight RGBA storage. The last framebuffer stays
     * bound.
     */
    public static void initFramebuffers(int[] frameBuffers, int[] resultFrameTextures, int outWidth, int outHeight) {
        initTextures(resultFrameTextures);

        GLES20.glGenFramebuffers(frameBuffers.length, frameBuffers, 0);
        for (int i = 0; i < frameBuffers.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resultFrameTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outWidth, outHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, resultFrameTextures[i], 0);

            // glGetError also clears the error flag, so this log consumes any earlier pending GL
            // error.
            CameraLog.logDebug("MTGLUtils", "initFBO error status: " + GLES20.glGetError());

            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // An incomplete framebuffer is only logged; the loop goes on and the id stays in the
            // array.
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                CameraLog.logError("MTGLUtils", "initFBO failed, status: " + status);
            }
        }

    }

    /**
     * External OES textures get no storage here, only clamp-to-edge wrapping and linear filtering.
     */
    public static void initOesTextures(int[] textures) {
        genTextures(textures, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
    }
}
