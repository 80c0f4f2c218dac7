package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the pan-and-zoom editing views (reshape, wrinkle removal). Holds the view size, the
 * current zoom and the matrices the subclasses keep in step; each subclass creates the matrices
 * it uses in {@link #initView()}, which every constructor runs.
 */
public abstract class GestureView extends View {

    protected int viewWidth;
    protected int viewHeight;
    protected float currentScale = 1f;

    protected Matrix imageMatrix;
    protected Matrix displayMatrix;
    protected Matrix gestureMatrix;
    protected Matrix offsetMatrix;
    protected Matrix touchMatrix;

    public GestureView(Context context) {
        super(context);
        initView();
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract void initView();
}
