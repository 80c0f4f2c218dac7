/*
 * Resource-load task that runs the parent step and then has MyKitManager load its functions from
 * disk; StartInitManager gives it Priority.LEVEL_LOW.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitManager;

public class KitInitTask extends DefaultResourceTask {
    public KitInitTask(int p) {
        super(KitInitTask.class.getName());
        setExecutePriority(p);
    }

    @Override
    protected void runTask(Context context) {
        super.runTask(context);
        MyKitManager.getInstance().loadFunctionsFromDisk();
    }
}
