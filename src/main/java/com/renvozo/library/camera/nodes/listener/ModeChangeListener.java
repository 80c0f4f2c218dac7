/*
 * Two callbacks, each given the new mode as a string, one for flash changes and one for focus
 * changes.
 */
package com.renvozo.library.camera.nodes.listener;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * Told when the camera's flash or focus mode has changed.
 */
public interface ModeChangeListener extends BaseListener {
    void onFlashModeChanged(String flashMode);

    void onFocusModeChanged(String focusMode);
}
