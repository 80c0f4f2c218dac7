/*
 * Checks the startup task manager under the app's real Application class. The Application that
 * Robolectric creates must be the one BaseApplication reports. waitForTask must block until the
 * named task is done, and a task the project never registered must count as finished at once. The
 * timeouts turn a wait that never returns into a failed test instead of a hung run.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.AnalyticsInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.AppConfigAsyncTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.LogInitTask;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class StartInitManagerTest {

    /** The Application starts the task project; waitForTask returns once a registered task reported its finish. */
    @Test(timeout = 60000)
    public void applicationStartsTasksAndWaitReturnsWhenTaskFinished() {
        AirBrushApplication app = ApplicationProvider.getApplicationContext();
        // assertSame confirms the base class stores the very instance Robolectric created, which
        // the manager is then built from.
        assertSame(app, BaseApplication.getApplication());

        StartInitManager manager = StartInitManager.getInstance(app);
        // Once waitForTask returns, LogInitTask must be both finished and not failed.
        manager.waitForTask(LogInitTask.class);
        assertTrue(manager.isTaskFinished(LogInitTask.class));
        assertFalse(manager.isTaskFailed(LogInitTask.class));

        manager.waitForTask(AppConfigAsyncTask.class);
        assertTrue(manager.isTaskFinished(AppConfigAsyncTask.class));
    }

    /** A task that is not in the project counts as finished, so waiting for it never blocks. */
    @Test(timeout = 10000)
    public void unregisteredTaskCountsAsFinished() {
        StartInitManager manager = StartInitManager.getInstance(ApplicationProvider.getApplicationContext());
        manager.waitForTask(AnalyticsInitTask.class);
        assertTrue(manager.isTaskFinished(AnalyticsInitTask.class));
        // A null class is accepted and reported as not failed.
        assertFalse(manager.isTaskFailed(null));
    }
}
