/*
 * Installs the secondary dex files on a worker thread and signals the waiting code when done.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.multidex.MultiDex;

import com.lanvaria.library.common.util.LogUtils;

/**
 * Shown by MultiDexTask while the secondary dex files are installed on old devices. It installs
 * them off the main thread, then sends a message back through the "MESSENGER" extra so the
 * waiting application thread goes on, and closes.
 */
public class MakeupLoadResActivity extends Activity {
    private static final String TAG = "MakeupLoadResActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens without an animation, so the screen's appearance is as brief as possible.
        overridePendingTransition(0, 0);
        final Messenger messenger = getIntent().getParcelableExtra("MESSENGER");
        // MultiDex.install is slow, so it runs here and not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                if (messenger != null) {
                    try {
                        // An empty message is enough, because the receiving side only waits for a
                        // signal; a missing messenger skips it.
                        messenger.send(Message.obtain());
                    } catch (RemoteException e) {
                        LogUtils.logThrowableOnly(TAG, e);
                    }
                }
                // finish() is called on the UI thread, after the signal has been sent.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, "LoadResThread").start();
    }

    @Override
    public void onBackPressed() {
        // The install must finish before the app can go on.
    }
}
