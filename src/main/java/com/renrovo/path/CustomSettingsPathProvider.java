/*
 * Turns a settings object into composer entries, mapping its ten CS fields to the keys
 * Settings.CS1 to Settings.CS10.
 */
package com.renrovo.path;

import com.renrovo.settings.CustomSettings;

import java.util.HashMap;
import java.util.Map;

public class CustomSettingsPathProvider implements IPathEntryProvider {
	public Map<String, String> entriesFor(Object data) {
		Map<String, String> map = new HashMap<String, String>();
		// Any other type throws ClassCastException; null field values are still put here and are
		// dropped later by the composer.
		CustomSettings csObj = (CustomSettings) data;

		setValueForKey(map, "Settings.CS1", csObj.CS1);
		setValueForKey(map, "Settings.CS2", csObj.CS2);
		setValueForKey(map, "Settings.CS3", csObj.CS3);
		setValueForKey(map, "Settings.CS4", csObj.CS4);
		setValueForKey(map, "Settings.CS5", csObj.CS5);
		setValueForKey(map, "Settings.CS6", csObj.CS6);
		setValueForKey(map, "Settings.CS7", csObj.CS7);
		setValueForKey(map, "Settings.CS8", csObj.CS8);
		setValueForKey(map, "Settings.CS9", csObj.CS9);
		setValueForKey(map, "Settings.CS10", csObj.CS10);

		return map;
	}

	private void setValueForKey(Map<String, String> map, String key, String value) {
		map.put(key, value);
	}
}
