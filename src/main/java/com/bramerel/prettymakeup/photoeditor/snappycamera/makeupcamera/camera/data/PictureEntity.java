/*
 * Serializable record of a photo's capture layout: crop top and bottom, margins, bottom bar
 * height, orientations, scale values, filter, signature and the path of the saved original. The
 * aspect ratio is stored as a small int code rather than as the camera ratio object, and
 * setCurrentRatio and getCurrentRatio translate between the two. toString lists the declared
 * fields by reflection.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.data;

import com.renvozo.library.camera.MTCamera;

import java.io.Serializable;
import java.lang.reflect.Field;

public class PictureEntity implements Serializable {
    /**
     * The codes 3, 1 and 2 match the literals used in getCurrentRatio and setCurrentRatio, which
     * compare against numbers directly, so editing these constants alone changes nothing.
     */
    private static final int ASPECTRATIO_1_1 = 3;
    private static final int ASPECTRATIO_4_3 = 1;
    private static final int ASPECTRATIO_FULL_SCREEN = 2;
    /**
     * Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 14564564254514L;
    /**
     * Holds RATIO_4_3 despite its name; getCurrentRatio falls back to it.
     */
    public static final MTCamera.CameraAspectRatio PICTURE_RATIO_3_4 = MTCamera.AspectRatio.RATIO_4_3;
    public static final MTCamera.CameraAspectRatio PICTURE_RATIO_1_1 = MTCamera.AspectRatio.RATIO_1_1;
    private float bottom;
    private int bottomBarHeight;
    private int filterId;
    private int orientation;
    private int photoSignature;
    private int sx;
    private int sy;
    private float top;
    private int screenOrientation = 0;
    private int topMargin = 0;
    private int bottomMargin = 0;
    /**
     * The default 0 is not one of the three codes; getCurrentRatio treats it like 1 and returns
     * the 4:3 ratio.
     */
    private int currentRatio = 0;
    private String oriSavePath = "";

    public float getBottom() {
        return bottom;
    }

    public int getBottomBarHeight() {
        return bottomBarHeight;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public MTCamera.CameraAspectRatio getCurrentRatio() {
        // Example: code 3 gives RATIO_1_1, code 2 gives FULL_SCREEN, and 0, 1 or any other value
        // gives PICTURE_RATIO_3_4.
        int currentRatio = this.currentRatio;
        if (currentRatio == 3) {
            return MTCamera.AspectRatio.RATIO_1_1;
        }
        if (currentRatio == 2) {
            return MTCamera.AspectRatio.FULL_SCREEN;
        }
        return PICTURE_RATIO_3_4;
    }

    public int getFilterId() {
        return filterId;
    }

    public String getOriSavePath() {
        return oriSavePath;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPhotoSignature() {
        return photoSignature;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getSx() {
        return sx;
    }

    public int getSy() {
        return sy;
    }

    public float getTop() {
        return top;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setBottomBarHeight(int bottomBarHeight) {
        this.bottomBarHeight = bottomBarHeight;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setCurrentRatio(MTCamera.CameraAspectRatio ratio) {
        // Compares by identity; null or any ratio other than 1:1 and full screen stores 1, which
        // reads back as RATIO_4_3.
        if (ratio == MTCamera.AspectRatio.RATIO_1_1) {
            currentRatio = 3;
        } else if (ratio == MTCamera.AspectRatio.FULL_SCREEN) {
            currentRatio = 2;
        } else {
            currentRatio = 1;
        }
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public void setOriSavePath(String oriSavePath) {
        this.oriSavePath = oriSavePath;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPhotoSignature(int photoSignature) {
        this.photoSignature = photoSignature;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setSx(int sx) {
        this.sx = sx;
    }

    public void setSy(int sy) {
        this.sy = sy;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            // getDeclaredFields also returns the static constants and serialVersionUID, so they
            // appear in the output. Private fields are readable because the caller is this class.
            // Any reflection exception makes the method return null.
            for (Field field : getClass().getDeclaredFields()) {
                builder.append(field.getName() + "=" + field.get(this) + "  ");
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
