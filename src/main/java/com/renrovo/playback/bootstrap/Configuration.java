/*
 * Holds parsed settings as two insertion-ordered maps keyed by section tag name: sections with
 * plain parameters map to one name-value map, and sections with item lists map to a list of such
 * maps. Equality and hashing depend only on these two maps.
 */
package com.renrovo.playback.bootstrap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Configuration implements Serializable {

	/**
	 * Shared results handed out for a failed download, a failed signature check and a failed
	 * decryption. All three hold empty maps, so equals treats them as equal to each other and to
	 * any new Configuration.
	 */
	public static Configuration empty = new Configuration();
	public static Configuration signature_invalid = new Configuration();
	public static Configuration decryption_invalid = new Configuration();

	public Map<String,Map<String,String>> configurationMap;
	public Map<String,List<Map<String,String>>> configurationMapList;
	
	public Configuration(){
		configurationMap = new LinkedHashMap<String,Map<String,String>>();
		configurationMapList = new LinkedHashMap<String, List<Map<String, String>>>();
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
	    if (!(o instanceof Configuration)) return false;
	    Configuration that = (Configuration)o;
	    if (!this.configurationMap.equals(that.configurationMap)) return false;
	    if (!this.configurationMapList.equals(that.configurationMapList)) return false;
	    return true;
	}

	@Override
	public int hashCode() {
		int result = configurationMap.hashCode();
		result = 31 * result + configurationMapList.hashCode();
	    return result;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, Map<String, String>>> iter = configurationMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, Map<String, String>> entry  = iter.next();
			sb.append(entry.getKey()).append(':').append('\n');
			Iterator<Map.Entry<String, String>> iterMapParameter = entry.getValue().entrySet().iterator();
			while(iterMapParameter.hasNext()){
				Map.Entry<String,String> entryParameter = iterMapParameter.next();
				sb.append('\t').append(entryParameter.getKey()).append(':').append(' ').append(entryParameter.getValue()).append('\n');
			}
			if(iter.hasNext())
				sb.append('\n');
		}	
		return sb.toString();
	}
}
