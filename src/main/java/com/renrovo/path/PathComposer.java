/*
 * Fills templates such as "{V.ID}/{n:V.Title,none}" by replacing each brace-delimited placeholder
 * with a value. Values come from a shared, thread-safe entry store and from data passed to one
 * compose call. Each data object is turned into pairs by the provider registered for its exact
 * class name. Keys are lowercased when stored and when looked up, so placeholder case does not
 * matter. The maps are created only in created(), so every other method depends on it running
 * first.
 */
package com.renrovo.path;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.SingletonDiva;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathComposer implements IPathComposer {
	
	private static final String RUN_TIMEMILLIS = "run.timemillis";
	private static final String RUN_TIME = "run.time";
	private static final String RUN_SESSIONID = "run.sessionid";
	private static final String RUN_RANDOM = "run.random";
	private static final String UNDEFINED = "undefined";
	
	@IInjector.Inject private IProductLogger logger;

	private Map<String, String> entries;	
	private Map<String, IPathEntryProvider> providers;
	
	/**
	 * Captures text between braces that contains no other brace, so "{a{b}}" yields only "b".
	 */
	private static final Pattern keyPattern = Pattern.compile( "\\{([^\\{\\}]*)\\}", Pattern.CASE_INSENSITIVE);
	
	@IInjector.InjectCompleted
	protected void created() {
		entries = new ConcurrentHashMap<String, String>();
		providers = new ConcurrentHashMap<String, IPathEntryProvider>();
		// Lookup uses the exact class name, so only TreeMap instances reach this provider; a
		// HashMap argument finds none and adds nothing.
		registerProvider(TreeMap.class, new HashMapPathProvider());
		
		setEntry(RUN_SESSIONID, SingletonDiva.getSessionID());
	}

	@Override
	public void registerProvider(Class<?> inputClass, IPathEntryProvider provider) {
		providers.put(inputClass.getName(), provider);
	}
	
	@Override
	public void setEntriesForData(Object data) {
		Map<String, String> mEntries = searchEntriesFromProvider(data);
		if (mEntries != null) {
			// Data values replace stored entries of the same key; unlike setEntry, empty strings
			// are kept here, and compose then treats them as missing.
			entries.putAll(cleanNullEntries(mEntries));
		}		
	}	
	
	@Override
	public void setEntry(String key, String value) {
		// Null or empty values are ignored and leave any earlier value for the key in place; a
		// null key throws NullPointerException.
		if (value == null || value.equals(""))
			return;
		entries.put(key.toLowerCase(), value == null ? "" : value);
	}

	@Override
	public String getEntry(String key) {
		return entries.get(key.toLowerCase());
	}		
	
	@Override
	public Map<String, String> getEntries() {
		return Collections.unmodifiableMap(this.entries);
	}

	private String keyToLower(String content) {
		Matcher matcher = keyPattern.matcher(content);
		StringBuffer dest = new StringBuffer();
		while (matcher.find()) {
			String key = matcher.group(1);
			matcher.appendReplacement(dest, "{"+key.toLowerCase() +"}");
		}
		matcher.appendTail(dest);
		return dest.toString();
	}
	
	@Override
	public String compose(String path, Object ... datas) {
		String pathComposed = path;
		Map<String, String> mergeMap = new HashMap<String, String>();
		
		for(Object data : datas) {
			Map<String, String> mEntries = searchEntriesFromProvider(data);
			if (mEntries != null) {
				mergeMap.putAll(cleanNullEntries(mEntries));
			}
		}
		
		// Placeholders are gathered into a set, and String.replace swaps every occurrence, so a
		// repeated placeholder is resolved once and shares one value, even for run.random.
		for (String placeHolder : keysFromPath(pathComposed)) {
			String key = getKeyFromPlaceholder(placeHolder);
			Boolean isToEncode = isToEncodeFromPlaceholder(placeHolder);
			String defaultReplace = getFallbackFromPlaceholder(placeHolder);
			String valueToReplace = null;				
				
			// Order of lookup: built-in run.* values, then this call's data, then stored entries,
			// then the fallback. "{Run.Time}" lowers to run.time and gives whole seconds;
			// run.random gives a rounded number from 0 to 1000000.
			if (key.equals(RUN_RANDOM)) {
				valueToReplace = Long.toString(Math.round(Math.random() * 1000000));
			}
			else if (key.equals(RUN_TIME)) {
				valueToReplace = String.valueOf(System.currentTimeMillis() / 1000);
			}													
			else if (key.equals(RUN_TIMEMILLIS)) {
				valueToReplace = String.valueOf(System.currentTimeMillis());
			}	
			else if (mergeMap.containsKey(key)) {
				valueToReplace = mergeMap.get(key);
			}	
			else if (entries.containsKey(key)) {
				// A stored empty string counts as missing and uses the fallback, while an empty
				// value from this call's data is inserted as is.
				if (entries.get(key).equals(""))
					valueToReplace = defaultReplace;
				else 
					valueToReplace = entries.get(key);
			} 
			else {
				valueToReplace = defaultReplace;
			}
			// For example, "a b&c" becomes "a%20b%26c" when encoded, and the n: prefix inserts it
			// raw.
			if (isToEncode) {
				String encodedValueToReplace = encodeString(valueToReplace);
				pathComposed = pathComposed.replace("{" + placeHolder + "}", encodedValueToReplace);
			} else { 
				pathComposed = pathComposed.replace("{" + placeHolder + "}", valueToReplace);
			}
				
		}
		return pathComposed;
	}


	/**
	 * Returns a new map with lowercased keys and no null values, so a later
	 * ConcurrentHashMap.putAll cannot throw on a null.
	 */
	private Map<String,String> cleanNullEntries(Map<String,String> data) {
		HashMap<String,String> result = new HashMap<String,String>();
		Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			if (pairs.getValue() != null)
				result.put(((String)pairs.getKey()).toLowerCase(),(String)pairs.getValue());
		}
		return result;
	}

	/**
	 * Example: in "n:V.Title,none" the colon comes before the comma, so the text after the first
	 * colon, "V.Title,none", is cut at the comma to give "v.title". In "V.Url,a:b" the colon lies
	 * only in the fallback, so it is ignored and the key is "v.url".
	 */
	private String getKeyFromPlaceholder(String placeHolder) {
		//key is after ':' and before ','  
		String key = "";
		int commaIndex = placeHolder.indexOf(',');
		String head = commaIndex != -1 ? placeHolder.substring(0, commaIndex) : placeHolder;
		if (head.indexOf(':') != -1) {
			String[] tokens = placeHolder.split(":");	 
			key = tokens[1];
		} else {
			key = placeHolder;
		}
		if (key.indexOf(',') != -1) {
			String[] tokens = key.split(",", -1);
			key = tokens[0].toLowerCase();
		} else {
			key = key.toLowerCase();
		}
		return key;
	}
	
	private String getFallbackFromPlaceholder(String placeHolder) {
		// Returns the text between the first and second comma, or "undefined" when there is no
		// comma; the -1 limit keeps an empty fallback, so "{key,}" falls back to an empty string.
		if (placeHolder.indexOf(',') != -1) {
			String[] tokens = placeHolder.split(",", -1);
			return tokens[1];
		} else {
			return UNDEFINED;
		}
	}
	
	private Boolean isToEncodeFromPlaceholder(String placeHolder) {
		//encode flag is before ':' ("n" disables encoding)
		if (placeHolder.indexOf(':') != -1) {
			String[] tokens = placeHolder.split(":", -1);
			String key = tokens[0].toLowerCase();
			// Only a lone n, in either case, before the first colon turns encoding off; "x:V.ID"
			// still encodes.
			if (key.equals("n")) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	@SuppressWarnings("unchecked")
	private Map<String, String> searchEntriesFromProvider(Object data) {
		Map<String, String> mEntries = null;

		if(data instanceof PathEntry) {
			mEntries = new HashMap<>(1);
			PathEntry d = (PathEntry)data;
			mEntries.put(d.key.toLowerCase(), d.val);
			return mEntries;
		}
		else
		{
			// Null data throws NullPointerException here; data whose exact class has no provider,
			// subclasses included, returns null and adds nothing.
			String key = data.getClass().getName();
			IPathEntryProvider provider = this.providers.get(key);
			if (provider != null) {
				mEntries = new HashMap<String, String>(1);
				Map<String, String> providedEntries = provider.entriesFor(data);
				Iterator<Map.Entry<String, String>> it = providedEntries.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry)it.next();
					mEntries.put(((String)pairs.getKey()).toLowerCase(), (String)pairs.getValue());
				}
			}
		}
		return mEntries;
	}
	
	private String encodeString(String stringToEncode) {
		String encodedString = "";
		try {
			// URLEncoder writes spaces as "+", so they are rewritten to %20. UTF-8 is always
			// available, so the raw-value branch is not expected to run.
			encodedString = URLEncoder.encode(stringToEncode, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			encodedString = stringToEncode;
		}

		return encodedString;
	} 

	private Set<String> keysFromPath(String path) {
	    Set<String> captures = new HashSet<String>();
	    Matcher matcher = keyPattern.matcher(path);
	    while (matcher.find()) {
	        captures.add(matcher.group(1));
	    }
	    return captures;
	}
}
