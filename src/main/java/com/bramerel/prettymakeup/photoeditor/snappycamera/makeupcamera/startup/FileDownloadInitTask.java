/*
 * Background startup task that sets up the FileDownloader library on the application. It uses an
 * OkHttp-backed connection creator from OkHttpClientFactory and allows at most four network
 * threads.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.connection.OkHttpClientFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.connection.OkHttpConnection;

public class FileDownloadInitTask extends BackgroundInitTask {
    public FileDownloadInitTask() {
        super(FileDownloadInitTask.class.getName());
    }

    @Override
    protected void runWithContext(Context context) {
        // commit applies the settings. This task is both in StartInitManager's base project and
        // executed directly by runPostInitTasks, so in the main process this setup is reached
        // twice.
        FileDownloader.setupOnApplicationOnCreate(BaseApplication.getApplication())
                .connectionCreator(new OkHttpConnection.OkHttpConnectionCreator(OkHttpClientFactory.createClientBuilder()))
                .maxNetworkThreadCount(4).commit();
    }


}
