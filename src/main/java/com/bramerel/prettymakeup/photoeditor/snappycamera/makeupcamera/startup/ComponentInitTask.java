/*
 * Resource-load task that runs DefaultResourceTask's step and then initializes BeautyMagicTools
 * with the application passed in by ResourceLoadTask.execute.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.BeautyMagicTools;

public class ComponentInitTask extends DefaultResourceTask {
    /**
     * p is applied as the priority through setExecutePriority(p). StartInitManager passes 10.
     */
    public ComponentInitTask(int p) {
        super(ComponentInitTask.class.getName());
        setExecutePriority(p);
    }

    @Override
    protected void runTask(Context context) {
        // The parent step runs first, so anything it does comes before BeautyMagicTools.init.
        super.runTask(context);
        BeautyMagicTools.init(context);
    }
}
