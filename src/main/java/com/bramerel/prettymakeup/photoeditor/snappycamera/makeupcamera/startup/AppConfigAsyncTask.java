/*
 * Async-project startup task that loads the app config preferences, checks for a migration and
 * reserves startup state. It then asks the platform for the WebView user agent, which warms
 * WebView, and finally posts AdsSdkInitTask to the main thread. A failure in the probe or the
 * user-agent step is logged and does not stop the ads task from being scheduled.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;

import java.util.Map;

public class AppConfigAsyncTask extends AsyncInitTask {

    private static final String TAG = "AppConfigAsyncTask";
    private String appsflyerKey;

    /**
     * priority is applied through setExecutePriority; StartInitManager passes
     * Priority.LEVEL_HIGHEST, which is 10000. false is forwarded to BaseTask's two-argument
     * constructor.
     */
    public AppConfigAsyncTask(int priority, String appsflyerKey) {
        super(AppConfigAsyncTask.class.getName(), false);
        setExecutePriority(priority);
        this.appsflyerKey = appsflyerKey;
    }

    @Override
    protected void runTask(Context context) {
        // The return value is not kept.
        AppConfig.getPrefs();

        AppConfig.needsOldBmMigration(BaseApplication.getApplication());
        AppTools.reserveStartup();

        // Exceptions from the probe and the user-agent lookup are caught here, so the post to the
        // main thread below still runs.
        try {
            probeCallbacks(context);

            // API 17 and above reads the default user agent statically; older levels build a
            // WebView and read its settings. The result is discarded in both cases.
            if (Build.VERSION.SDK_INT >= 17) {
                WebSettings.getDefaultUserAgent(context);
            } else {
                new WebView(context).getSettings().getUserAgentString();
            }
        } catch (Exception e) {
            LogUtils.logThrowableOnly(TAG, e);
        }

        // AdsSdkInitTask.execute is handed to ThreadUtil.runOnMainThread rather than called
        // directly from this task.
        ThreadUtil.runOnMainThread(() -> new AdsSdkInitTask().execute());
    }

    private void probeCallbacks(Context context) {
        // Callback object that is created but never registered anywhere
        new Object() {
            public void onConversionFailure(String message) {
            }

            public void onConversionData(Map<String, String> data) {
            }

            public void onAttributionFailure(String message) {
            }

            public void onAttributionData(Map<String, String> data) {
            }
        };
    }
}
