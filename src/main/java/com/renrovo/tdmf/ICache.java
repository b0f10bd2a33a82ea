/*
 * Contract for a keyed object store that can be invalidated as a whole and accepts a logger.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.ILoggable;

public interface ICache extends ILoggable {
	public abstract void invalidate();

	public abstract Object retrieve(String key);

	public abstract void store(String key, Object obj);
}
