/*
 * Serializable wrapper around a flat list of MakeupBean entries, with a fixed serialVersionUID and
 * a plain getter and setter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import java.io.Serializable;
import java.util.List;

public class MakeupLists implements Serializable {
    private static final long serialVersionUID = 522125766812675423L;
    List<MakeupBean> makeUpInfos;

    public List<MakeupBean> getMakeUpInfos() {
        return makeUpInfos;
    }

    public void setMakeUpInfos(List<MakeupBean> makeUpInfos) {
        this.makeUpInfos = makeUpInfos;
    }
}
