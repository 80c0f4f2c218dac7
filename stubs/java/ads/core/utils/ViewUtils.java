/*
 * Stand-in for the ad viewability SDK that ads/core wraps (an outside ad SDK that cannot be had here;
 * see README). It keeps state in memory only; no ad is ever measured or served.
 */
package ads.core.utils;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getAlpha() > 0f;
    }
}
