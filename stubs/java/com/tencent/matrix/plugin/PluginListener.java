/*
 * Stand-in for Tencent Matrix (com.tencent.matrix, an APM SDK with native parts, not used here; see README).
 * Told when a plugin starts, stops or reports an issue.
 */
package com.tencent.matrix.plugin;

public interface PluginListener {
    void onInit(Plugin plugin);

    void onStart(Plugin plugin);

    void onStop(Plugin plugin);

    void onDestroy(Plugin plugin);

    /**
     * Matrix passes one Issue object here; this stub takes a tag and text.
     */
    void onReportIssue(String tag, String issue);
}
