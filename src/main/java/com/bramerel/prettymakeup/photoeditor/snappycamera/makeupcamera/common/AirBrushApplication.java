/*
 * Runs the app-wide setup in the order that Android's lifecycle allows. Secondary dex files are
 * installed in attachBaseContext, before onCreate runs any code that may need their classes.
 * onCreate then installs the EventBus index before anything posts, initialises the expiry helper,
 * and starts StartInitManager's task projects before the remaining two init tasks.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.SubscriberIndex;
import com.lanvaria.library.common.util.AppExpiryHelper;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.MatrixInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.MultiDexTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.ZendeskInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup2.StartInitManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The app's Application: installs MultiDex while the base context is attached, then the EventBus
 * subscriber index, and starts the startup task projects of StartInitManager and the expiry helper.
 */
public class AirBrushApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run here rather than in onCreate, because classes outside the main dex can't
        // be loaded until it has run.
        new MultiDexTask(this).execute();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The app's generated subscriber index serves the default bus; a bus made earlier in
            // this process stays as it is.
            EventBus.builder().addIndex(new SubscriberIndex()).installDefaultEventBus();
        } catch (EventBusException ignored) {
        }
        // Runs after the bus is set up and before the startup tasks are started.
        AppExpiryHelper.init(this);
        // Registered tasks run on the task runner's threads; callers that need one wait through
        // StartInitManager.waitForTask.
        StartInitManager.getInstance(this).start();
        // These two tasks start only after StartInitManager has been started.
        new MatrixInitTask().execute();
        new ZendeskInitTask().execute();
    }
}
