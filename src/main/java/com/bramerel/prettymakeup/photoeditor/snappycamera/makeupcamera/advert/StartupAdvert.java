/*
 * Extends BaseAdvert with a second picture, two block fields, a loading time defaulting to 0 and a
 * shown flag.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

public class StartupAdvert extends BaseAdvert {
    private String picture_2;
    private String block_show;
    private String block_click;
    /**
     * loading_time stays 0 unless set; no unit or bound is applied here.
     */
    private int loading_time = 0;
    private boolean hasShowed = false;
    /**
     *展示left广告或Right广告
     */
    public String getRightIconUrl(boolean showLeftIfRotate){
        // Chooses between the two pictures: true returns the inherited picture field and false
        // returns picture_2. Either may be null if never set.
        if (showLeftIfRotate){
            return picture;
        }else {
            return picture_2;
        }
    }

    public String getPicture_2() {
        return picture_2;
    }

    public void setPicture_2(String picture_2) {
        this.picture_2 = picture_2;
    }

    public String getBlock_show() {
        return block_show;
    }

    public void setBlock_show(String block_show) {
        this.block_show = block_show;
    }

    public String getBlock_click() {
        return block_click;
    }

    public void setBlock_click(String block_click) {
        this.block_click = block_click;
    }

    public int getLoading_time() {
        return loading_time;
    }

    public void setLoading_time(int loading_time) {
        this.loading_time = loading_time;
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }
}
