/*
 * Serializable record of one height-scale step: the FBO slot holding its result, the normalized
 * scale saved with it, a statistics mode, and whether it stands for the untouched original image.
 */
package com.renvozo.library.opengl.stack;

import java.io.Serializable;

public class HeightenModel implements Serializable {

    public static final int MODE_NULL = -1;
    /**
     * 放大因子放大缩小轨迹fbo对应的索引
     */
    private int index = -1;
    /**
     * 保存时的归一化放大因子
     */
    private float savedHeightScale = 0f;
    /**
     * 第一次添加时是原图，是否能撤销到原图
     */
    private boolean isOriImg = true;
    /**
     * 统计模式
     */
    private int statisticsMode = MODE_NULL;


    /**
     * An original-style entry keeps index -1, scale 0 and mode MODE_NULL. HeightenUndoRedoStack
     * also returns one of these when undo or redo cannot move.
     */
    public HeightenModel(boolean isOriImg) {
        this.isOriImg = isOriImg;
    }

    /**
     * Every step built this way is marked as not the original.
     */
    public HeightenModel(int index,float savedHeightScale,int staMode){
        this.index = index;
        this.savedHeightScale = savedHeightScale;
        this.statisticsMode = staMode;
        isOriImg = false;
    }

    public int getIndex() {
        return index;
    }

    public float getSavedHeightScale() {
        return savedHeightScale;
    }

    public int getStatisticsMode() {
        return statisticsMode;
    }

    public boolean isOriImg() {
        return isOriImg;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOriImg(boolean oriImg) {
        isOriImg = oriImg;
    }

    public void setSavedHeightScale(float savedHeightScale) {
        this.savedHeightScale = savedHeightScale;
    }

    public void setStatisticsMode(int statisticsMode) {
        this.statisticsMode = statisticsMode;
    }

}
