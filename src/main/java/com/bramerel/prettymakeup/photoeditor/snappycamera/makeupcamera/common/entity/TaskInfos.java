/*
 * Holder for a task list with a separate length field. Nothing here keeps length equal to the list
 * size, and the list stays null until it is set.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 任务数据
 */
@Keep
public class TaskInfos {


    int length;

    ArrayList<TaskBean> taskInfos;


    public int getLength() {
        return length;
    }

    public ArrayList<TaskBean> getTaskInfos() {
        return taskInfos;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTaskInfos(ArrayList<TaskBean> taskInfos) {
        this.taskInfos = taskInfos;
    }
}
