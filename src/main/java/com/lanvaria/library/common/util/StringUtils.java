package com.lanvaria.library.common.util;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The text, or "" for null.
     */
    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
