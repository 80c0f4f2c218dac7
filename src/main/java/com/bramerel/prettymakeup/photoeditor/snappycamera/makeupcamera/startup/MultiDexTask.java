/*
 * Startup task that installs secondary dex files. On the first run of a version on a pre-Lollipop
 * device, it first shows a resource-loading activity and blocks the calling thread until that
 * activity sends a message back. A helper thread with its own Looper starts the activity with a
 * Messenger, and the handler behind that Messenger notifies the shared LOCK, which releases the
 * wait in execute. After release the current version code is stored, so later starts of the same
 * version skip the wait. MultiDex.install runs unless ClickUtils says to skip.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.multidex.MultiDex;

import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.math.app.AppUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupLoadResActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.hook.SystemHook;

public class MultiDexTask extends BaseTask {
    /**
     * Set in execute from ClickUtils; it gates both the system handler hook and the wait.
     */
    private boolean needsMultiDex;
    private Context appContext;
    /**
     * Monitor shared by execute's wait and the helper thread's notify; it is static so the static
     * nested thread can reach it.
     */
    private static final byte[] LOCK = new byte[0];
    private static String TAG = "MultiDexTask";

    public MultiDexTask(Context context) {
        super("MultiDexTask");
        appContext = context;
    }

    /**
     * True only below API 21 when the stored version code is lower than the current one. Example:
     * on API 19 with nothing stored (0) and current version 5, it returns true; once 5 is stored,
     * it returns false.
     */
    private boolean needsDexInstall() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("APP_CONFIG_NAME", Context.MODE_PRIVATE);
        int needWaitDex = sharedPreferences.getInt("app_multidex_first", 0);
        LogUtils.logVerbose(TAG, "xxxx needWait :" + Build.VERSION.SDK_INT + ", " + needWaitDex + "," + AppUtils.getVersionCode());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP  && needWaitDex < AppUtils.getVersionCode()) {
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        super.execute();
        long begin = System.currentTimeMillis();
        LogUtils.logDebug(TAG, "xxxx attachBaseContext mApplication hashcode：" + this.hashCode());
        // Returning here also skips MultiDex.install below.
        if (ClickUtils.shouldSkipDexInstall(appContext)) {
            return;
        }
        needsMultiDex = ClickUtils.needsMultiDex(appContext);
        // The hook is installed whenever multidex is needed, even when no wait follows.
        if (needsMultiDex) {
            SystemHook.hookSystemHandler();
        }
        if (needsMultiDex && needsDexInstall()) {
            DexInstallThread dexInstallThread = new DexInstallThread(appContext);
            dexInstallThread.start();
            // Block until the loading screen reports back through the messenger
            synchronized (LOCK) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and falls through to the preference write
                    // below.
                    e.printStackTrace();
                }
            }
            // commit writes synchronously, so the version code is stored before install runs; the
            // stored value is what lets the next start of this version skip the wait.
            appContext.getSharedPreferences("APP_CONFIG_NAME",
                    Context.MODE_PRIVATE).edit().
                    putInt("app_multidex_first", AppUtils.getVersionCode()).
                    commit();

            // Quitting the helper's Looper lets its run method return, so the thread ends.
            dexInstallThread.quitLooper();
        }
        // Reached both after the wait and when no wait was needed.
        MultiDex.install(appContext);
        long end = System.currentTimeMillis();
        LogUtils.logDebug(TAG, "xxxx attachBaseContext end, cost :" + (end - begin) + "ms");
    }

    /**
     * Starts the resource loading screen and wakes the waiting thread when it sends a message back.
     */
    private static class DexInstallThread extends Thread {
        private Context context;
        /**
         * Set inside run; it stays null until the helper thread has prepared its Looper.
         */
        private Looper looper;
        private Handler handler;

        public DexInstallThread(Context context) {
            this.context = context;
        }

        /**
         * Does nothing if run has not yet set looper.
         */
        public void quitLooper() {
            if (looper != null) {
                looper.quit();
            }
        }

        @Override
        public void run() {
            // prepare must come before the Handler is created, because the Handler binds to this
            // thread's Looper; messages sent through the Messenger are handled here.
            Looper.prepare();
            looper = Looper.myLooper();
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    LogUtils.logDebug(TAG, "xxxx DexInstallDeamonThread " + "handleMessage");
                    synchronized (LOCK) {
                        // Any message wakes one waiter; the message content is not read.
                        LOCK.notify();
                    }
                }
            };
            LogUtils.logDebug(TAG, "xxxx DexInstallDeamonThread start LoadResActivity");
            Messenger messenger = new Messenger(handler);
            Intent intent = new Intent(context, MakeupLoadResActivity.class);
            // NEW_TASK is needed because the context here is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("MESSENGER", messenger);
            context.startActivity(intent);
            // Blocks until quitLooper is called.
            Looper.loop();
        }
    }
}
