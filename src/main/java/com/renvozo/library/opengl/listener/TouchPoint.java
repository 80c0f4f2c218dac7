/*
 * Holds one touch position in three coordinate spaces, view pixels, GL viewport and image space,
 * with a getter and setter for each.
 */
package com.renvozo.library.opengl.listener;

/**
 * Gesture Detect Point Info Entity
 * <p>Support Getter And Setter</p>
 * <p>包括了View的坐标系与GL的坐标系的触碰值</p>
 */

public class TouchPoint {
    /**
     * 触点在View中的X坐标
     */
    private float x;

    /**
     * 触点在View中的Y坐标
     */
    private float y;

    /**
     * 触点的GL坐标
     */
    private float worldX;

    /**
     * 触点的GL坐标
     */
    private float worldY;

    /**
     * 触点相对图片的X坐标
     */
    private float normalizedX;

    /**
     * 触点相对图片的Y坐标
     */
    private float normalizedY;

    /**
     * The argument order is view, world, then normalized; GestureListener passes the viewport GL
     * coordinates as world and the image-space coordinates as normalized.
     */
    public TouchPoint(float x, float y, float worldX, float worldY, float normalizedX, float normalizedY) {
        this.x = x;
        this.y = y;
        this.worldX = worldX;
        this.worldY = worldY;
        this.normalizedX = normalizedX;
        this.normalizedY = normalizedY;
    }

    /**
     * As filled by GestureListener, this is the GL point with pan and scale undone, not a 0 to 1
     * value.
     */
    public float getNormalizedX() {
        return normalizedX;
    }

    public float getNormalizedY() {
        return normalizedY;
    }

    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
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

    public void setWorldX(float worldX) {
        this.worldX = worldX;
    }

    public void setWorldY(float worldY) {
        this.worldY = worldY;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
