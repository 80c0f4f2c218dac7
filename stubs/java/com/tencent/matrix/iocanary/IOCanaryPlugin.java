/*
 * Stand-in for Tencent Matrix (com.tencent.matrix, an APM SDK with native parts, not used here; see README).
 * The IO canary plugin (main-thread and leaked IO); watches nothing here.
 */
package com.tencent.matrix.iocanary;

import com.tencent.matrix.iocanary.config.IOConfig;
import com.tencent.matrix.plugin.Plugin;

public class IOCanaryPlugin extends Plugin {
    private final IOConfig ioConfig;

    public IOCanaryPlugin(IOConfig ioConfig) {
        this.ioConfig = ioConfig;
    }

    public IOConfig getConfig() {
        return ioConfig;
    }

    @Override
    public String getTag() {
        return "io";
    }
}
