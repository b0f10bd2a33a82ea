/*
 * Turns an analytics event's argument map into a mapped event by filling configured templates. A
 * template can be a named parameter, a numbered custom dimension or a numbered custom metric, and
 * it may contain {key} placeholders. These are replaced by the event's argument values, matched
 * without regard to case. The put methods fill the three template maps, and mapEvent applies all
 * of them to every event it receives.
 */
package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericMapper implements IEventMapper {

	private static final String UNDEFINED = "undefined";
	private final static Map<Integer, String> emptyIntegerMap = new HashMap<Integer, String>();
	/**
	 * Captures the text between a pair of braces that holds no further braces, e.g. "{videoId}"
	 * yields "videoId".
	 */
	private final Pattern keyPattern = Pattern.compile("\\{([^\\{\\}]*)\\}", Pattern.CASE_INSENSITIVE);
	private Map<String,String> ga2daParamMap = new HashMap<>();

	private Map<Integer,String> customDimension = new HashMap<>();
	private Map<Integer,String> customMetrics = new HashMap<>();
	
	@Override
	public MappedEvent mapEvent(AnalyticsEvent event) {
		return MappedEvent.from(
				mapArguments(event.getEventArgumentsMap()),
				mapMetrics(event.getEventArgumentsMap()),
				mapDimension(event.getEventArgumentsMap()));
	}
	
	public void putParamMapping(String googleKey, String googleFormat) {
		ga2daParamMap.put(googleKey, googleFormat);
	}
	
	public void putDimension(Integer index, String value) {
		customDimension.put(index,value);
	}
	
	public void putMetric(Integer index, String value){
		customMetrics.put(index,value);
	}
	
	private Map<String, String> mapArguments(Map<String, String> divaEvent) {
		Map<String, String> result = new HashMap<>();
		for(String googleKey: ga2daParamMap.keySet()){
			result.put(googleKey, fillFormat(ga2daParamMap.get(googleKey), divaEvent));
		}
		return result;
	}

	private Map<Integer, String> mapDimension(Map<String, String> divaEvent) {
		Map<Integer, String> result;
		// With no dimension templates the shared static empty map is returned instead of a new
		// one.
		if(customDimension.size() < 1)
			result = emptyIntegerMap;
		else{
			result = new HashMap<Integer,String>();
			for(Integer index: customDimension.keySet()){
				result.put(index,fillFormat(customDimension.get(index), divaEvent));
			} 
		}
		return result;
	}
	
	private Map<Integer, String> mapMetrics(Map<String, String> divaEvent) {
		Map<Integer, String> result;
		if(customMetrics.size() < 1)
			result = emptyIntegerMap;
		else{
			result = new HashMap<Integer,String>();
			for(Integer index: customMetrics.keySet()){
				result.put(index,fillFormat(customMetrics.get(index), divaEvent));
			} 
		}
		return result;
	}
	
	
	private Set<String> keysFromFormat(String path){
		Set<String> captures = new HashSet<String>();
		Matcher matcher = keyPattern.matcher(path);
		while (matcher.find()) {
			captures.add(matcher.group(1));
		}
	    return captures;
	}
	
	/**
	 * Example: the format "video/{VideoId}" with arguments {videoid=42} gives "video/42", and if
	 * no key matches, the placeholder becomes "undefined". A format without placeholders is
	 * returned unchanged.
	 */
	private String fillFormat(String format, Map<String, String> divaEvent) {
		String result = format;
		Set<String> keys = keysFromFormat(result);
		if(!keys.isEmpty()){
			// Lowercasing both sides makes the lookup case-insensitive; if two argument keys
			// differ only in case, the one iterated last wins.
			Map<String, String> mapWithKeyLowerCase = transformKeyInMapToLowerCase(divaEvent);
			for(String key: keys) {
				String lowerKey = key.toLowerCase();
				if(!mapWithKeyLowerCase.containsKey(lowerKey)){
					// replace swaps every occurrence of the placeholder, so a key used twice is
					// filled twice.
					result = result.replace("{"+ key + "}", UNDEFINED);
				}
				else{
					result = result.replace("{" + key + "}", mapWithKeyLowerCase.get(lowerKey).toString());
				}
			}
			return result;
		}
		return format;
	}

	private Map<String, String> transformKeyInMapToLowerCase(Map<String,String> divaEvent){
		Map<String, String> resultToLowerCase = new HashMap<>(); 
		for(Map.Entry<String, String> entry: divaEvent.entrySet()){
			resultToLowerCase.put(entry.getKey().toLowerCase(), entry.getValue());
		}
		return resultToLowerCase;
	}

}
