/*
 * Provides the shared lifecycle for one-shot locators. start marks the run active and posts a
 * timeout to the main looper. Subclasses then report through notifyFailed, notifySuccess and
 * notifyLocation, and the first of the failure or success calls clears running. Once the timeout
 * fires it sets stopped, and every notify call after that is ignored.
 */
package com.renvozo.countrylocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Localizer
{
    public enum Type {
        IP,
        GPS,
        TIMEZONE,
        SIM
    }

    /**
     * Set by the timeout and cleared by start; every notify call checks it.
     */
    protected boolean stopped;
    /**
     * In milliseconds; the constructor replaces it with the parameter's value.
     */
    protected int timeout = 10*1000;
    protected boolean running = false;
    protected Context context;
    protected LocationParameter locationParameter;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected LocationCallback listener;

    public Localizer(Context context, LocationParameter locationParameter)
    {
        if(context == null)
            throw new NullPointerException("context == null");

        if(locationParameter == null)
            throw new NullPointerException("locationParameter == null");

        this.locationParameter = locationParameter;
        // The application context is kept so that a long-lived localizer holds no Activity
        // reference.
        this.context = context.getApplicationContext();
        timeout = this.locationParameter.getTimeout();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStopped() {
        return stopped;
    }

    protected void notifyFailed()
    {
        if (stopped)
            return;

        // Clearing running before the callback turns a later timeout into a no-op.
        running = false;
        if(null != listener) listener.onFailed();
    }

    protected void notifySuccess(Type type, String datajson, LocationBean bean)
    {
        if (stopped)
            return;

        running = false;
        if(null != listener) listener.onSuccess(type, datajson, bean);
    }

    protected void notifyLocation(double x, double y)
    {
        if (stopped)
            return;

        if(null != listener) listener.onLocation(x, y);
    }

    protected void onTimeout()
    {
        // Only a run still waiting for a result can time out.
        if(!running) return;

        stopped = true;
        if(null != listener) listener.onTimeout();
    }

    /**
     * 具体的定位工作，由 start 启动；GPS 与 IP 定位在 start 中完成
     */
    public void startLocalize() {
    }

    public void start(){
        running = true;
        stopped = false;

        scheduleTimeout();
        startLocalize();
    }

    protected void scheduleTimeout() {
        stopped = false;

        // Runs on the main thread after timeout milliseconds, e.g. 10000. The runnable is never
        // removed, so it always fires and uses running to decide whether to act.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!running) return;
                onTimeout();
            }
        }, timeout);
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }
}
