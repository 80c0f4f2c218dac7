package com.lanvaria.library.common.util;

import android.view.View;
import android.widget.TextView;

/**
 * A TextView text with one clickable, coloured part; see ClickableTextUtil.
 */
public final class TextLinkUtils {
    private TextLinkUtils() {
    }

    public static void setLinkText(TextView textView, String content, String key, int color,
                                        View.OnClickListener listener) {
        ClickableTextUtil.setClickableText(textView, content, key, color, listener);
    }
}
