/*
 * Message factory decorator that serves fromUrl from an ICache, falls back to a base factory on a
 * miss, and stores what that factory returns. fromItem and setPlaceholders pass straight through
 * to the base factory without touching the cache.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;

import java.util.Map;

public class CachingTDMFMessageFactory implements ITDMFMessageFactory {
	private ILogger logger = NullLogger.instance;
	private ITDMFMessageFactory baseFactory;

	private ICache cache;

	public CachingTDMFMessageFactory(ITDMFMessageFactory baseFactory,
			ICache cache) {
		this.baseFactory = baseFactory;
		this.cache = cache;
	}

	@Override
	public TDMFMessage fromUrl(String url) {
		TDMFMessage dm = (TDMFMessage) this.cache.retrieve(url);
		if (dm == null) {
			// Any exception from the base factory is printed and turned into a null result, so
			// callers receive null instead of an exception.
			try {
				dm = this.baseFactory.fromUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				dm = null;
			}
			// The store also runs when the result is null; with Cache, a null value only removes
			// the entry for the URL and caches nothing.
			this.cache.store(url, dm);
			this.logger.debug("Cache miss for url " + url);
		}
		return dm;
	}

	@Override
	public TDMFMessage fromItem(Item item) {

		return this.baseFactory.fromItem(item);
	}

	@Override
	public void setPlaceholders(Map<String, String> placeholders) {
		this.baseFactory.setPlaceholders(placeholders);
	}

	@Override
	public void setLogger(ILogger logger) {
		this.baseFactory.setLogger(logger);
		// Sets the base factory's logger first, then keeps this class's own logger as the
		// per-owner logger derived from the one given.
		this.logger = logger.getLogger(this);
	}

	public ICache getCache() {
		return cache;
	}

}
