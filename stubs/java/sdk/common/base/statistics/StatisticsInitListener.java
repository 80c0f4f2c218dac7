/*
 * Stand-in for the listener that starts the analytics SDK (an outside analytics SDK that can't be had here; see README).
 * Registered with core.event.analytics.agent.StatisticsAgent; it keeps the context and sends nothing anywhere.
 */
package sdk.common.base.statistics;

import android.content.Context;

public class StatisticsInitListener {
    private final Context context;

    public StatisticsInitListener(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
