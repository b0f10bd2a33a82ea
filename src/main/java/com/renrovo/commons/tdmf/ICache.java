package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.ILoggable;

/**
 * Store for loaded messages, keyed by the url they came from.
 */
public interface ICache extends ILoggable {

	/**
	 * Returns the cached message
	 * 
	 * @param url the url of the message
	 * @return the message, or null if no message is cached for the url
	 */
	public Object retrieve(String url);

	/**
	 * Stores message in the cache
	 * 
	 * @param url the url from which the message was loaded, used as key for cache
	 * @param message the message to cache
	 */
	public void store(String url, Object message);
	
	/**
	 * Remove all cached messages
	 */
	public void invalidate ();
}
