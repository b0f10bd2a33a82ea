package com.renrovo.analytics;

import com.renrovo.commons.reactive.IDisposable;

/**
 * Combines tracking, receiver registration and disposal in one collector contract.
 */
public interface IAnalyticsEventCollector extends IAnalyticsEventTracker, IAnalyticsEventFeeder, IDisposable {
	/**
	 * event sent to tell everybody the collection of event is finished and analytics can process
	 */
	public void trackingReady();
}
