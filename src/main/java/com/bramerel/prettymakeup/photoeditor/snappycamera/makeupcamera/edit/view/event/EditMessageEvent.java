/*
 * Event pairing a FilterBean with an int position; both public fields stay mutable after
 * construction.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

public class EditMessageEvent {

    public FilterBean filter;
    public int position;

    /**
     * Argument order is position then filter, the reverse of the field order.
     */
    public EditMessageEvent(int position, FilterBean filter) {
        this.position = position;
        this.filter = filter;
    }

}
