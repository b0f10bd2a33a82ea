/*
 * Keeps loaded messages in memory by url and drops each one once it is older than a timeout in
 * seconds. store replaces any earlier entry for the url. retrieve checks the entry's age on every
 * read, removing an expired entry and returning null. invalidate empties the whole map.
 */
package com.renrovo.commons.tdmf;

import android.util.Log;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Cache implements ICache {

	/**
	 * Lifetime of an entry in whole seconds; 0 makes every entry count as expired on its first
	 * read.
	 */
	private int cacheTimeout;

	private Map<String, CachedMessage> cache;
	
	/**
	 * Holds the result of the latest retrieve call, shared across calls on this instance.
	 */
	Object dm = null;

	private ILogger logger = NullLogger.instance;
	
	public Cache (int timeout) {
		cache = new HashMap<String, CachedMessage>();
		this.cacheTimeout = timeout;
	}
	
	@Override
	public Object retrieve(String url) {		
		Date dateEnd = new Date();
		if(cache.containsKey(url))
		{
			CachedMessage dmc = cache.get(url);
			// Age is truncated to whole seconds before the check: with a timeout of 60, an entry
			// stored 59.9 s ago gives 59 and is returned, while one stored 60.0 s ago gives 60 and
			// is evicted.
			if ((dateEnd.getTime() - dmc.date.getTime()) / 1000 >= cacheTimeout) {
				cache.remove(url);
				dm = null;
			}
			else
				dm = dmc.message;
		}
		else
			dm = null;
			
		return dm;
	}
	
	@Override
	public void invalidate () {
		cache.clear();
	}

	@Override
	public void store (String url, Object message) {
		// The old entry is removed first, so storing null just clears the url's entry instead of
		// caching null.
		cache.remove(url);
		if (message != null) {
			cache.put(url, new CachedMessage(message, new Date()));
			Log.e("CACHE", "Retrieve from cache : "+cache.size());
		}
	}

	@Override
	public void setLogger (ILogger logger) {
		this.logger = logger.getLogger(this);
	}
	
	private class CachedMessage {
		
		public Object message;
		public Date date;
		
		public CachedMessage (Object message, Date date) {
			this.message = message;
			this.date = date;
		}
	}

}
