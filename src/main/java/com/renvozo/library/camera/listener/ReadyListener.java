/*
 * Declares a listener, restricted to the library group, that is told when the preview picture is
 * ready.
 */
package com.renvozo.library.camera.listener;

import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.listener.base.BaseListener;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ReadyListener extends BaseListener {
    /**
     * preview画面已经准备好。
     */
    void onPreviewReady();
}
