/*
 * Compiles GLSL vertex and fragment source into shader objects, links them into a program and
 * validates it, returning GL handles where 0 means failure. buildProgram runs these steps in
 * order: compile both shaders, link, then validate. Every call goes through GLES20, so it must run
 * on a thread that has a current OpenGL ES context.
 */
package com.renvozo.library.opengl.utils;

import android.opengl.GLES20;
import android.util.Log;

/**
 *
 * 生成{@link android.opengl.GLES20}的着色器的帮助类
 */
public class ShaderHelper {

    /**
     * GL uses 0 as the "no object" name; compileShader also returns it when compilation fails.
     */
    public static final int NO_HANDLE = 0;

    private static final String TAG = "ShaderHelper";

    /**
     * 从编译shader文本到OpenGL
     */
    public static int compileFragmentShader(String shaderCode) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
    }
    public static int compileVertexShader(String shaderCode) {
        return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
    }


    /**
     * Returns a compiled shader handle, or NO_HANDLE when creation or compilation fails; a shader
     * that fails is deleted here, so the caller never owns it.
     */
    public static int compileShader(int type, String shaderCode) {
        // 创建一个新shader
        int shaderHandle = GLES20.glCreateShader(type);

        // 成功创建shader
        if (shaderHandle != NO_HANDLE) {
            // 将着色器源代码添加到shader并编译
            GLES20.glShaderSource(shaderHandle, shaderCode);
            GLES20.glCompileShader(shaderHandle);

            // 获取状态
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            // 编译失败需要删除shader
            if (compileStatus[0] == 0) {
                GLES20.glDeleteShader(shaderHandle);
                Log.d(TAG, "Compilation of shader failed");
                // Resetting to NO_HANDLE after the delete keeps callers from using a deleted name.
                shaderHandle = NO_HANDLE;
            }
        } else {
            Log.d(TAG, "Could not create new shader.");
        }


        return shaderHandle;
    }

    /**
     * 连接两个shader成一个着色器
     */
    public static int linkProgram(int vertexShaderHandle, int fragmentShaderHandle) {
        // 构建一个新的OpenGL着色器程序
        int programHandle = GLES20.glCreateProgram();
        // 如果创建成功
        if (programHandle != 0) {
            // 绑定顶点着色器到着色器程序
            GLES20.glAttachShader(programHandle, vertexShaderHandle);

            // 绑定片段着色器到着色器程序
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);

            // 连接着色器程序
            GLES20.glLinkProgram(programHandle);

            // 获取connect状态
            final int[] linkStatus = new int[1];
            // The shaders stay attached to the program; a zero link status deletes the program and
            // returns 0.
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // 如果不成功，需要删除程序
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(programHandle);
                Log.d(TAG, "Linking of program failed.");
                programHandle = 0;
            }
        } else {
            Log.d(TAG, "Could not create new program");
        }
        return programHandle;
    }

    /**
     * 验证这个小程序程序
     * */

    public static boolean validateProgram(int programHandle)
    {
        // Validation checks the program against the current GL state, so a true result holds only
        // for that state.
        GLES20.glValidateProgram(programHandle);

        final int[] validateStatus = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_VALIDATE_STATUS, validateStatus, 0);

        return validateStatus[0] != 0;
    }

    /** 创建program*/
    public static int buildProgram(String vertexCode, String fragmentCode) {
        int v = compileVertexShader(vertexCode);
        int f = compileFragmentShader(fragmentCode);
        // If either shader failed to compile, its handle here is 0.
        int program = linkProgram(v, f);
        // The validation result is not used; the returned handle is the link result, which is 0
        // when linking failed.
        validateProgram(program);
        return program;
    }

}
