/*
 * Sets up file logging at startup: deletes expired logs, opens Xlog on the app's log paths with
 * the shared prefix, turns off console output, and routes Log through Xlog.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.ShareFiles;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class LogInitTask extends AppContextTask {
    public LogInitTask(int priority) {
        super(LogInitTask.class.getName(), false);
        setExecutePriority(priority);
    }

    @Override
    protected void runWithContext(Context context) {
        //Remove expired log files
        ShareFiles.deleteExpiredLogs();
        String logPath = ShareFiles.getLogDir();
        Xlog.open(true, 2, 0, ShareFiles.getLogPath(context), logPath, ShareFiles.getLogPrefix(), "");
        Xlog.setConsoleLogOpen(false);
        Log.setLogImp(new Xlog());
    }
}
