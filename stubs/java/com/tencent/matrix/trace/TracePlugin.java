/*
 * Stand-in for Tencent Matrix (com.tencent.matrix, an APM SDK with native parts, not used here; see README).
 * The trace plugin (frame rate, slow methods, ANR, start-up time); traces nothing here.
 */
package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;

public class TracePlugin extends Plugin {
    private final TraceConfig traceConfig;

    public TracePlugin(TraceConfig config) {
        this.traceConfig = config;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    @Override
    public String getTag() {
        return "Trace";
    }
}
