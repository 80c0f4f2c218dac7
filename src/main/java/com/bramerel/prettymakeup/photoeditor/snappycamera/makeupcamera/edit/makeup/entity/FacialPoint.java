/*
 * Holds a mutable 2D point together with an optional name, with setters, copying and equality.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import android.text.TextUtils;

public class FacialPoint {
    private float pointX;
    private float pointY;
    private String name;

    public void setPosition(float x, float y) {
        pointX = x;
        pointY = y;
    }

    public float getPointX() {
        return this.pointX;
    }

    public float getPointY() {
        return this.pointY;
    }

    public FacialPoint() {

    }

    public FacialPoint(float x, float y) {
        pointX = x;
        pointY = y;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the x and y floats with ==, and the name is ignored. By float
        // rules, NaN coordinates never match, while 0.0 and -0.0 do match.
        if (obj != null && obj instanceof FacialPoint) {
            FacialPoint other = (FacialPoint) obj;
            if(this == other)
                return true;
            else if ((this.getPointX() == other.getPointX()) && (this.getPointY() == other.getPointY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes only from the name, and is 0 when the name is null or empty.
        return TextUtils.isEmpty(name) ? 0 : name.hashCode();
    }

    /**
     * A null source leaves this point unchanged. Otherwise the coordinates and the name reference
     * are copied over.
     */
    public void copyFrom(FacialPoint other) {
        if (other == null){
            return;
        }
        this.pointX = other.getPointX();
        this.pointY = other.getPointY();
        this.name = other.getName();
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
