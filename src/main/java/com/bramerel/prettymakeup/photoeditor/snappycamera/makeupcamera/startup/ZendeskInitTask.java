/*
 * Registers a named background startup task whose runWithContext does nothing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

public class ZendeskInitTask extends BackgroundInitTask {

    public ZendeskInitTask() {
        super("ZendeskSDKInitTask");
    }

    @Override
    protected void runWithContext(Context context) {
    }
}
