/*
 * Entry point for reporting payloads, shared arguments and session bounds.
 */
package com.renrovo.analytics;

public interface IAnalyticsEventTracker {
    void track(AnalyticsPayload analyticsPayload);
    void setGenerigArgument(String key, String value);
    void startSession();
    void stopSession();
}
