/*
 * Contract for loading a message from a URL, either through a listener with a disposable handle or
 * as a Result.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.reactive.IDisposable;

public interface IMessageLoader {
	public abstract IDisposable execute(final String url, final IMessageLoadedListener listener);
	public abstract Result<TDMFMessage> loadAsync(final String url);
}
