/*
 * In-memory cache of arbitrary objects keyed by URL, with each entry stamped with the time it was
 * stored. retrieve gives back an entry only while it is younger than cacheTimeout seconds, and
 * store replaces or removes the entry for a key. Expired entries are not evicted on read; they
 * stay until overwritten, removed by store, or cleared by invalidate.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Cache implements ICache {

	private class CachedMessage {
		public Object message;
		public Date date;

		public CachedMessage(Object message, Date date) {
			this.message = message;
			this.date = date;
		}

	}

	private Map<String, CachedMessage> cache;
	private int cacheTimeout; // secondi
	/**
	 * Holds the result of the last retrieve as instance state rather than a local, so it is shared
	 * by all callers of this cache.
	 */
	Object dm = null;
	private ILogger logger;

	public Cache(int cacheTimeout) {
		cache = new HashMap<String, CachedMessage>();
		this.logger = NullLogger.instance;
		this.cacheTimeout = cacheTimeout;
	}

	@SuppressWarnings("null")
	@Override
	public Object retrieve(String url) {
		Date now = new Date();
		if (this.cache.containsKey(url)) {
			CachedMessage dmc = this.cache.get(url);
			// Age is truncated to whole seconds, e.g. with a 60 second timeout an entry stored
			// 59.9 s ago gives diff 59 and is still served, while at 60.0 s it counts as expired.
			long diff = (now.getTime() - dmc.date.getTime()) / 1000;
			if (diff >= this.cacheTimeout) {
				this.logger.debug("Cache Retrieving LIVE: " + url);
				dm = null;
			} else {
				dm = dmc.message;
				this.logger.debug("Cache Retrieving from cache : " + url);
			}
		} else
			dm = null;
		return dm;
	}

	@Override
	public void invalidate() {
		this.cache.clear();
	}

	@Override
	public void store(String url, Object msg) {
		// Removing first means that passing null or TDMFMessage.empty drops any stale entry for
		// the URL instead of leaving it in place.
		this.cache.remove(url);

		if (msg != null && !msg.equals(TDMFMessage.empty)) {
			this.cache.put(url, new CachedMessage(msg, new Date()));
			this.logger.debug("Cache Items in cache: " + this.cache.size());
		}
	}

	@Override
	public void setLogger(ILogger logger) {
		// The given logger is not kept as is; it is replaced by the per-owner logger it returns
		// for this object.
		this.logger = logger.getLogger(this);
	}

	public void setCacheTimeout(int time) {
		cacheTimeout = time;

	}

}
