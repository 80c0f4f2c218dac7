/*
 * Holds one mesh snapshot for ReshapeUndoRedoStack: private copies of the x and y vertex arrays, a
 * statistics mode, and whether the snapshot is the original image.
 */
package com.renvozo.library.opengl.stack;

import java.io.Serializable;
import java.util.Arrays;

public class ReshapeVertexModel implements Serializable {

    public static final int SCALE_MODE_NULL = -1;
    public static final int SCALE_MODE_SMALL = 0;
    public static final int SCALE_MODE_LARGE = 1;

    private float[] x;
    private float[] y;
    /**
     * 第一次添加时是原图，是否能撤销到原图
     */
    private boolean isOriImg = true;
    /**
     * 统计模式
     */
    private int statisticsMode = SCALE_MODE_NULL;

    public ReshapeVertexModel(float[] vertexX,float vertexy[],boolean isOriImg) {
        // Original-style snapshots are given SCALE_MODE_NULL as their mode.
        this(vertexX,vertexy,SCALE_MODE_NULL,isOriImg);
    }

    public ReshapeVertexModel(float[] vertexX,float vertexy[],int statisticsMode) {
        this(vertexX,vertexy,statisticsMode,false);
    }

    public ReshapeVertexModel(float[] vertexX,float vertexy[],int statisticsMode,boolean isOriImg) {
        // The arrays are copied, so later changes to the caller's arrays do not alter the saved
        // step. A null array throws NullPointerException.
        this.x = Arrays.copyOf(vertexX,vertexX.length);
        this.y = Arrays.copyOf(vertexy,vertexy.length);
        this.statisticsMode = statisticsMode;
        this.isOriImg = isOriImg;
    }

    /**
     * Replaces the arrays and mode but leaves isOriImg as it was.
     */
    public void copy(float[] vertexX,float vertexy[],int statisticsMode) {
        this.x = Arrays.copyOf(vertexX,vertexX.length);
        this.y = Arrays.copyOf(vertexy,vertexy.length);
        this.statisticsMode = statisticsMode;
    }

    public int getStatisticsMode() {
        return statisticsMode;
    }

    /**
     * Returns the stored array itself, not a copy, so writes through it change this snapshot.
     */
    public float[] getX() {
        return x;
    }

    public float[] getY() {
        return y;
    }

    public boolean isOriImg() {
        return isOriImg;
    }

    public void setIsOriImg(boolean isOriImg) {
        this.isOriImg = isOriImg;
    }
}
