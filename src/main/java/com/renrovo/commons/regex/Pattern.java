package com.renrovo.commons.regex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A java.util.regex pattern that also knows the names of its named groups, (?&lt;name&gt;...).
 */
public class Pattern {
	private final java.util.regex.Pattern pattern;
	private final List<String> groupNames;

	private Pattern(String regex, int flags) {
		this.pattern = java.util.regex.Pattern.compile(regex, flags);
		this.groupNames = Collections.unmodifiableList(findGroupNames(regex));
	}

	public static Pattern compile(String regex) {
		return new Pattern(regex, 0);
	}

	/**
	 * @param flags the flags of java.util.regex.Pattern (2 is CASE_INSENSITIVE)
	 */
	public static Pattern compile(String regex, int flags) {
		return new Pattern(regex, flags);
	}

	public Matcher matcher(CharSequence input) {
		return new Matcher(this.pattern.matcher(input), this.groupNames);
	}

	// the names of the named groups, in the order they open; escapes, \Q...\E quotes and character classes are skipped
	private static List<String> findGroupNames(String regex) {
		List<String> names = new ArrayList<String>();
		int classDepth = 0;
		int i = 0;
		while (i < regex.length()) {
			char c = regex.charAt(i);
			if (c == '\\') {
				if (regex.startsWith("Q", i + 1)) {
					int end = regex.indexOf("\\E", i + 2);
					i = end < 0 ? regex.length() : end + 2;
				} else {
					i += 2;
				}
				continue;
			}
			if (c == '[') {
				classDepth++;
			} else if (c == ']' && classDepth > 0) {
				classDepth--;
			} else if (classDepth == 0 && regex.startsWith("(?<", i) && i + 3 < regex.length() && Character.isLetter(regex.charAt(i + 3))) {
				int end = regex.indexOf('>', i + 3);
				names.add(regex.substring(i + 3, end));
				i = end;
			}
			i++;
		}
		return names;
	}
}
