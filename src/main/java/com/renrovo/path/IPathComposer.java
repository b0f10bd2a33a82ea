/*
 * Contract for filling {key} placeholders in a template from stored entries and from per-call data
 * objects resolved through providers.
 */
package com.renrovo.path;

import java.util.Map;

public interface IPathComposer {
	String compose(String original, Object ... datas);
	void setEntry(String key, String val);
	String getEntry(String key);
	Map<String, String> getEntries();
	void registerProvider(Class<?> inputClass, IPathEntryProvider provider);
	void setEntriesForData(Object data);
}
