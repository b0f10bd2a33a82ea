package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.ILoggable;

import java.util.Map;

/**
 * Creates TDMF messages from a url or from an item's url. Callers may see TDMFMessage.empty or an
 * exception, and the caching and async wrappers turn exceptions into null.
 */
public interface ITDMFMessageFactory extends ILoggable {

	/**
	 * Loads a TDMF message from specified url.
	 * May generate exceptions, an Exceptional wrapper should be considered
	 * 
	 * @param url the url from which to load the TDMF message
	 * @return the loaded message, or TDMFMessage.empty if loading failed
	 */
	public TDMFMessage fromUrl(String url);
	
	/**
	 * Loads a TDMF message from specified item.
	 * The url of the message is extracted from item.Url field
	 * May generate exceptions, an Exceptional wrapper should be considered
	 * 
	 * @param item the item from which to load the TDMF message
	 * @return the loaded message, or TDMFMessage.empty if loading failed
	 */
	public TDMFMessage fromItem(Item item);
	
	/**
	 * Set placeholders values for replacing in urls that contain {keyToReplace} placeholders
	 * 
	 * @param placeholders map of placeholders in the form &lt;placeholder, value&gt;, for example pair("DeviceID", "adfsdf")
	 */
	public void setPlaceholders(Map<String, String> placeholders);
}
