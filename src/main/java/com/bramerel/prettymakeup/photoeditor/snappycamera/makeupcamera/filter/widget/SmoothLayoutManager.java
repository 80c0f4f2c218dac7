/*
 * Replaces the smooth scroll of a LinearLayoutManager with one that runs at a fixed speed set in
 * milliseconds per inch. Each call builds a new LinearSmoothScroller aimed at the position, so the
 * speed and the start-aligned stopping point apply to every smooth scroll this manager starts.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scrolls move at a set speed: the number given is the
 * milliseconds one inch of scrolling takes, and the target ends at the start of the list.
 */
public class SmoothLayoutManager extends LinearLayoutManager {
    private final float millisecondsPerInch;

    public SmoothLayoutManager(Context context, int millisecondsPerInch) {
        super(context);
        this.millisecondsPerInch = millisecondsPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Turns milliseconds per inch into milliseconds per pixel, e.g. 100 ms per inch on
                // a 480 dpi screen gives about 0.21 ms per pixel.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // In both directions the target item stops aligned with the start edge of the
                // list.
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
