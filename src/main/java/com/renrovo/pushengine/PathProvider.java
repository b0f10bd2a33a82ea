/*
 * Builds storage paths as root, category directory, scope directories and an encoded subject file
 * name, for fragments, items, sentinels and full snapshots. The scope is replaced by its alias,
 * sanitized, then cut into nested directories by the split lengths; subclasses alter the scope by
 * overriding buildScope.
 */
package com.renrovo.pushengine;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class used to get the path of a resource on the static storage
 *
 */
public class PathProvider implements IPathProvider {
	
	private Map<String, String> aliases;
	private String root;
	private List<Integer> splits;
	
	/**
	 * Constructor
	 * @param root
	 * @param aliases
	 * @param splits
	 */
	public PathProvider(String root, Map<String, String> aliases, String splits) {
		
		// Root is normalized to end with '/' so the formats below can append the category
		// directly.
		this.aliases = (aliases == null) ? new HashMap<String, String>() : aliases;
		this.root = (root.endsWith("/")) ? root : root + "/";
		this.splits = this.createSplits((splits == null) ? "": splits);
	}

	/**
	 * Constructor
	 * @param root
	 */
	public PathProvider(String root) {
		this(root, null, null);
	}
	
	/**
	 * Constructor
	 * @param root
	 * @param aliases
	 */
	public PathProvider(String root, Map<String, String> aliases) {
		this(root, aliases, null);
	}	
	
	/**
	 * Parses a dash-separated list such as "2-3" into [2, 3]; empty pieces and values of zero or
	 * less are dropped, and a non-numeric piece throws NumberFormatException out of the
	 * constructor.
	 */
	private List<Integer> createSplits(String splitString) {
		List<Integer> result = new ArrayList<Integer>();
		String[] splits = splitString.split("-");
		for (String split : splits) {
			if (!split.isEmpty()) {
				int number = Integer.parseInt(split);
				if (number > 0)
					result.add(number);
			}
		}
		
		return result;
	}

	protected String buildScope(String scopeString) {
		int previousSplit = 0;
		String result = "";
		
		// Alias lookup uses the raw scope, before encoding, so keys must match the unencoded name.
		if (this.aliases.containsKey(scopeString)) {
			scopeString = this.aliases.get(scopeString);
		}
		
		scopeString = this.encode(scopeString);
		
		// Example: splits [2, 3] turn "abcdefg" into "ab/cde/fg"; a split that would pass the end
		// stops the loop, so "abc" gives "ab/c".
		for (Integer split: this.splits) {
			int end = previousSplit + split;
			if (end > scopeString.length())
				break;
			
			result += scopeString.substring(previousSplit, end) + "/";
			previousSplit = end;
		}
		result += scopeString.substring(previousSplit);
		
		return result;
	}
	
	/**
	 * Replaces / : * ? | _ \ and " with '-'; removing '_' keeps the encoded subject from clashing
	 * with the '_' separators in file names.
	 */
	private String encode(String source) {
		return source.replaceAll("[/:\\*\\?\\|_\\\\\"]", "-");
	}
	
	private String hexEncode(String source) {
		return String.format("%01x", new BigInteger(source.getBytes()));
	}	
	
	@Override
	public String getFragmentPath(String scope, String subject, long fragment) {
		return String.format("%sfragment/%s/%s_Fragment_%s.json", this.root, this.buildScope(scope), this.encode(subject), fragment);
	}

	@Override
	public String getItemPath(String scope, String subject, String key) {
		// Unlike subject, the key is hex-encoded from its bytes in the platform default charset
		// rather than sanitized.
		return String.format("%sitem/%s/%s_Item_%s.json", this.root, this.buildScope(scope), this.encode(subject), this.hexEncode(key));
	}

	@Override
	public String getSentinelPath(String scope, String subject) {
		return String.format("%ssentinel/%s/%s_Sentinel.json", this.root, this.buildScope(scope), this.encode(subject));
	}
	@Override
	public String getFullPath(String scope, String subject, String guid) {
		// The guid goes into the v query parameter, not the file name.
		return String.format("%sfull/%s/%s_Full.json?v=%s", this.root, this.buildScope(scope), this.encode(subject), guid);
	}
}
