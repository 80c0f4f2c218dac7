package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Final so subclasses cannot skip super.run(); their work goes in runWithContext instead.
 */
public abstract class AppContextTask extends BaseTask {
    public AppContextTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public final void run() {
        super.run();
        runWithContext(BaseApplication.getApplication());
    }

    protected abstract void runWithContext(Context context);
}
