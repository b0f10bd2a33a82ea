/*
 * Wraps another IContentProvider and memoizes its result for each location string in a HashMap.
 * The source is asked at most once per location, and failures are cached just like successes.
 */
package com.renrovo.common;

import java.util.HashMap;
import java.util.Map;

public class CachedProvider<T> implements IContentProvider<T> {
	private Map<String, Exceptional<T>> cache = new HashMap<String, Exceptional<T>>();
	private IContentProvider<T> source;

	public CachedProvider(IContentProvider<T> source) {
		this.source = source;
	}

	@Override
	public Exceptional<T> getContent(String location) {
		if (!cache.containsKey(location))
			cache.put(location, source.getContent(location));
		return cache.get(location);
	}

	@Override
	public void setLogger(ILogger logger) {
		// The wrapped source receives the logger; the cache itself logs nothing.
		source.setLogger(logger);
	}
}
