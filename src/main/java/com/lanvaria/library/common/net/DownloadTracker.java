/*
 * Keeps one process-wide registry that pairs each key with at most one progress handler and the
 * latest ProgressData. updateProgress and updateState store data under a key and then push it to
 * that key's handler through dispatchProgress. dispatchAll pushes to every registered handler. The
 * two maps are separate, so a handler whose key has no stored data receives null in onProgress.
 */
package com.lanvaria.library.common.net;

import com.lanvaria.library.common.net.HttpClient.ProgressHandler;
import com.lanvaria.library.common.net.HttpClient.ProgressListener;
import com.lanvaria.library.common.net.ProgressData.DownloadState;

import java.util.HashMap;

public class DownloadTracker implements ProgressListener {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed tracker.
     */
    private volatile static DownloadTracker instance;

    private HashMap<Object, ProgressHandler> handlers = new HashMap<Object, HttpClient.ProgressHandler>();
    private HashMap<Object, ProgressData> progressMap = new HashMap<Object, ProgressData>();

    private DownloadTracker() {

    }

    public static DownloadTracker getInstance() {
        if (instance == null) {
            synchronized (DownloadTracker.class) {
                if (instance == null) {
                    instance = new DownloadTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public void removeHandler(ProgressHandler handler, Object key) {
        handlers.remove(key);
    }

    public ProgressHandler getHandler(Object key) {
        return handlers.get(key);
    }

    public void notifyProgress(Object key) {
        dispatchProgress(key);
    }

    @Override
    public void dispatchProgress(Object key) {
        ProgressHandler handler = handlers.get(key);
        if (handler != null) {
            handler.onProgress(getProgress(key));
        }
    }

    @Override
    public void dispatchAll() {
        for (Object item : handlers.keySet()) {
            String key = (String) item;
            ProgressHandler handler = handlers.get(key);
            handler.onProgress(getProgress(key));
        }
    }

    @Override
    public void addHandler(ProgressHandler handler, Object key) {
        // The first handler for a key wins, and a later one is ignored until removeHandler clears
        // the key; removeHandler goes by key alone and ignores its handler argument.
        if (!handlers.containsKey(key)) {
            handlers.put(key, handler);
        }
    }

    private void storeProgress(ProgressData data, Object key) {
        progressMap.put(key, data);
    }

    public ProgressData getProgress(Object key) {
        return progressMap.get(key);
    }

    public void updateProgress(ProgressData data, Object key) {
        storeProgress(data, key);
        notifyProgress(key);
    }

    public void updateState(DownloadState state, Object key) {
        ProgressData data = progressMap.get(key);
        // With no stored data the requested state is ignored and FAILURE is recorded and
        // dispatched instead; an unchanged state dispatches nothing.
        if (data == null) {
            storeProgress(new ProgressData(DownloadState.FAILURE), key);
            notifyProgress(key);
        } else if (data.state != state) {
            data.state = state;
            storeProgress(data, key);
            notifyProgress(key);
        }
    }

}
