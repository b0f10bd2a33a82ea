/*
 * Callback that receives a TDMFMessage once it has been loaded.
 */
package com.renrovo.tdmf;

public interface IMessageLoadedListener {
	public abstract void onMessageLoaded(TDMFMessage msg);
}
