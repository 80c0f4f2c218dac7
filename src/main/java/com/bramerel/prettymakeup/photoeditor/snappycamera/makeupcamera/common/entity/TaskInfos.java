package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import c.e.a.c.a.a_2;

import java.util.ArrayList;

/**
 * 任务数据
 */
@a_2
public class TaskInfos {


    /**
     * Stored on its own and never kept in step with the size of taskInfos.
     */
    int length;

    ArrayList<TaskBean> taskInfos;


    public int getLength() {
        return length;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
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
