/*
 * Snapshot of a whole collection: a progressive number plus a list of items, each with source,
 * key, timestamp and payload. FullParser fills the live list that getItems returns and uses
 * progressive -1 when the number is absent or parsing fails.
 */
package com.renrovo.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Class that contains the information about Full
 * @param <T>
 */
public class Full<T> {

	/**
	 * Class that contains the information about Item
	 */
	public class Item {
		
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

		public T getItem() {
			return item;
		}
		
		private String key;
		private T item;
		
		public Item(String source, String key, DateTime timestamp, T item) {
			
			this.source = source;
			this.key = key;
			this.timestamp = timestamp;
			this.item = item;
		}		
	}
	
	/**
	 * Set only by the constructor; FullParser passes -1 for a missing or null p and on failure.
	 */
	private long progressive;
	private List<Item> items;
	
	public long getProgressive() {
		return this.progressive;
	}
	
	public List<Item> getItems() {
		return this.items;
	}	
	
	/**
	 * Constructor
	 * @param progressive
	 */
	public Full(long progressive) {
		
		this.progressive = progressive;
		this.items = new ArrayList<Item>();
	}
}
