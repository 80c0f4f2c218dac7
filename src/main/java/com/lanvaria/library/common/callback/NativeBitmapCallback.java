/*
 * The single callback through which an asynchronous image operation hands back its NativeBitmap.
 */
package com.lanvaria.library.common.callback;

import com.renvozo.core.types.NativeBitmap;

/**
 * Receives the bitmap an asynchronous image operation produced.
 */
public interface NativeBitmapCallback {
    void onResult(NativeBitmap bitmap);
}
