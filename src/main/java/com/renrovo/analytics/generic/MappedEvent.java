/*
 * Holds a translated event as three final map references: named parameters, custom metrics by
 * index and custom dimensions by index. The private constructor forces creation through the static
 * factories, which put the shared empty integer map in place of any part not supplied.
 */
package com.renrovo.analytics.generic;

import java.util.HashMap;
import java.util.Map;

public class MappedEvent {

	private final static Map<String,String> emptyStringMap = new HashMap<String,String>();
	private final static Map<Integer,String> emptyIntegerMap = new HashMap<Integer,String>();
	/**
	 * Shared instance with all three maps empty, returned for events that have no mapper.
	 */
	public final static MappedEvent empty = new MappedEvent(emptyStringMap, emptyIntegerMap, emptyIntegerMap);

	public static MappedEvent fromEvent(Map<String,String> event){
		return new MappedEvent(event, emptyIntegerMap, emptyIntegerMap);
	}

	public static MappedEvent fromEventAndMetric(Map<String,String> event, Map<Integer,String> customMetric){
		return new MappedEvent(event, customMetric, emptyIntegerMap);
	}

	public static MappedEvent fromEventAndDimension(Map<String, String> event, Map<Integer, String> customDimension){
		return new MappedEvent(event, emptyIntegerMap,customDimension);
	}

	public static MappedEvent from(Map<String,String> event, Map<Integer,String> customMetric, Map<Integer, String> customDimension){
		return new MappedEvent(event, customMetric, customDimension);
	}

	public final Map<String,String> event;
	public final Map<Integer, String> customMetric;
	public final Map<Integer, String> customDimension;


	/**
	 * Stores the given maps as passed; no copy is made.
	 */
	private MappedEvent(Map<String,String> event, Map<Integer,String> customMetric, Map<Integer, String> customDimension){
		this.event = event;
		this.customMetric = customMetric;
		this.customDimension = customDimension;
	}



}
