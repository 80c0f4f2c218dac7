/*
 * A background startup task named AdsSdkInitTask; AppConfigAsyncTask starts it on the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

public class AdsSdkInitTask extends BackgroundInitTask {

    public AdsSdkInitTask() {
        super("AdsSdkInitTask");
    }

    @Override
    protected void runWithContext(Context context) {
    }
}
