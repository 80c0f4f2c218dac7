/*
 * Serializable category of makeups: an order id, a classify id and name, and the MakeupBean list
 * shown under it. Fields are package-private and reached through plain getters and setters that
 * check no values.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import java.io.Serializable;
import java.util.List;

public class MakeupGroup implements Serializable {

    int orderId;
    int classifyId;
    String classifyName;
    List<MakeupBean> assetsInfos;

    public List<MakeupBean> getAssetsInfos() {
        return assetsInfos;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setAssetsInfos(List<MakeupBean> assetsInfos) {
        this.assetsInfos = assetsInfos;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;

    }
}
