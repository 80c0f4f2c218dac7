/*
 * Shared GL ES 2.0 helpers: quad geometry with two texture-coordinate sets, shader program
 * building, and texture creation or reuse. A failed program build returns 0 and logs the GL info
 * log through NDebug. The texture helpers leave the created or updated texture bound to
 * GL_TEXTURE_2D, so they must run on a thread with a current GL context.
 */
package com.renvozo.core.openglView;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renvozo.core.types.NDebug;

/**
 * GL 公用数据与方法：全屏四边形顶点、纹理坐标，着色器程序与纹理的创建
 */
public class MTOpenGLUtil {

    /** 全屏四边形顶点（左下、右下、左上、右上） */
    public static final float[] VERTEX = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** 与 VERTEX 对应的纹理坐标（图像上下翻转到 GL 坐标） */
    public static final float[] TEXTURE = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /** 与 VERTEX 对应、不翻转的纹理坐标（画到 FBO 时用） */
    public static final float[] TEXTUREFlip = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * 编译并链接着色器程序，失败返回 0
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        // Both shaders are built first; on any failure everything created so far is deleted and 0,
        // never a valid program name, is returned.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // GL defers deleting attached shaders until the program is deleted, so this only drops the
        // extra references and the linked program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linked[0] == 0) {
            NDebug.e(NDebug.TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            NDebug.e(NDebug.TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * 把 bitmap 上传到纹理 usedTexId（-1 时新建），isRelease 为 true 时上传后回收 bitmap
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean isRelease) {
        if (bitmap == null || bitmap.isRecycled()) {
            // The given id comes back unchanged, which stays -1 when the caller had no texture
            // yet.
            return usedTexId;
        }
        int[] textures = new int[1];
        if (usedTexId == -1) {
            // A new texture gets its parameters and full storage sized to the bitmap.
            GLES20.glGenTextures(1, textures, 0);
            bindAndSetParameters(textures[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // Reuse overwrites from the origin without reallocating, so the bitmap must fit within
            // the texture's existing size; the parameters are left as they were.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = usedTexId;
        }
        if (isRelease) {
            // Recycled only after the upload has copied the pixels into GL.
            bitmap.recycle();
        }
        return textures[0];
    }

    /**
     * 新建 width*height 的空 RGBA 纹理
     */
    public static int loadTexture(int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        bindAndSetParameters(textures[0]);
        // Null data allocates width*height RGBA storage with undefined contents.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        return textures[0];
    }

    private static void bindAndSetParameters(int texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // LINEAR filters with no mipmaps and CLAMP_TO_EDGE wrapping are what GL ES 2.0 requires
        // before textures of non-power-of-two size can be sampled.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
