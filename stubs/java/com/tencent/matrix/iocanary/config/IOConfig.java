/*
 * Stand-in for Tencent Matrix (com.tencent.matrix, an APM SDK with native parts, not used here; see README).
 * The IO canary plugin's switches.
 */
package com.tencent.matrix.iocanary.config;

import com.tencent.mrs.plugin.IDynamicConfig;

public class IOConfig {
    private IDynamicConfig dynamicConfig;

    public IDynamicConfig getDynamicConfig() {
        return dynamicConfig;
    }

    public static class Builder {
        private final IOConfig config = new IOConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public IOConfig build() {
            return config;
        }
    }
}
