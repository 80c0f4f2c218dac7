package com.lanvaria.library.common.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Emphasis and plural helpers for price and day texts.
 */
public final class TextHighlightUtils {
    private TextHighlightUtils() {
    }

    /**
     * The text with the first occurrence of part in bold.
     */
    public static CharSequence highlight(String text, String part) {
        if (text == null) {
            return "";
        }
        SpannableString result = new SpannableString(text);
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            result.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * The unit for count, e.g. "day" for 1 and "days" otherwise; an empty unit means "day".
     */
    public static String pluralSuffix(int count, String unit) {
        String word = unit == null || unit.isEmpty() ? "day" : unit;
        return count == 1 ? word : word + "s";
    }

    public static String highlight(int count, String unit) {
        return pluralSuffix(count, unit);
    }
}
