/*
 * Abstract task base whose execute passes the application object from BaseApplication to runTask.
 * Subclasses therefore receive that application whoever calls execute.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

public abstract class AsyncInitTask extends BaseTask {

    public AsyncInitTask(String name) {
        super(name);
    }

    @Override
    public void execute() {
        runTask(BaseApplication.getApplication());
    }

    protected abstract void runTask(Context context);

    /**
     * isBgTask goes to BaseTask; the one-argument constructor leaves that choice to BaseTask.
     */
    public AsyncInitTask(String name, boolean isBgTask) {
        super(name, isBgTask);
    }

}
