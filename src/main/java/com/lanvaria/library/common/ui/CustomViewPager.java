/*
 * ViewPager whose swipe paging can be turned off with setNoScroll. When noScroll is true, both
 * touch methods return false, so the pager neither takes touches from its children nor pages on
 * swipes, while setCurrentItem still changes pages from code. The other overrides only forward to
 * ViewPager.
 */
package com.lanvaria.library.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * Defaults to false, so the pager behaves like a plain ViewPager until set.
     */
    private boolean noScroll = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false without intercepting leaves the whole gesture to the child views.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(arg0);
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
