/*
 * Wraps the alpha startup Task with pass-through constructors for the name, priority or
 * main-thread flag, and a run that does nothing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

public class BaseTask extends com.alibaba.android.alpha.Task {
    public BaseTask(String name) {
        super(name);
    }

    public BaseTask(String name, int priority) {
        super(name, priority);
    }

    public BaseTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void run() {
    }
}
