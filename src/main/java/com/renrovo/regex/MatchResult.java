/*
 * Extends java.util.regex.MatchResult with group lookup by name, plus all groups as a list or as a
 * map.
 */
package com.renrovo.regex;

import java.util.List;
import java.util.Map;

public interface MatchResult extends java.util.regex.MatchResult {
	String group(String name);
	int start(String name);
	int end(String name);

	List<String> orderedGroups();
	Map<String,String> namedGroups();
}
