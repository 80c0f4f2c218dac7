/*
 * Pairs a name with a FilterBean, with equality decided by the name plus the filter's position.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

public class WebpModel {
    public WebpModel(String name, FilterBean filter) {
        this.name = name;
        this.filter = filter;
    }

    public String name;
    public FilterBean filter;

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof WebpModel) {
            WebpModel other = (WebpModel) obj;
            if (other.filter != null && other.name != null && this.filter != null) {
                if (other.name.equals(this.name) && this.filter.getPosition() == other.filter.getPosition()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (this.filter != null) {
            return name.hashCode() + this.filter.getPosition();
        }
        return name.hashCode();
    }
}
