/*
 * Carries the bottom bar's height; MakeupEditActivity applies it as the GL surface's bottom
 * margin.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event;

public class BottomBarHeightEvent {

    public int bottomMargin;

    public BottomBarHeightEvent(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

}
