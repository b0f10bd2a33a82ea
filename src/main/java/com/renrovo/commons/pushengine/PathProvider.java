package com.renrovo.commons.pushengine;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Path Provider build the path to Full, Items, Fragments and Sentinels.
 * <p>
 * The generic scheme is: {provider_path}/{content_path}/
 * {fragment|item}{/full}/{scope}/{subject_(Full|item_key|Fragment_{progressive}).json}
 */
public class PathProvider implements IPathProvider
{

	private String root;
	private Map<String, String> aliases;
	private List<Integer> splits;
	
	/**
	 * Main constructor
	 * 
	 * @param root
	 *            The path root, it will be normalized appending a / at the end
	 *            of the string if not present
	 * @param aliases
	 *            A speculative aliasing for the scopes
	 */
	public PathProvider(String root, Map<String, String> aliases, String splitGroupLength)
	{
		// Null aliases and null split groups mean no aliasing and no splitting; a null root
		// throws.
		this.aliases = aliases == null ? new HashMap<String, String>() : aliases;
		this.root = !root.endsWith("/") ? root + "/" : root;
		this.splits = createSplits(splitGroupLength == null ? "" : splitGroupLength);
	}

	/**
	 * Simple constructor. Equivalent to PathProvider(root, [:])
	 * 
	 * @param root
	 *            The path root, it will be normalized appending a / at the end
	 *            of the string if not present
	 */
	public PathProvider(String root)
	{
		this(root, null, null);
	}

	/**
	 * Simple constructor. Equivalent to PathProvider(root, aliases, null), so
	 * scopes are not split into groups
	 * 
	 * @param root
	 *            The path root, it will be normalized appending a / at the end
	 *            of the string if not present
	 */
	public PathProvider(String root, Map<String, String> aliases)
	{
		this(root, aliases, null);
	}

	/// create the split elements
	private List<Integer> createSplits(String groups)
	{		
		// now i create the array
		List<Integer> toReturn = new ArrayList<Integer>();
		
		// Groups are dash-separated lengths, so "2-3" gives [2, 3]. Empty parts and values of zero
		// or less are skipped; non-numeric parts throw NumberFormatException.
		String[] elements = groups.split("-");
		for (String e:elements) {
	
			// this check is for empty initial entries if the groups string starts with a "-"
			if ( !"".equals(e) ) {
				int cur = Integer.parseInt(e);
				if ( cur > 0 ) {
					toReturn.add(cur);
				}
			}
		}
		
		return toReturn;
	}
	
	/**
	 * Computes the actual path fragment for the scope.
	 * 
	 * @param scope
	 *            The scope to build a path fragment for
	 * @return A string containing the path fragment
	 */
	protected String buildScope(String scope)
	{
		// Example: scope "abcdefg" with splits [2, 3] gives "ab/cde/fg", and "abc" gives "ab/c".
		// Splitting stops at the first group that does not fit, and the remainder is appended
		// whole. Aliases are applied before encoding, so alias values are encoded too.
		String toReturn = "";
		int startIndex = 0;
		
		// alias if present
		if ( aliases.containsKey(scope) ) {
			scope = aliases.get(scope);
		} 
		
		// encode the scope
		scope = encode(scope);
		
		for (Integer cur:splits) {
						
			// compute the end of the element
			int endIndex = startIndex + cur.intValue();
			
			// the element doesn't fit in the remaining scope, so break the cycle
			if ( endIndex > scope.length() ) {
				break;
			}
			
			toReturn += scope.substring(startIndex, endIndex) + "/"; 
			startIndex = endIndex;
		}
		
		// now finish wit the rest
		
		toReturn += scope.substring(startIndex);
		return toReturn;
	}

	private String cleanPath(String input)
	{
		// Example: "//a//b" becomes "a/b/". An empty path stays empty, so no extra slash follows
		// root.
		if (!input.equals(""))
		{
			String toReturn = input.replaceAll("/+", "/");
			
			if (toReturn.startsWith("/"))
				toReturn = toReturn.substring(1, toReturn.length());
			if (!toReturn.endsWith("/"))
				toReturn = toReturn + "/";
			
			return toReturn;
		}

		return input;
	}

	private String encode(String toEncode)
	{
		// Example: "a_b/c" becomes "a-b-c".
		String toReturn = toEncode.replaceAll("[/:\\*\\?\\|_\\\\\"]", "-");

		return toReturn;
	}
	
	private String hexEncode(String input)
	{
		// Key bytes in the platform default charset printed as one hex number, so "AB" gives
		// "4142".
		return String.format("%01x",new BigInteger(input.getBytes()));
	}

	@Override
	public String getFragmentPath(String path, String scope, String subject, long progressive)
	{
		// Example: root "cdn/", path "data", scope "news", subject "top", progressive 5 gives
		// "cdn/data/fragment/news/top_Fragment_5.json".
		return String.format("%s%sfragment/%s/%s_Fragment_%s.json", root, cleanPath(path), buildScope(scope), encode(subject), progressive);
	}

	public String getItemPath(String path, String scope, String subject, String key)
	{
		return String.format("%s%sitem/%s/%s_Item_%s.json", root, cleanPath(path), buildScope(scope), encode(subject), hexEncode(key));
	}

  public String getSentinelPath(String path, String scope, String subject)
  {
      return String.format("%s%ssentinel/%s/%s_Sentinel.json", root, cleanPath(path), buildScope(scope), encode(subject));
  }

  public String getFullPath(String path, String scope, String subject, String guid)
  {
      // The guid is appended as a v query parameter without encoding.
      return String.format("%s%sfull/%s/%s_Full.json?v=%s", root, cleanPath(path), buildScope(scope), encode(subject), guid);
  }
}
