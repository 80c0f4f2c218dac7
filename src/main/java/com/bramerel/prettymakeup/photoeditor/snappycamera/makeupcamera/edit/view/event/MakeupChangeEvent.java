/*
 * Event carrying one MakeupBean by reference; unlike MakeupSelectEvent, it has no position.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;

public class MakeupChangeEvent {
    public MakeupBean makeup;

    public MakeupChangeEvent(MakeupBean makeup) {
        this.makeup = makeup;

    }

}
