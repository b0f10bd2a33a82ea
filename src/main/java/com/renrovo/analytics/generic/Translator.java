/*
 * Dispatches each event to the mapper registered for its type and falls back to the shared empty
 * mapped event when no mapper is registered.
 */
package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class Translator implements ITranslator {
	private Map<String, IEventMapper> eventMappers = new HashMap<>();
	
	@Override
	public MappedEvent translateEvent(AnalyticsEvent event) {
		return eventMappers.containsKey(event.getType()) 
				? eventMappers.get(event.getType()).mapEvent(event) : MappedEvent.empty;
	}

	@Override
	public void registerMapper(String eventType, IEventMapper mapper) {
		// Registering a type again replaces its earlier mapper.
		eventMappers.put(eventType, mapper);
	}

}
