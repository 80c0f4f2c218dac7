/*
 * A mutable holder for a download's byte counts and lifecycle state, with public fields and
 * setters that update them.
 */
package com.lanvaria.library.common.net;

import java.lang.reflect.Field;

public class ProgressData {
    public enum DownloadState {
        UNSTART, START, TRANSFERRING, INTERRUPT, FAILURE, SUCCESS
    }

    /**
     * Field initializers run before any constructor body, so each constructor overrides only what
     * it sets: ProgressData(state) keeps downloaded and total at 0, and ProgressData(downloaded,
     * total) keeps state at UNSTART.
     */
    public ProgressData(long downloaded, long total, DownloadState state) {
        this.downloaded = downloaded;
        this.total = total;
        this.state = state;
    }

    public ProgressData(DownloadState state) {
        this.state = state;
    }

    public ProgressData(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    public DownloadState state = DownloadState.UNSTART;
    public long downloaded = 0;
    public long total = 0;

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    public void setProgressAndState(long downloaded, long total, DownloadState state) {
        this.downloaded = downloaded;
        this.total = total;
        this.state = state;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            // The fields of the runtime class are listed reflectively, producing text such as
            // "state=SUCCESS  downloaded=10  total=20  ", in whatever order the runtime returns.
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field f : fields) {
                sb.append(f.getName() + "=" + f.get(this) + "  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If reading a field throws, for example a private field declared by a subclass, the
            // result is null rather than partial text.
            return null;
        }
        return sb.toString();
    }
}
