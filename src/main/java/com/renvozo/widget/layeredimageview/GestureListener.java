/*
 * Combines the detector's gesture callbacks with the view calls that a layered image view
 * forwards, so a single object, either one layer or the whole set of layers, can answer touch
 * input as well as measuring, sizing, image and drawing requests.
 */
package com.renvozo.widget.layeredimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * What a layer (and the collection of layers) answers: the container's gestures, plus the view calls it passes on.
 */
public interface GestureListener extends GestureDetector.GestureListener {

    boolean canScrollHorizontally(int direction);

    boolean canScrollVertically(int direction);

    void onSizeChanged(int w, int h, int oldw, int oldh);

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void setImageDrawable(Drawable drawable);

    void setImageBitmap(Bitmap bitmap);

    void setImageMatrix(Matrix matrix);

    void onDraw(Canvas canvas);
}
