package com.renrovo.commons.regex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.util.regex matcher whose groups can also be read by name.
 */
public class Matcher implements MatchResult {
	private final java.util.regex.Matcher matcher;
	private final List<String> groupNames;

	Matcher(java.util.regex.Matcher matcher, List<String> groupNames) {
		this.matcher = matcher;
		this.groupNames = groupNames;
	}

	/**
	 * matches the pattern against the beginning of the input, not necessarily all of it
	 */
	public boolean lookingAt() {
		return this.matcher.lookingAt();
	}

	/**
	 * matches the pattern against the whole input
	 */
	public boolean matches() {
		return this.matcher.matches();
	}

	@Override
	public int start() {
		return this.matcher.start();
	}

	@Override
	public int start(int group) {
		return this.matcher.start(group);
	}

	@Override
	public int start(String name) {
		return this.matcher.start(name);
	}

	@Override
	public int end() {
		return this.matcher.end();
	}

	@Override
	public int end(int group) {
		return this.matcher.end(group);
	}

	@Override
	public int end(String name) {
		return this.matcher.end(name);
	}

	@Override
	public String group() {
		return this.matcher.group();
	}

	@Override
	public String group(int group) {
		return this.matcher.group(group);
	}

	@Override
	public String group(String name) {
		return this.matcher.group(name);
	}

	@Override
	public int groupCount() {
		return this.matcher.groupCount();
	}

	/**
	 * the text captured by each named group of the last match, by name, in the order the groups open
	 */
	@Override
	public Map<String, String> namedGroups() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String name : this.groupNames) {
			result.put(name, this.matcher.group(name));
		}
		return result;
	}

	/**
	 * the text captured by every group of the last match, numbered groups and named ones, in order
	 */
	@Override
	public List<String> orderedGroups() {
		List<String> result = new ArrayList<String>();
		for (int i = 1; i <= this.matcher.groupCount(); i++) {
			result.add(this.matcher.group(i));
		}
		return result;
	}
}
