/*
 * A RelativeLayout that can be shifted vertically by a fraction of its own height. Before the view
 * has a height, the fraction is stored and applied from a one-shot pre-draw listener just before
 * the first draw.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {
    private float yFraction = 0;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public SlidingRelativeLayout(Context context) {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: height 800 and fraction 0.5 move the view 400px down. Fraction 1 moves it by its
     * full height, and negative fractions move it up.
     */
    public void setYFraction(float fraction) {
        this.yFraction = fraction;
        // Height is 0 before layout, so the translation would be 0; applying it is deferred until
        // just before drawing.
        if (getHeight() == 0) {
            // The listener is created once and kept in the field, so repeated calls before layout
            // register it only once.
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        // Uses the latest stored fraction, so several calls made while waiting
                        // collapse to the last value.
                        setYFraction(yFraction);
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            return;
        }
        float translationY = getHeight() * fraction;
        setTranslationY(translationY);
    }
}
