/*
 * Serializable holder for the makeup catalog: an ETag string alongside the list of makeup groups,
 * each of which carries its own makeup entries.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import java.io.Serializable;
import java.util.List;

public class MakeupConfigData implements Serializable {


    String ETag;
    List<MakeupGroup> makeUpInfos;

    public String getETag() {
        return ETag;
    }

    public List<MakeupGroup> getMakeUpInfos() {
        return makeUpInfos;
    }

    public void setETag(String ETag) {
        this.ETag = ETag;
    }

    public void setMakeUpInfos(List<MakeupGroup> makeUpInfos) {
        this.makeUpInfos = makeUpInfos;
    }
}
