/*
 * Stand-in for the Alpha startup framework's Project (com.alibaba.android:alpha, not served; see README).
 * A group of tasks started together, highest execute priority first; each finish is reported to the
 * project's listener, and the project finishes when all of its tasks have.
 */
package com.alibaba.android.alpha;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Project extends Task {
    private final List<Task> mTasks = new ArrayList<>();
    private final List<OnProjectExecuteListener> mListeners = new ArrayList<>();

    public Project() {
        super("AlphaProject");
    }

    public Project(String name) {
        super(name);
    }

    public void addOnProjectExecuteListener(OnProjectExecuteListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public List<Task> getTasks() {
        return mTasks;
    }

    @Override
    public synchronized void start() {
        for (OnProjectExecuteListener listener : mListeners) {
            listener.onProjectStart();
        }
        List<Task> tasks = new ArrayList<>(mTasks);
        AlphaUtils.sort(tasks);
        if (tasks.isEmpty()) {
            finishProject();
            return;
        }
        final AtomicInteger left = new AtomicInteger(tasks.size());
        for (Task task : tasks) {
            task.addOnTaskFinishListener(new OnTaskFinishListener() {
                @Override
                public void onTaskFinish(String taskName) {
                    for (OnProjectExecuteListener listener : mListeners) {
                        listener.onTaskFinish(taskName);
                    }
                    if (left.decrementAndGet() == 0) {
                        finishProject();
                    }
                }
            });
        }
        for (Task task : tasks) {
            task.start();
        }
    }

    private void finishProject() {
        for (OnProjectExecuteListener listener : mListeners) {
            listener.onProjectFinish();
        }
    }

    @Override
    public void run() {
    }

    public static class Builder {
        private final Project mProject = new Project();

        public Builder add(Task task) {
            mProject.mTasks.add(task);
            return this;
        }

        public Builder setProjectName(String name) {
            mProject.mName = name;
            return this;
        }

        public Builder setOnProjectExecuteListener(OnProjectExecuteListener listener) {
            mProject.addOnProjectExecuteListener(listener);
            return this;
        }

        public Project create() {
            return mProject;
        }
    }
}
