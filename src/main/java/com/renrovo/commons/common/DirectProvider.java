/*
 * Passes every content request and logger straight to the wrapped provider without adding
 * behaviour.
 */
package com.renrovo.commons.common;

public class DirectProvider<T> implements IContentProvider<T> {

	/**
	 * Must be non-null; each method calls it directly.
	 */
	private IContentProvider<T> source;
	
	public DirectProvider(IContentProvider<T> source) {
		this.source = source;
	}
	
	@Override
	public Exceptional<T> getContent(String location) {
		
		return source.getContent(location);
	}

	@Override
	public void setLogger(ILogger log) {
		source.setLogger(log);
	}

}
