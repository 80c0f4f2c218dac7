package com.renvozo.library.camera.util.thread;

/**
 *  Runnable that appends a suffix to the name of the executing thread while the task runs.
 *
 *  @see Runnable
 */
public abstract class NamedRunnable implements Runnable{

    private static final String       TAG = NamedRunnable.class.getSimpleName();
    private              String threadSuffix;

    public NamedRunnable(String threadSuffix) {
        this.threadSuffix = threadSuffix;
    }

    /**
     * Subclasses put their work here; run() is final so the rename and restore always wrap it.
     */
    public abstract void runTask();

    @Override
    public final void run() {
        long t0 = System.currentTimeMillis();
        // The original name is captured first so the finally block can restore it even if runTask
        // throws; pooled threads would otherwise accumulate suffixes across tasks.
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(oldName + "-" + threadSuffix);
        try {
            runTask();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }
}
