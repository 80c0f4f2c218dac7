package com.lanvaria.library.common.util;

import android.view.View;

/**
 * Shows or hides groups of views (VISIBLE or GONE); null views are skipped.
 */
public final class ViewVisibilityUtil {
    private ViewVisibilityUtil() {
    }

    public static void setVisible(boolean visible, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static void setViewsVisible(boolean visible, View... views) {
        setVisible(visible, views);
    }

    public static void showViews(boolean visible, View... views) {
        setVisible(visible, views);
    }

    public static void setVisibility(boolean visible, View... views) {
        setVisible(visible, views);
    }

    public static void setViewsVisibleIf(boolean condition, View... views) {
        setVisible(condition, views);
    }

    /**
     * A red dot shows while its flag is set.
     */
    public static void updateRedDot(boolean show, View redDot) {
        setVisible(show, redDot);
    }
}
