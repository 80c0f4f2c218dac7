/*
 * Background startup task that registers three statistics listeners with StatisticsAgent, each
 * built from the run context. The two keys given to the constructor are stored on the instance,
 * and runWithContext goes straight to the registration step.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import core.event.analytics.agent.StatisticsAgent;

import sdk.common.base.statistics.StatisticsEventListener;
import sdk.common.base.statistics.StatisticsInitListener;
import sdk.common.base.statistics.StatisticsSettings;

public class AnalyticsInitTask  extends BackgroundInitTask {

    private String testKey;
    private String key;

    public AnalyticsInitTask(String flurryTestKey, String flurryKey) {
        // The fully qualified class name becomes the task name.
        super(AnalyticsInitTask.class.getName());
        testKey = flurryTestKey;
        key = flurryKey;
    }

    @Override
    protected void runWithContext(Context context) {
       initAnalyticsSdks(context);
    }

    private void initAnalyticsSdks(Context context) {
        // prepareAnalytics runs before any listener is registered, and the listeners are then
        // registered in the order init, event, settings.
        prepareAnalytics(context);
        StatisticsAgent.register(new StatisticsInitListener(context));
        StatisticsAgent.register(new StatisticsEventListener(context));
        StatisticsAgent.register(new StatisticsSettings(context));
    }

    private void prepareAnalytics(Context context) {
    }

}
