/*
 * isReady reports only DebugUtil's debug property, which is read again on each call.
 */
package com.lanvaria.library.common.util;

/**
 * Whether the library runs in its debug/test setting (debug lists, test servers); see DebugUtil.
 */
public final class LibraryStatus {
    private LibraryStatus() {
    }

    public static boolean isReady() {
        return DebugUtil.isDebug();
    }
}
