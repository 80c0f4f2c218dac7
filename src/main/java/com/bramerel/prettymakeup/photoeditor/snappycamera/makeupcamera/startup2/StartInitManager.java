/*
 * Singleton that builds startup projects for the Alpha task framework, starts them, and tracks a
 * few tasks by class name so callers can poll them or block until they finish. In the main process
 * an async project holding five registered tasks is added with value 1, and a base project holding
 * the file download task is added with value 2. Other processes get only the base project. Each
 * finished task in the async project calls notifyAll on a shared lock, and waitForTask re-checks
 * its target's isFinished after every wake. The tasks map is filled only while the async project
 * is built, so in other processes every lookup returns null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup2;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.alpha.AlphaConfig;
import com.alibaba.android.alpha.AlphaLog;
import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.AlphaUtils;
import com.alibaba.android.alpha.OnProjectExecuteListener;
import com.alibaba.android.alpha.Project;
import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.AnalyticsInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.AppConfigAsyncTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.BaseTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.ComponentInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.ConsentInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.EffectInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.FileDownloadInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.GdprInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.KitInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.LogInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.MtSdkInitTask;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.priority.Priority;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the startup task projects and lets callers wait until a registered task has finished.
 */
public class StartInitManager {

    /**
     * Created lazily by getInstance; the context passed to the first call is the one kept.
     */
    private static StartInitManager instance;
    /**
     * Monitor used by waitForTask to wait and by notifyWaiters to wake.
     */
    private static final byte[] LOCK = new byte[0];
    private static final String TAG = "StartInitManager";

    private Context appContext;
    private String flurryTestKey;
    private String flurryKey;
    private String appsflyerKey;
    /**
     * Keyed by fully qualified class name, the same key getTask looks up.
     */
    private Map<String, BaseTask> tasks = new HashMap<>(16);

    /**
     * Reads the three keys from string resources once, so the context must be able to resolve
     * them.
     */
    private StartInitManager(Context context) {
        appContext = context;
        flurryTestKey = context.getString(R.string.flurry_key_for_test);
        flurryKey = context.getString(R.string.flurry_key);
        appsflyerKey = context.getString(R.string.appsflyer_key);
    }

