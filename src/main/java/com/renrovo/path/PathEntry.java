/*
 * Immutable key/value pair that compose and setEntriesForData accept directly as one entry; the
 * two-argument factory sets encode to true.
 */
package com.renrovo.path;

public class PathEntry {
	
	public final String key;
	public final String val;
	public final boolean encode;
	
	public static PathEntry of(String k, String v) {
		return new PathEntry(k, v, true);
	}
	
	public static PathEntry of(String k, String v, boolean encode) {
		return new PathEntry(k, v, encode);
	}
	
	private PathEntry(String k, String v, boolean encode) {
		this.key = k;
		this.val = v;
		this.encode = encode;
	}
}
