/*
 * Stand-in for the Alpha startup framework's manager (com.alibaba.android:alpha, not served; see README).
 * Holds one project per process mode and starts the one that fits the current process.
 */
package com.alibaba.android.alpha;

import android.content.Context;

public class AlphaManager {
    public static final int MAIN_PROCESS_MODE = 1;
    public static final int SECONDARY_PROCESS_MODE = 2;
    public static final int ALL_PROCESS_MODE = 3;

    private static AlphaManager sInstance;

    private final Context mContext;
    private Task mMainProcessProject;
    private Task mSecondaryProcessProject;
    private Task mAllProcessProject;

    private AlphaManager(Context context) {
        mContext = context;
    }

    public static synchronized AlphaManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlphaManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void addProject(Task project, int mode) {
        if (project == null) {
            throw new IllegalArgumentException("project is null");
        }
        if (mode == MAIN_PROCESS_MODE) {
            mMainProcessProject = project;
        } else if (mode == SECONDARY_PROCESS_MODE) {
            mSecondaryProcessProject = project;
        } else if (mode == ALL_PROCESS_MODE) {
            mAllProcessProject = project;
        } else {
            throw new IllegalArgumentException("No such mode: " + mode);
        }
    }

    /** Starts the project for this process (main or secondary), else the all-process one, and forgets it. */
    public void start() {
        Task project;
        boolean mainProcess = AlphaUtils.isInMainProcess(mContext);
        if (mainProcess && mMainProcessProject != null) {
            project = mMainProcessProject;
        } else if (!mainProcess && mSecondaryProcessProject != null) {
            project = mSecondaryProcessProject;
        } else {
            project = mAllProcessProject;
        }
        mMainProcessProject = null;
        mSecondaryProcessProject = null;
        mAllProcessProject = null;
        if (project == null) {
            AlphaLog.e("No startup project for the current process.");
            return;
        }
        project.start();
    }
}
