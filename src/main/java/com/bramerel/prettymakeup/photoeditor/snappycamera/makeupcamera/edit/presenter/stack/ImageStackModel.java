/*
 * Holds one history entry: the file slot its image is stored in and a statistics mode, which stays
 * MODE_NULL (-1) unless the constructor is given one. setIndex can change the slot after creation.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack;

import java.io.Serializable;

public class ImageStackModel implements Serializable {
    public static final int MODE_NULL = -1;
    private int index;  // 缓存图片下标
    private int statisticsMode = MODE_NULL; // 统计功能模式

    public ImageStackModel(int index) {
        this.index = index;
    }

    public ImageStackModel(int index, int mode) {
        this.index = index;
        this.statisticsMode = mode;
    }

    public int getIndex() {
        return index;
    }

    public int getStatisticsMode(){
        return statisticsMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
