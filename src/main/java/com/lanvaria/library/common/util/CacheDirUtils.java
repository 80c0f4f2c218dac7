/*
 * Builds the paths of three undo-stack folders inside the app's cache folder from fixed names. The
 * folders are not created here, and unlike AppUtils the paths have no trailing separator.
 */
package com.lanvaria.library.common.util;

import java.io.File;

/**
 * Cache folders of the editor's undo stacks (one per stack kind, in the app's cache folder).
 */
public final class CacheDirUtils {
    private CacheDirUtils() {
    }

    private static String stackDir(String name) {
        return AppContextHolder.getContext().getCacheDir().getAbsolutePath() + File.separator + name;
    }

    public static String getBaseStackDir() {
        return stackDir("img_stack");
    }

    public static String getFilterStackDir() {
        return stackDir("filter_stack");
    }

    public static String getFunctionStackDir() {
        return stackDir("function_stack");
    }
}
