/*
 * Reads the CS1 to CS10 strings from an Android Bundle into Settings.CS1 to Settings.CS10 entries,
 * skipping values that are absent or null.
 */
package com.renrovo.path;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LauncherSettingsPathProvider implements IPathEntryProvider {
	/**
	 * One map lives as long as the provider and is returned directly, so keys stored by earlier
	 * bundles persist and every caller shares the same map.
	 */
	private Map<String, String> map;
	public LauncherSettingsPathProvider() {
		map = new HashMap<String, String>();
	}
	public Map<String, String> entriesFor(Object data) {
		Bundle bundle = (Bundle)data;
		setValueForKey("Settings.CS1", bundle.getString("CS1"));				
		setValueForKey("Settings.CS2", bundle.getString("CS2"));				
		setValueForKey("Settings.CS3", bundle.getString("CS3"));				
		setValueForKey("Settings.CS4", bundle.getString("CS4"));				
		setValueForKey("Settings.CS5", bundle.getString("CS5"));				
		setValueForKey("Settings.CS6", bundle.getString("CS6"));				
		setValueForKey("Settings.CS7", bundle.getString("CS7"));				
		setValueForKey("Settings.CS8", bundle.getString("CS8"));				
		setValueForKey("Settings.CS9", bundle.getString("CS9"));				
		setValueForKey("Settings.CS10", bundle.getString("CS10"));				
		return map;
	}		
	
	private void setValueForKey(String key, String value) {
		// Leaving nulls out means a bundle without a key keeps whatever an earlier call stored for
		// it.
		if (value != null)
			map.put(key, value);
	}
}
