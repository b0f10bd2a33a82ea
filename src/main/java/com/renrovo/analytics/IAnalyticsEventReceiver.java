/*
 * Sink for tracked payloads, session bounds and the end of collection.
 */
package com.renrovo.analytics;

public interface IAnalyticsEventReceiver {
    void track(AnalyticsPayload analyticsPayload);
    void isFinished();
    void startSession();
    void stopSession();
}
