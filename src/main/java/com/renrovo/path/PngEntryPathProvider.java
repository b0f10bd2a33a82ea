/*
 * Exposes a PNG entry's two URI fields as the PngHARUri and PngHTMLUri entries; null values are
 * dropped later by the composer.
 */
package com.renrovo.path;

import com.renrovo.overlays.data.OverlayEntry;

import java.util.HashMap;
import java.util.Map;

public class PngEntryPathProvider implements IPathEntryProvider {
	public Map<String, String> entriesFor(Object data) {
		OverlayEntry.PngEntry obj = (OverlayEntry.PngEntry) data;
		Map<String, String> map = new HashMap<String, String>();
		map.put("PngHARUri", obj.HARXMLUri);
		map.put("PngHTMLUri", obj.HTMLUri);
		return map;
	}	
}
