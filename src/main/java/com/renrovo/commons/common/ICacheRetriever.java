/*
 * Declares a single operation for clearing a cache.
 */
package com.renrovo.commons.common;

public interface ICacheRetriever {
	public void clearCache();
}
