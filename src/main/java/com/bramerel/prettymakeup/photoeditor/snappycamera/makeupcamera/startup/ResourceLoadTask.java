/*
 * Abstract base whose final execute logs a line at error level and then passes the application
 * object to runTask. Subclasses supply only runTask and cannot change this path.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.application.BaseApplication;

public abstract class ResourceLoadTask extends BaseTask {
    private static final String TAG = "ResourceLoadTask";

    public ResourceLoadTask(String name) {
        // Always passes false as the second BaseTask argument.
        super(name, false);
    }

    @Override
    public final void execute() {
        LogUtils.logErrorMessage(TAG, "load resource...");
        runTask(BaseApplication.getApplication());
    }

    protected abstract void runTask(Context context);
}
