/*
 * Callback interface with one method, which receives the new orientation value of the activity
 * hosting the camera.
 */
package com.renvozo.library.camera.nodes.listener;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * Told when the orientation of the activity holding the camera changes.
 */
public interface ActivityOrientationListener extends BaseListener {
    void onActivityOrientationChanged(int orientation);
}
