/*
 * Callback handed a loaded message. DataModelAsync passes null when the load threw.
 */
package com.renrovo.commons.tdmf;

public interface IMessageLoadedListener {

	public void onMessageLoaded (TDMFMessage dm);
}
