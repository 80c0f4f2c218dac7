/*
 * Callback that the feature guide page calls when its skip button is pressed.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

public interface OnSkipListener {

    void onSkip();
}
