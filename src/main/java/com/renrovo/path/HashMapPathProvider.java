/*
 * Returns a TreeMap argument itself as the entries, without copying; any other type fails the
 * cast.
 */
package com.renrovo.path;

import java.util.Map;
import java.util.TreeMap;

public class HashMapPathProvider implements IPathEntryProvider {
	public Map<String, String> entriesFor(Object data) {
		@SuppressWarnings("unchecked")
		TreeMap<String, String> d = (TreeMap<String, String>)data;
		return d;
	}	
}
