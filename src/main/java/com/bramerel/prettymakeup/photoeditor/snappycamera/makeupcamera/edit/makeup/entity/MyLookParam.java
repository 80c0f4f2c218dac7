/*
 * One part of a custom look: the id of the makeup supplying it, held as an Integer, and a part
 * strength on a 0 to 100 scale.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import java.io.Serializable;

public class MyLookParam implements Serializable {

    private static final long serialVersionUID = 3787283747854749815L;
    private Integer makeupId;
    private int alpha;

    public int getAlpha() {
        return alpha;
    }

    public Integer getMakeupId() {
        return makeupId;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setMakeupId(Integer makeupId) {
        this.makeupId = makeupId;
    }
}
