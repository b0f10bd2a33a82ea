/*
 * Keeps ad sources in a map keyed by type and serves them by placement, falling back to the shared
 * no-op source when nothing matches.
 */
package com.renrovo.tdmf.advertising;

import java.util.HashMap;
import java.util.Map;

public class AdvertisingHandler implements IAdvertisingRegistry, IAdvertisingProvider {

	public Map<String,IAdvertising> advertising = new HashMap<String,IAdvertising>();
	
	@Override
	public IAdvertising advertisingFor(String placement) {
		// The placement is lowercased before lookup, so only sources registered under a lower-case
		// key can be found.
		return advertising.containsKey(placement.toLowerCase())?advertising.get(placement.toLowerCase()):NullAdvertising.instance;
	}

	@Override
	public void registerAdvertising(String type, IAdvertising advertising) {
		this.advertising.put(type, advertising);
	}
	
}
