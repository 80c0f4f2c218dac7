/*
 * Wraps a ViewPager that it creates and fills itself, and draws a row of page dots over its bottom
 * edge. Every page change triggers a redraw, so the dots follow the current page, and is passed on
 * to the listener if one is set. The dots are drawn after the pager in dispatchDraw, so they sit
 * on top of the pages.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of filter previews with a row of dots under it: the dot of the shown page is solid,
 * and page changes go to the listener.
 */
public class FilterPagerIndicator extends FrameLayout {
    private final ViewPager viewPager;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageSelectedListener listener;

    public interface OnPageSelectedListener {
        void onPageSelected(int index);
    }

    public FilterPagerIndicator(Context context) {
        this(context, null);
    }

    public FilterPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears FrameLayout's default will-not-draw flag so the view is not treated as drawing
        // nothing.
        setWillNotDraw(false);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws so the solid dot moves to the new page before the listener is told.
                invalidate();
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        // The redraw sizes the dot row for the new adapter's page count.
        viewPager.setAdapter(adapter);
        invalidate();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page no dots are drawn.
        if (count < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 10 * density;
        // Centres the dots 10 dp apart, e.g. 300 px wide, density 1 and 3 pages gives startX (300
        // - 20) / 2 = 140, so the dots sit at 140, 150 and 160.
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() - 8 * density;
        for (int i = 0; i < count; i++) {
            // The current page's dot is opaque white, the others half-transparent white.
            dotPaint.setColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(startX + gap * i, y, radius, dotPaint);
        }
    }
}
