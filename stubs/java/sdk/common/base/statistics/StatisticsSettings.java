/*
 * Stand-in for the analytics SDK's settings (consent, upload policy) (an outside analytics SDK that can't be had here; see README).
 * Registered with core.event.analytics.agent.StatisticsAgent; it keeps the context and sends nothing anywhere.
 */
package sdk.common.base.statistics;

import android.content.Context;

public class StatisticsSettings {
    private final Context context;

    public StatisticsSettings(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
