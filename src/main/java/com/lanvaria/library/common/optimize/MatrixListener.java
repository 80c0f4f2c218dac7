/*
 * Extends the default plugin listener. It keeps the parent's handling of reported issues and also
 * writes each issue to the error log as "tag: issue".
 */
package com.lanvaria.library.common.optimize;

import android.content.Context;

import com.lanvaria.library.common.util.LogUtils;
import com.tencent.matrix.plugin.DefaultPluginListener;

/**
 * Receives the performance monitor's plugin events; issues it reports go to the log.
 */
public class MatrixListener extends DefaultPluginListener {
    private static final String TAG = "MatrixListener";

    public MatrixListener(Context context) {
        super(context);
    }

    @Override
    public void onReportIssue(String tag, String issue) {
        super.onReportIssue(tag, issue);
        LogUtils.logErrorMessage(TAG, tag + ": " + issue);
    }
}
