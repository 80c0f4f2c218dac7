/*
 * Event pairing a list position with the selected MakeupBean; the constructor takes position
 * first, and both public fields stay mutable.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;

public class MakeupSelectEvent {

    public int position;
    public MakeupBean makeup;

    public MakeupSelectEvent(int position, MakeupBean makeup) {
        this.position = position;
        this.makeup = makeup;
    }
}
