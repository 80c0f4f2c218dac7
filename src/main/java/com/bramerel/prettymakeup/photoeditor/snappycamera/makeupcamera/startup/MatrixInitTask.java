/*
 * Background task that sets up Matrix monitoring with a trace plugin and an IO canary plugin. Both
 * plugins read value overrides from the inner dynamic config. That config's isDebugMode and
 * isEnabled choose the trace features: with false and true, FPS tracing is off while evil-method,
 * ANR and startup tracing are on. The plugins are added to the builder, Matrix.init runs with the
 * built instance, and only after that are the plugins started.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.lanvaria.library.common.optimize.MatrixEnum;
import com.lanvaria.library.common.optimize.MatrixListener;
import com.renvozo.library.application.BaseApplication;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.iocanary.IOCanaryPlugin;
import com.tencent.matrix.iocanary.config.IOConfig;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.util.MatrixHandlerThread;
import com.tencent.matrix.util.MatrixLog;
import com.tencent.mrs.plugin.IDynamicConfig;

public class MatrixInitTask extends BackgroundInitTask {

    private static final String TAG = "MatrixSdkInitTask";

    public MatrixInitTask() {
        super(MatrixInitTask.class.getName());
    }

    @Override
    protected void runWithContext(Context context) {
        // Called before any plugin is built; the returned thread is not kept.
        MatrixHandlerThread.getDefaultHandlerThread();
        MatrixDynamicConfig mdi = new MatrixDynamicConfig();
        boolean debugMode = mdi.isDebugMode();
        boolean matrixEnable = mdi.isEnabled();
        Matrix.Builder builder = new Matrix.Builder(BaseApplication.getApplication());
        builder.patchListener(new MatrixListener(context));

        // splashActivities is a semicolon-terminated list naming the startup activity. isDebug is
        // fixed to true and isDevEnv to false, whatever the dynamic config says.
        TraceConfig traceConfig = new TraceConfig.Builder()
                .dynamicConfig(mdi)
                .enableFPS(debugMode)
                .enableEvilMethodTrace(matrixEnable)
                .enableAnrTrace(matrixEnable)
                .enableStartup(matrixEnable)
                .splashActivities("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity;")
                .isDebug(true)
                .isDevEnv(false)
                .build();

        TracePlugin traceTask = new TracePlugin(traceConfig);
        builder.plugin(traceTask);

        IOCanaryPlugin ioCanaryPlugin = new IOCanaryPlugin(new IOConfig.Builder().dynamicConfig(mdi).build());
        builder.plugin(ioCanaryPlugin);

        // Plugins are started only after Matrix.init, trace first and then IO canary.
        Matrix.init(builder.build());

        traceTask.start();
        ioCanaryPlugin.start();
    }

    /**
     * Answers the plugins' typed lookups. A few int and long keys get fixed values; every other
     * key, and every float, boolean and string lookup, returns the caller's default.
     */
    private class MatrixDynamicConfig implements IDynamicConfig {


        @Override
        public int get(String key, int defaultValue) {
            int ret = defaultValue;
            // Example: a lookup for max detect times with default 5 returns 2, and the change is
            // logged.
            if (MatrixEnum.clicfg_matrix_resource_max_detect_times.name().equals(key)) {
                ret = 2;
                MatrixLog.i(TAG, "key:" + key + ", before change:" + defaultValue + ", after change, value:" + ret);
            } else if (MatrixEnum.clicfg_matrix_trace_fps_report_threshold.name().equals(key)) {
                ret = 10000;
            } else if (MatrixEnum.clicfg_matrix_trace_fps_time_slice.name().equals(key)) {
                ret = 12000;
            }
            return ret;
        }

        @Override
        public long get(String key, long defaultValue) {
            long ret = defaultValue;
            // The long overload also maps the FPS report threshold to 10000, so int and long
            // lookups agree. The detect interval becomes 2000 and that change is logged.
            if (MatrixEnum.clicfg_matrix_trace_fps_report_threshold.name().equals(key)) {
                ret = 10000;
            } else if (MatrixEnum.clicfg_matrix_resource_detect_interval_millis.name().equals(key)) {
                ret = 2000;
                MatrixLog.i(TAG, key + ", before change:" + defaultValue + ", after change, value:" + ret);
            }
            return ret;
        }

        @Override
        public float get(String key, float defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean get(String key, boolean defaultValue) {
            boolean ret = defaultValue;
            return ret;
        }

        @Override
        public String get(String key, String defaultValue) {
            String ret = defaultValue;
            return ret;
        }

        /**
         * Fixed false, which turns enableFPS off in runWithContext.
         */
        public boolean isDebugMode() {
            return false;
        }

        /**
         * Fixed true, which turns on evil-method, ANR and startup tracing.
         */
        public boolean isEnabled() {
            return true;
        }
    }

}
