/*
 * Copies only the x/y scale and x/y translation from one column-major 4x4 matrix into another.
 */
package com.renvozo.library.opengl.utils;

import android.opengl.Matrix;

/**
 *
 * 一些对Matrix的工具函数
 */
public class MatrixUtils {

    public static final int MATRIX_SIZE = 16;
    /**
     *
     *  拷贝矩阵的缩放和平移到目标矩阵
     *  <p>因为缩放和平移反应的是矩阵对顶点的偏移，
     *  在计算矩阵中刚好是落在  M[0](m1.1)，M[5](m2.2)，M[12](m4.1)，M[13](m4.2)的值上
     *
     */
    public static void copyScaleAndTranslation(float[] from, float[] to) {
        // If either array is null or not 16 long, the call does nothing.
        if (from != null && to !=null && from.length == MATRIX_SIZE && to.length == MATRIX_SIZE) {
            // Starting from identity clears any other terms left in the target.
            Matrix.setIdentityM(to, 0);
            to[0] = from[0];
            to[5] = from[5];
            to[12] = from[12];
            to[13] = from[13];
        }
    }
}
