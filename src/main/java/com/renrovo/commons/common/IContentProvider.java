package com.renrovo.commons.common;

public interface IContentProvider<T> extends ILoggable {
	
	/**
	 * gets a resource from a location
	 * 
	 * @param location
	 *            the address of the resource to retrieve
	 * @return the content, as T
	 */
	public Exceptional<T> getContent(String location);
}
