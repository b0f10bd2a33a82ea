/*
 * Holds one batch of change events for a collection; each event carries a type code, source, key,
 * timestamp and new and old item. FragmentParser appends to the live list that getEvents returns.
 */
package com.renrovo.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Fragment<T> {

	/**
	 * Codes for Event.eventType; FragmentParser stores -1 when the value is JSON null.
	 */
	public static final int RESET = 0;
	public static final int REMOVE = 1;
	public static final int ADD = 2;
	public static final int UPDATE = 3;	
	
	/**
	 * Non-static inner class, so it needs an enclosing Fragment and is created as result.new
	 * Event(...).
	 */
	public class Event {
		
		private DateTime timestamp;
		private String source;
		
		public DateTime getTimestamp() {
			return timestamp;
		}

		public String getSource() {
			return source;
		}

		public String getKey() {
			return key;
		}

		public T getNew() {
			return this.newItem;
		}
		
		public T getOld() {
			return this.oldItem;
		}
		
		private String key;

		private T newItem;		
		private T oldItem;
		private int eventType;

		public int getEventType() {
			return eventType;
		}

		public Event(int eventType, String source, String key, DateTime timestamp, T newItem, T oldItem) {
			this.eventType = eventType;
			this.source = source;
			this.key = key;
			this.timestamp = timestamp;
			this.newItem = newItem;
			this.oldItem = oldItem;
		}
	}
	
	private List<Event> events;
	
	public List<Event> getEvents() {
		return this.events;
	}
	
	public Fragment() {
		this.events = new ArrayList<Event>();
	}
}