    public void start() {
        try {
            // Alpha logging is turned off before any project is added.
            AlphaConfig.setLoggable(false);
            if (AlphaUtils.isInMainProcess(appContext)) {
                // On this branch the async project is added under 1 and the base project under 2,
                // both before start() is called; the other branch adds only the base project.
                AlphaManager.getInstance(appContext).addProject(buildAsyncConfig(), 1);
                AlphaManager.getInstance(appContext).addProject(buildBaseConfig(), 2);
                AlphaManager.getInstance(appContext).start();
                // These run only on the first branch, after start() has returned.
                runPostInitTasks();
            } else {
                AlphaManager.getInstance(appContext).addProject(buildBaseConfig(), 2);
                AlphaManager.getInstance(appContext).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only task in this project is FileDownloadInitTask, which runPostInitTasks also executes
     * directly.
     */
    private Project buildBaseConfig() {
        Project.Builder b = new Project.Builder();
        b.add(new FileDownloadInitTask());
        return b.create();
    }

    private Project buildAsyncConfig() {
        Project.Builder b = new Project.Builder();
        // Each call to onTaskFinish logs the argument and wakes a thread blocked in waitForTask.
        b.setOnProjectExecuteListener(new OnProjectExecuteListener() {
            @Override
            public void onTaskFinish(String s) {
                Log.e(TAG, "onTaskFinish :" + s);
                notifyWaiters();
            }

            @Override
            public void onProjectStart() {
            }

            @Override
            public void onProjectFinish() {
            }
        });
        // Tasks are registered before create, so the map is filled by the time start runs.
        registerTasks(b);
        return b.create();
    }

    /**
     * Calls each task's execute directly, in this order, outside any Alpha project. None of these
     * tasks is in the tasks map, so waitForTask and the status checks treat them as unregistered.
     */
    private void runPostInitTasks() {
        new EffectInitTask().execute();
        new AnalyticsInitTask(flurryTestKey, flurryKey).execute();
        new GdprInitTask().execute();
        new FileDownloadInitTask().execute();
        new ConsentInitTask().execute();
    }

    /**
     * Each task is both added to the builder and stored in tasks. A task added only to the builder
     * cannot be found by getTask, so waitForTask returns at once for it.
     */
    private void registerTasks(Project.Builder builder) {
        // Example of the priorities used here: AppConfigAsyncTask, LogInitTask and MtSdkInitTask
        // get 10000, while ComponentInitTask and KitInitTask get 10.
        AppConfigAsyncTask appConfigAsyncTask = new AppConfigAsyncTask(Priority.LEVEL_HIGHEST, appsflyerKey);
        builder.add(appConfigAsyncTask);
        tasks.put(AppConfigAsyncTask.class.getName(), appConfigAsyncTask);

        LogInitTask logInitTask = new LogInitTask(Priority.LEVEL_HIGHEST);
        builder.add(logInitTask);
        tasks.put(LogInitTask.class.getName(), logInitTask);

        ComponentInitTask componentInitTask = new ComponentInitTask(Priority.LEVEL_LOW);
        builder.add(componentInitTask);
        tasks.put(ComponentInitTask.class.getName(), componentInitTask);

        KitInitTask kitInitTask = new KitInitTask(Priority.LEVEL_LOW);
        builder.add(kitInitTask);
        tasks.put(KitInitTask.class.getName(), kitInitTask);

        MtSdkInitTask mtSdkInitTask = new MtSdkInitTask(Priority.LEVEL_HIGHEST);
        builder.add(mtSdkInitTask);
        tasks.put(MtSdkInitTask.class.getName(), mtSdkInitTask);
    }

    /**
     * Returns at once for a null or unregistered class. Otherwise it re-checks isFinished() after every
     * wake-up until it is true. An InterruptedException goes to AlphaLog.w and waiting continues.
     */
    public void waitForTask(Class<? extends BaseTask> initTaskClass) {
        BaseTask target = getTask(initTaskClass);
        if (target == null) {
            return;
        }
        synchronized (LOCK) {
            // The loop is needed because every task finish wakes all waiters, including threads
            // waiting on other tasks.
            while (!target.isFinished()) {
                try {
                    LogUtils.logDebug(TAG, "wait initTaskClass :" + initTaskClass.getName());
                    LOCK.wait();
                } catch (InterruptedException e) {
                    AlphaLog.w(e);
                }
            }
        }
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static StartInitManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StartInitManager.class) {
                if (instance == null) {
                    instance = new StartInitManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null or unregistered class counts as finished, so callers do not wait on it.
     */
    public boolean isTaskFinished(Class<? extends BaseTask> initTaskClass) {
        BaseTask target = getTask(initTaskClass);
        if (target != null) {
            return target.isFinished();
        }
        return true;
    }

    /**
     * A null or unregistered class counts as not failed.
     */
    public boolean isTaskFailed(Class<? extends BaseTask> initTaskClass) {
        BaseTask target = getTask(initTaskClass);
        if (target != null) {
            return target.isFailed();
        }
        return false;
    }

    /**
     * notifyAll wakes every thread waiting on LOCK per call.
     */
    private void notifyWaiters() {
        synchronized (LOCK) {
            LOCK.notifyAll();
        }
    }

    /**
     * The cast to T is unchecked, so a T that does not match the stored task fails with
     * ClassCastException where the result is used.
     */
    public <T extends BaseTask> T getTask(Class<? extends BaseTask> initTaskClass) {
        if (initTaskClass == null) {
            return null;
        }
        if (tasks.containsKey(initTaskClass.getName())) {
            return (T) tasks.get(initTaskClass.getName());
        } else {
            return null;
        }
    }
}
