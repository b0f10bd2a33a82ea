/*
 * Content provider decorator that consults an ICache before delegating to the wrapped source. A
 * cache hit is returned directly; on a miss the source is called, and only successful results are
 * written back. With no cache configured, every call goes straight to the source.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.ILogger;

import java.util.HashMap;
import java.util.Map;

public class CacheSystem<T> implements IContentProvider<T> {

	private Map<String, Exceptional<T>> cacheMemory = new HashMap<String, Exceptional<T>>();
	private IContentProvider<T> source;
	private ICache cache;

	public CacheSystem(IContentProvider<T> source, ICache cache) {
		this.source = source;
		this.cache = cache;
	}

	@Override
	public Exceptional<T> getContent(String location) {
		Exceptional<T> result;
		if (cache != null) {
			// A null from the cache covers both a missing and an expired entry, and either one
			// leads to a call to the source.
			Object obj = this.cache.retrieve(location);
			if (obj == null) {

				result = source.getContent(location);
				// Failed results are never cached, so the next request for the same location asks
				// the source again.
				if (result.hasValue()) {
					cache.store(location, result.value());
				}

			} else {
				// Unchecked cast: whatever object the cache holds for this location is assumed to
				// be a T.
				result = Exceptional.right((T) obj);
			}
		} else {
			result = source.getContent(location);
		}

		return result;
	}

	@Override
	public void setLogger(ILogger logger) {
		// The logger is forwarded only to the source; the cache keeps whatever logger it already
		// has.
		source.setLogger(logger);
	}

}
