/*
 * Wraps another content provider and forwards each content request and logger to it.
 */
package com.renrovo.commons.common;

import java.util.HashMap;
import java.util.Map;

public class CachedProvider<T> implements IContentProvider<T> {
	
	private IContentProvider<T> source;
	
	private Map<String, Exceptional<T>> cache = new HashMap<String, Exceptional<T>>();
	
	public CachedProvider(IContentProvider<T> source) {
		this.source = source;
	}
	
	@Override
	public Exceptional<T> getContent(String location) {
		
		Exceptional<T> value = source.getContent(location);
		
		return value;
	}

	@Override
	public void setLogger(ILogger log) {
		// Logging goes to the wrapped provider; the wrapper itself keeps no logger.
		source.setLogger(log);
	}

}
