/*
 * Converts one data object into key/value pairs for the path composer.
 */
package com.renrovo.path;

import java.util.Map;

public interface IPathEntryProvider {
	public Map<String, String> entriesFor(Object data);
}
