/*
 * Contract for turning one analytics event into a mapped event.
 */
package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

public interface IEventMapper {
	MappedEvent mapEvent(AnalyticsEvent event);
}
