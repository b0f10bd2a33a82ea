/*
 * Exposes the push engine culture as a d.Culture entry, which the composer stores and looks up as
 * d.culture.
 */
package com.renrovo.path;

import com.renrovo.settings.PushEngineSettings;

import java.util.HashMap;
import java.util.Map;

public class PushEngineSettingsPathProvider implements IPathEntryProvider {
	public Map<String, String> entriesFor(Object data) {
		PushEngineSettings pushEngineObj = (PushEngineSettings) data;
		Map<String, String> map = new HashMap<String, String>();
		map.put("d.Culture", pushEngineObj.culture);
		return map;
	}	
}
