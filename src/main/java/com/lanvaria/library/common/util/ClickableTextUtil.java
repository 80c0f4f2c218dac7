/*
 * Puts content into a TextView as a SpannableString and marks only the first match of key with a
 * span that paints it in the given colour, without underline, and forwards clicks to the listener.
 * Null content becomes empty text; a null or empty key, or one that is not found, leaves the text
 * plain.
 */
package com.lanvaria.library.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows content in a TextView with the first occurrence of key coloured and clickable.
 */
public final class ClickableTextUtil {
    private ClickableTextUtil() {
    }

    public static void setClickableText(TextView textView, String content, String key, final int color,
                                        final View.OnClickListener listener) {
        if (textView == null) {
            return;
        }
        if (content == null) {
            content = "";
        }
        SpannableString text = new SpannableString(content);
        // An empty key is excluded because indexOf("") would be 0 and give an empty span.
        int start = key == null || key.isEmpty() ? -1 : content.indexOf(key);
        if (start >= 0) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A ClickableSpan receives no clicks without LinkMovementMethod. It is set only when a
            // span was added, so plain text keeps the view's current movement method.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }
}
