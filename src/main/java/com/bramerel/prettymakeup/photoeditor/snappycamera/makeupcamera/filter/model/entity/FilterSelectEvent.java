/*
 * Carries an index with selected and enabled flags. enabled stays true unless the three-argument
 * constructor sets it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

public class FilterSelectEvent {

    private int index;
    private boolean selected;
    private boolean enabled = true;

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public FilterSelectEvent(int index, Boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public FilterSelectEvent(int index, Boolean selected, boolean enabled) {
        this.index = index;
        this.selected = selected;
        this.enabled = enabled;
    }
}
