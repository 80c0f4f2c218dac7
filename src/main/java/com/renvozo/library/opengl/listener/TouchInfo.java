/*
 * Holds one touch position in view pixels together with its position relative to the image; it can
 * be built from raw values, a MotionEvent or a PointF.
 */
package com.renvozo.library.opengl.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 触点信息：View坐标与图片内的相对坐标
 */
public class TouchInfo {
    /**
     * 触点在View中的X坐标
     */
    private float x;

    /**
     * 触点在View中的Y坐标
     */
    private float y;

    /**
     * 触点在图片内的相对X坐标
     */
    private float normalizedX;

    /**
     * 触点在图片内的相对Y坐标
     */
    private float normalizedY;

    public TouchInfo(float x, float y, float normalizedX, float normalizedY) {
        this.x = x;
        this.y = y;
        this.normalizedX = normalizedX;
        this.normalizedY = normalizedY;
    }

    /**
     * Copies the event's current X and Y as floats, so later reuse of the event does not change
     * this object.
     */
    public TouchInfo(MotionEvent event, float normalizedX, float normalizedY) {
        this.x = event.getX();
        this.y = event.getY();
        this.normalizedX = normalizedX;
        this.normalizedY = normalizedY;
    }

    public TouchInfo(PointF point, float normalizedX, float normalizedY) {
        this.x = point.x;
        this.y = point.y;
        this.normalizedX = normalizedX;
        this.normalizedY = normalizedY;
    }

    /**
     * As filled by OperateListener, these run from 0 at the image's left or bottom edge to 1 at
     * its right or top edge.
     */
    public float getNormalizedX() {
        return normalizedX;
    }

    public float getNormalizedY() {
        return normalizedY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setNormalizedX(float normalizedX) {
        this.normalizedX = normalizedX;
    }

    public void setNormalizedY(float normalizedY) {
        this.normalizedY = normalizedY;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
