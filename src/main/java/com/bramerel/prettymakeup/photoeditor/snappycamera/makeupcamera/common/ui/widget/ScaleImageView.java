/*
 * Measures itself to the width offered by the parent and a height that keeps the drawable's aspect
 * ratio, and falls back to ImageView's own measuring when no drawable is set.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
    public ScaleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable dr = getDrawable();
        if (dr != null){
            // The spec size is taken whatever the spec mode is.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height rounds up: width 1080 and a 400 by 300 drawable give ceil(810.0) = 810, and
            // width 1000 with a 3 by 2 drawable gives ceil(666.67) = 667.
            int height = (int) Math.ceil((float) width * (float) dr.getIntrinsicHeight()
                                                 / (float) dr.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
