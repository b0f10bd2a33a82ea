/*
 * Exposes an overlay's Id and TrackID as the OverlayID and OverlayTrackID entries; null values are
 * kept here and dropped by the composer.
 */
package com.renrovo.path;

import com.renrovo.overlays.data.OverlayData;

import java.util.HashMap;
import java.util.Map;

public class OverlayDataPathProvider implements IPathEntryProvider {
	public Map<String, String> entriesFor(Object data) {
		OverlayData obj = (OverlayData) data;
		Map<String, String> map = new HashMap<String, String>();
		map.put("OverlayID", obj.Id);
		map.put("OverlayTrackID", obj.TrackID);
		return map;
	}	
}
