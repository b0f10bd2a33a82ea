/*
 * Loading contract that offers either a future-backed Result or a listener callback with a
 * disposable subscription.
 */
package com.renrovo.commons.tdmf;

import com.renrovo.commons.reactive.IDisposable;

public interface IMessageLoader {

	public Result<TDMFMessage> loadAsync (String url);
	
	public IDisposable execute (String url, IMessageLoadedListener loader);
}
