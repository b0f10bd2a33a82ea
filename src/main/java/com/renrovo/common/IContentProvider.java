/*
 * Fetches content by location and returns either its value or its failure.
 */
package com.renrovo.common;

public interface IContentProvider<T> extends ILoggable {
	Exceptional<T> getContent(String location);
}
