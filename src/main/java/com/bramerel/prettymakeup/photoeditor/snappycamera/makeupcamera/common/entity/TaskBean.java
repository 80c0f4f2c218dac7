/*
 * Getter and setter holder for one task: a name, a type, a material id and a force-replace flag
 * stored as an int. @Keep stops code shrinking from renaming or removing it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import androidx.annotation.Keep;

/**
 * 任务数据
 */
@Keep
public class TaskBean {

    /**
     * 任务名
     */
    String taskName;

    /**
     * 任务类型
     */
    int taskType;

    /**
     * 素材ID
     */
    int materialId;

    /**
     * 是否强制替换
     */
    int forceReplace;

    /**
     * Returns the raw int; nothing here defines which values mean a forced replace.
     */
    public int getForceReplace() {
        return forceReplace;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setForceReplace(int forceReplace) {
        this.forceReplace = forceReplace;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
