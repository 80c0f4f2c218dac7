/*
 * Linear layout manager whose smooth scrolls bring the target item to the centre of the list, at a
 * speed set by the caller.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    /**
     * A larger value gives more milliseconds per pixel, so a slower scroll.
     */
    private float scrollSpeed;

    public SmoothScrollLayoutManager(Context context, float scrollSpeed) {
        super(context);
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built for each request, so each scroll centres its own target.
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        // Aligns the center of the view with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // For example, a box from 0 to 1000 and a view from 100 to 300 give 500 - 200 = 300.
            // snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, scaled by screen density. For example, scrollSpeed 48 at 480
            // dpi gives 0.1ms per pixel.
            return scrollSpeed / displayMetrics.densityDpi;
        }
    }

}
