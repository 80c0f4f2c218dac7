/*
 * Concrete ResourceLoadTask whose runTask does nothing; ComponentInitTask and KitInitTask extend
 * it and call super first.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

public class DefaultResourceTask extends ResourceLoadTask {

    public DefaultResourceTask(String taskName) {
        super(taskName);
    }

    @Override
    protected void runTask(Context context) {

    }
}
