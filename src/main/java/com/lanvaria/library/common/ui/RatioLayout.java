/*
 * FrameLayout that derives one dimension from the other using a width-to-height ratio. In
 * horizontal mode, an exact width sets the height; in vertical mode, an exact height sets the
 * width. Children are measured to the exact content box inside the padding. Otherwise, or when the
 * ratio is 0, normal FrameLayout measuring applies.
 */
package com.lanvaria.library.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class RatioLayout extends FrameLayout {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    /**
     * Width divided by height; 0 turns ratio sizing off.
     */
    private float ratio = 0;
    private int orientation = ORIENTATION_HORIZONTAL;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is read as the ratio and index 1 as the orientation, so the attribute order in
        // the styleable must match.
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = tp.getFloat(0, ratio);
        orientation = tp.getInt(1, ORIENTATION_HORIZONTAL);
        tp.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int modeW;
        int modeH;
        int sizeW;
        int sizeH;
        modeW = MeasureSpec.getMode(widthMeasureSpec);
        sizeW = MeasureSpec.getSize(widthMeasureSpec);

        modeH = MeasureSpec.getMode(heightMeasureSpec);
        sizeH = MeasureSpec.getSize(heightMeasureSpec);


        // Example: exact width 1080, no padding, ratio 1.5 gives height (int)(720 + 0.5) = 720;
        // the 0.5 rounds to the nearest pixel.
        if (modeW == MeasureSpec.EXACTLY && ratio != 0 && orientation == ORIENTATION_HORIZONTAL) {
            int measureWidth = sizeW - getPaddingLeft() - getPaddingRight();
            int measureHeight = (int) (measureWidth / ratio + 0.5f);

            // Every child is forced to exactly the content size, whatever its own layout params
            // request.
            measureChildren(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));

            setMeasuredDimension(sizeW, measureHeight + getPaddingTop() + getPaddingBottom());

        } else if (modeH == MeasureSpec.EXACTLY && ratio != 0 && orientation == ORIENTATION_VERTICAL) {
            int measureHeight = sizeH - getPaddingTop() - getPaddingBottom();
            // Example: exact height 600, 75 pixels of top and bottom padding, ratio 0.75 gives
            // content height 450 and width (int)(337.5 + 0.5) = 338.
            int measureWidth = (int) (measureHeight * ratio + 0.5f);

            measureChildren(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));

            setMeasuredDimension(measureWidth + getPaddingLeft() + getPaddingRight(), sizeH);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Does not request a new layout, so the new ratio applies only at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
