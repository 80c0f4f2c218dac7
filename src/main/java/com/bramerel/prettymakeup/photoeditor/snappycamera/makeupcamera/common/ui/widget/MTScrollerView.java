/*
 * Extends a scroll view to tell one optional listener about two things: the scroll position handed
 * to onOverScrolled, and the first child's measured height each time the child is measured.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MTScrollerView extends ScrollView {
    private static final String TAG = "MTScrollerView";

    private OnScrolledListener scrollListener;

    public MTScrollerView(Context context) {
        this(context, null);
    }

    public MTScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Reads the first child only, as a scroll view hosts one child; returns 0 when there is none.
     */
    private int getChildMaxHeight() {
        View view = getChildAt(0);
        if (view != null) {
            return view.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Reports after the superclass has measured, so the height is current; it fires on every
        // measure pass, even when the height has not changed.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        if (scrollListener != null) {
            scrollListener.onChildHeightChanged(getChildMaxHeight());
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The listener gets the position after the superclass has handled it.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollListener != null) {
            scrollListener.onScrolled(scrollX, scrollY);
        }
    }

    public void setOnScrolledListener(OnScrolledListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrolledListener {
        void onScrolled(int scrollX, int scrollY);

        void onChildHeightChanged(int newHeight);
    }

}
