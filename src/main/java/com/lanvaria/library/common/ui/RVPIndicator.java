/*
 * A horizontal LinearLayout holding one equal-width TextView per title. select() alone records the
 * current index, recolors the titles and asks for the redraw in which onDraw paints the underline.
 * With a ViewPager attached, taps go through the pager and return through its page-change
 * listener, so pager and titles stay in step.
 */
package com.lanvaria.library.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Tab titles above a ViewPager: tapping a title shows its page, and the current page's title is
 * highlighted and underlined.
 */
public class RVPIndicator extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = Color.BLACK;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    private int textSize;
    private int typefaceStyle = Typeface.NORMAL;
    private ViewPager viewPager;
    /**
     * Index of the highlighted tab. It may lie outside the current children, for example before
     * titles are set; onDraw then draws no underline.
     */
    private int selected;

    public RVPIndicator(Context context) {
        this(context, null);
    }

    public RVPIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Default title size, 14 sp converted to pixels; setTextSize also takes pixels, matching
        // this field.
        textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * Title text size in pixels.
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * Applies to the tabs already built and, through textSize, to those setTitleList creates
     * later; setTypeface keeps its style the same way.
     */
    public void setTextSize(int size) {
        textSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setTypeface(int style) {
        typefaceStyle = style;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(Typeface.defaultFromStyle(style));
        }
    }

    public void setTitleList(List<String> titles) {
        // Old tabs are dropped first; a null list leaves the indicator empty.
        removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTypeface(Typeface.defaultFromStyle(typefaceStyle));
            // With a pager, the tap only changes the page, and onPageSelected then calls select.
            // Without one, the tab is selected directly.
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                } else {
                    select(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Reapplies the remembered selection so the new tabs get their colors and the underline.
        select(selected);
    }

    /**
     * Follows the pager's page changes and shows page position.
     */
    public void setViewPager(ViewPager pager, int position) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                select(page);
            }
        });
        // select is also called directly, which covers a pager already on that page that reports
        // no page change.
        pager.setCurrentItem(position);
        select(position);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected < 0 || selected >= getChildCount()) {
            return;
        }
        View tab = getChildAt(selected);
        // The underline runs from the selected tab's left edge to its right edge, across the
        // bottom indicatorHeight pixels of this view.
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}
