/*
 * Stand-in for the Alpha startup framework's project listener (com.alibaba.android:alpha, not served; see README).
 */
package com.alibaba.android.alpha;

public interface OnProjectExecuteListener {
    void onProjectStart();

    /** Called on the finished task's thread with its name. */
    void onTaskFinish(String taskName);

    void onProjectFinish();
}
