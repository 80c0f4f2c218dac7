package com.lanvaria.library.common.util;

import android.view.View;
import android.widget.TextView;

/**
 * A TextView text with one clickable, coloured part; see ClickableTextUtil.
 */
public final class TextSpanUtil {
    private TextSpanUtil() {
    }

    public static void setClickableText(TextView textView, String content, String key, int color,
                                        View.OnClickListener listener) {
        ClickableTextUtil.setClickableText(textView, content, key, color, listener);
    }
}
