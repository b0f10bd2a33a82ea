/*
 * Contract for registering mappers by event type and translating events.
 */
package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

public interface ITranslator {
	MappedEvent translateEvent(AnalyticsEvent event);
	void registerMapper(String eventType, IEventMapper mapper);
}
