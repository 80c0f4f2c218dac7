/*
 * Gson-mapped record for one downloadable effect: sort index, filter id, title, thumbnail, file
 * location, version bounds, recommend flag and local download state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MakeUpEffectEntity implements Serializable {

    @SerializedName("global_sort")
    public int mIndex = 0;

    @SerializedName("number")
    public int mFilterId = -1;

    public String title;
    public String thumbnail;
    public String file_url;
    public int version_control;
    public int max_version;
    public int min_version;

    /**
     * 是否是本地特效
     */
    public boolean is_Local = false;

    /**
     * 下载进度(-1代表还未下载)
     */
    public int downloadProgress = -1;

    public int recommend;//推荐标识

    public boolean isDownloaded = true;//本地标识
    public boolean isDownloading = false;//是否正在下载

    /**
     * Two entities are equal exactly when their mFilterId values match, because hashCode returns
     * that id; every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof MakeUpEffectEntity && this.hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        int id = mFilterId;
        return id;
    }
}
