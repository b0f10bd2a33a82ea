/*
 * Lets receivers subscribe to the collector's tracked payloads.
 */
package com.renrovo.analytics;

public interface IAnalyticsEventFeeder {
    void registerReceiver(IAnalyticsEventReceiver analyticsEventReceiver);
}
