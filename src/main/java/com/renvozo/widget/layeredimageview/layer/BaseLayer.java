/*
 * Gives every gesture and view callback of GestureListener a do-nothing default, so a concrete
 * layer overrides only the callbacks it reacts to. Every boolean callback returns false, reporting
 * the event as not consumed, and every void callback has an empty body. The class also holds the
 * owning container, which can never be null, and an enabled flag that subclasses read through
 * isEnabled in their own handlers; nothing here reads the flag itself.
 */
package com.renvozo.widget.layeredimageview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.GestureListener;
import com.renvozo.widget.layeredimageview.GestureDetector;

/**
 * Base layer that ignores all gestures by default.
 */
public abstract class BaseLayer<T extends AbsLayerContainer> implements GestureListener {

    /**
     * Assigned once in the constructor, after the null check, so subclasses can call
     * getContainer() without testing it for null.
     */
    private T container;

    /**
     * Starts as true; a layer built without calling setEnabled reacts to touches from the start.
     */
    private boolean enabled = true;

    /**
     * It's illegal to pass a null container for this instance. It will throw a NullPointerException to
     * indicate this programming mistakes.
     *
     * @param container The owner of this {@code BaseLayer} instance. Must not be null.
     */
    public BaseLayer(T container) {
        // getClass().getSimpleName() names the concrete subclass, so the message tells which layer
        // was built wrongly.
        if (container == null) {
            throw new NullPointerException("It's illegal to pass a null Container instance to " + getClass().getSimpleName() + ".");
        }
        this.container = container;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A return of false leaves the down event unconsumed, which is the default for every
        // boolean gesture callback here.
        return false;
    }

    @Override
    public boolean onTap(MotionEvent downMotionEvent, MotionEvent currentMotionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent downMotionEvent, MotionEvent currentMotionEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent downMotionEvent, MotionEvent currentMotionEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downMotionEvent, MotionEvent upMotionEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent motionEvent, MotionEvent lastMotionEvent) {

    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent, MotionEvent firstDown, MotionEvent lastMotionEvent) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent downMotionEvent, MotionEvent upMotionEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent downMotionEvent, MotionEvent upMotionEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent downMotionEvent, MotionEvent upMotionEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent downMotionEvent, MotionEvent upMotionEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onCancel(PointF currentPoint, MotionEvent currentMotionEvent) {

    }

    @Override
    public boolean onScaleBegin(GestureDetector event) {
        return false;
    }

    @Override
    public boolean onScale(GestureDetector event) {
        return false;
    }

    @Override
    public void onScaleEnd(GestureDetector event) {

    }

    /**
     * A return of false means the layer never claims horizontal or vertical scrolling in either
     * direction, unless a subclass overrides these two methods.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    }

    @Override
    public void setImageDrawable(Drawable drawable) {

    }

    @Override
    public void setImageBitmap(Bitmap bm) {

    }

    @Override
    public void setImageMatrix(Matrix matrix) {

    }

    /**
     * Never null, because the constructor rejects a null container.
     */
    protected T getContainer() {
        return container;
    }

    /**
     * Whether it is enabled for receiving touch events.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only stores the flag and does not redraw; EraseLayer overrides this to also invalidate the
     * container.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onDraw(Canvas canvas) {

    }
}
