/*
 * Puts a cache in front of another message factory for loads by url. Only fromUrl consults the
 * cache. fromItem, setPlaceholders and setLogger go straight to the wrapped factory.
 */
package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;

import java.util.Map;

public class CachingTDMFMessageFactory implements ITDMFMessageFactory {

	private ITDMFMessageFactory baseFactory;

	private ICache cache;

	private ILogger logger = NullLogger.instance;

	public CachingTDMFMessageFactory (ITDMFMessageFactory baseFactory, ICache cache) {
		this.baseFactory = baseFactory;
		this.cache = cache;
	}

	@Override
	public TDMFMessage fromUrl (String url) {
		// The cast assumes the shared cache holds only TDMFMessage values under these urls.
		TDMFMessage dm = (TDMFMessage) cache.retrieve(url);
		if (dm == null) {
			// If the wrapped factory throws, the stack trace is printed and dm becomes null, so
			// the call returns null.
			try {
				dm = baseFactory.fromUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				dm=null;
			}
			// Any non-null result, including an empty message, is stored and served until it
			// expires. A null result clears the url's entry.
			cache.store(url, dm);
			logger.debug("Cache miss for url " + url);
		}

		return dm;
	}

	@Override
	public TDMFMessage fromItem (Item item) {
		return baseFactory.fromItem(item);
	}

	@Override
	public void setPlaceholders (Map<String, String> placeholders) {
		baseFactory.setPlaceholders(placeholders);
	}

	/**
	 * The wrapped factory gets the logger as passed, and this wrapper keeps the instance that
	 * getLogger returns for it.
	 */
	@Override
	public void setLogger (ILogger logger) {
		baseFactory.setLogger(logger);
		this.logger = logger.getLogger(this);
	}

	public ICache getCache () {
		return cache;
	}

}
