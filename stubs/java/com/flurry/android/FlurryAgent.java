/*
 * Stand-in for Flurry analytics (com.flurry.android, an analytics SDK; not served from Maven
 * Central here; see README). Nothing leaves the machine: build() only records that the agent was
 * started with its key.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static volatile String apiKey;

    private FlurryAgent() {
    }

    public static final class Builder {
        public void build(Context context, String key) {
            apiKey = key == null ? "" : key;
        }
    }
}
