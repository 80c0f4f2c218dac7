/*
 * Gathers input and output frame rate samples through two FpsSampler instances and delivers each
 * result to listener lists on the main thread. The constructor takes listeners from the builder
 * and may add logging listeners. It then builds one sampler callback per non-empty list, and each
 * callback posts to the main handler and calls every listener in order. Input samples come in
 * through resetInputFps and output samples through updateOutputCounts. Both samplers are enabled
 * only when debug was set in the builder.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.engine.frame.FrameTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 输入输出帧率统计管理类
 */
public class RenderFpsManager {

    /**
     * Default target frame rate when the builder was given none.
     */
    public static final int UNSET_VALUE = -1;

    @MainThread
    public interface FpsListener {
        /**
         * 帧率更新的回调，在主线程进行调用
         *
         * @param inputFps      帧率数值
         * @param analysisInfos {@link FpsSampler}的采样结果，输入帧率回调时此参数为null
         */
        @MainThread
        void onFpsUpdated(long inputFps, @Nullable Map<String, FpsSampler.AnalysisEntity> analysisInfos);
    }

    /**
     * 主线程handler，监听器均在主线程回调
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stored from the builder and returned by getTargetFps; nothing else in this class reads it.
     */
    private int targetFps;

    private FpsSampler.OnSampleListener inputCallback;
    private FpsSampler inputFpsSampler;
    private final List<FpsListener> inputListeners = new ArrayList<>();


    private FpsSampler.OnSampleListener outputCallback;
    private FpsSampler outputFpsSampler;

    private final List<FpsListener> outputListeners = new ArrayList<>();

    /**
     * 是否开启采样
     */
    private boolean debugEnabled = false;

    private RenderFpsManager(FpsManagerBuilder builder) {
        this.targetFps = builder.targetFps;
        debugEnabled = builder.debugEnabled;
        if (null != builder.inputListener) {
            addInputListener(builder.inputListener);
        }
        if (null != builder.outputListener) {
            addOutputListener(builder.outputListener);
        }
        // When logFps is set, both lists get a logging listener, and the output one also hands
        // each non-null analysis map back through updateOutputFps.
        if (builder.logFps) {
            addInputListener(new FpsListener() {
                @Override
                public void onFpsUpdated(long inputFps, @Nullable Map<String, FpsSampler.AnalysisEntity> analysisInfos) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.error("MTRenderFpsManager", "input updateFps:" + inputFps + " currTime:" + System.currentTimeMillis());
                    }
                }
            });

            addOutputListener(new FpsListener() {
                @Override
                public void onFpsUpdated(long fps, @Nullable Map<String, FpsSampler.AnalysisEntity> analysisInfos) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.error("MTRenderFpsManager", "outFps updateFps:" + fps + " currTime:" + System.currentTimeMillis());
                    }
                    if (analysisInfos != null) {
                        updateOutputFps(analysisInfos);
                    }
                }
            });
        }
        // Runs after every listener from the builder is in place, because callbacks are created
        // only for lists that are non-empty at this point.
        initSamplers();
    }


    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onStart() {

    }

    private void initSamplers() {
        // A list that is empty here gets no callback, and its sampler gets a null listener.
        // Listeners added later to a non-empty list are still called, because the posted task
        // reads the list when it runs.
        if (outputCallback == null && outputListeners.size() > 0) {
            outputCallback = new FpsSampler.OnSampleListener() {
                @Override
                public void onSampled(final long fps, final Map<String, FpsSampler.AnalysisEntity> analysisInfos) {
                    // fps and the map are final so the posted task can use them; the list size is
                    // reread on each pass and null entries are skipped.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < outputListeners.size(); i++) {
                                FpsListener listener = outputListeners.get(i);
                                if (listener != null) {
                                    listener.onFpsUpdated(fps, analysisInfos);
                                }
                            }
                        }
                    });
                }
            };
        }

        if (inputCallback == null && inputListeners.size() > 0) {
            inputCallback = new FpsSampler.OnSampleListener() {
                @Override
                public void onSampled(final long fps, final Map<String, FpsSampler.AnalysisEntity> analysisInfos) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < inputListeners.size(); i++) {
                                FpsListener listener = inputListeners.get(i);
                                if (listener != null) {
                                    listener.onFpsUpdated(fps, null);
                                }
                            }
                        }
                    });
                }
            };
        }

        // Samplers are created on the first run; a later run only replaces their listener.
        if (outputFpsSampler == null) {
            outputFpsSampler = new FpsSampler("OutputFps", outputCallback);
        } else {
            outputFpsSampler.setListener(outputCallback);
        }

        if (inputFpsSampler == null) {
            inputFpsSampler = new FpsSampler("InputFps", inputCallback);
        } else {
            inputFpsSampler.setListener(inputCallback);
        }
        // Sampling is switched on only when debug mode was set in the builder.
        outputFpsSampler.setEnabled(debugEnabled);
        inputFpsSampler.setEnabled(debugEnabled);
    }

    void resetInputFps() {
        // The cast gives the null argument the Map<String, Long> type expected by sample.
        inputFpsSampler.sample((Map<String, Long>) null);
    }

    void addInputListener(FpsListener listener) {
        // Duplicates, compared by equals, are ignored so a listener is called only once per
        // sample.
        if (!inputListeners.contains(listener)) {
            inputListeners.add(listener);
        }
    }

    public void updateOutputFps(Map<String, FpsSampler.AnalysisEntity> analysis) {
        if (analysis != null) {
            // A null map is ignored; otherwise the map goes back to the output sampler along with
            // the current number of output listeners.
            outputFpsSampler.releaseResultMap(outputListeners.size(), analysis);
        }
    }

    void flushInputFps() {
        inputFpsSampler.reset();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void addOutputListener(FpsListener listener) {
        if (!outputListeners.contains(listener)) {
            outputListeners.add(listener);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void updateOutputCounts(Map<String, Long> outputCounts) {
        // Each call is one output sample, with the per-key counts handed straight to the output
        // sampler.
        outputFpsSampler.sample(outputCounts);
    }

    int getTargetFps() {
        return targetFps;
    }

    public static final class FpsManagerBuilder {

        private FpsListener inputListener;
        private FpsListener outputListener;
        private boolean logFps = false;
        boolean debugEnabled = false;
        /**
         * Stays at UNSET_VALUE, -1, when setTargetFps is never called.
         */
        private int targetFps = UNSET_VALUE;

        public FpsManagerBuilder setTargetFps(int targetFps) {
            this.targetFps = targetFps;
            return this;
        }

        public FpsManagerBuilder setInputListener(FpsListener listener) {
            this.inputListener = listener;
            return this;
        }

        public FpsManagerBuilder setLogFps(boolean logFps) {
            this.logFps = logFps;
            return this;
        }

        public RenderFpsManager build() {
            return new RenderFpsManager(this);
        }

        public FpsManagerBuilder setOutputListener(FpsListener listener) {
            this.outputListener = listener;
            return this;
        }

        public FpsManagerBuilder setDebug(boolean isDebug) {
            this.debugEnabled = isDebug;
            // Also sets the static FrameTimer.timingEnabled, which is shared by all code in the
            // process, not just this manager.
            FrameTimer.timingEnabled = isDebug;
            return this;
        }
    }

}
