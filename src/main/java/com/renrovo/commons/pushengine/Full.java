/*
 * Holds a snapshot of a collection: a list of items, each with source, key, timestamp and payload,
 * plus the progressive number the snapshot belongs to.
 */
package com.renrovo.commons.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Full<T>
{
	/**
	 * FullParser stores -1 when the number is absent or the parse failed.
	 */
	private long progressive;

	private List<Item> items;

	/**
	 * Creates an empty Full collection with the progressive of the parent Full (a.k.a: FULL.p)
	 */
	public Full(long progressive)
	{
		this.progressive = progressive;
		items = new ArrayList<Item>();
	}

	public long getProgressive() {
		return progressive;
	}
	
	public List<Item> getItems()
	{
		return items;
	}

	/**
	 * Inner class sharing the snapshot's T; create one with full.new Item(...).
	 */
	public class Item
	{
		private DateTime timestamp;
		private String source;
		private String key;
		private T item;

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

		public Item(String source, String key, DateTime timestamp, T item)
		{
			this.source = source;
			this.key = key;
			this.timestamp = timestamp;
			this.item = item;
		}
	}
}
