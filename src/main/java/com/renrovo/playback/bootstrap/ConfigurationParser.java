/*
 * Turns XML settings text into a Configuration by reading the children of the first settings
 * element in two passes. The first pass reads sections with no platforms attribute, and the second
 * reads those marked for android, so android sections merge into or remove first-pass entries.
 * Parameter names are lowercased and values are kept as written. The result object is created once
 * per parser, so each parse call adds to that same Configuration and returns it.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.commons.common.IParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class ConfigurationParser implements IParser<Configuration>{
	
	private Configuration configuration = new Configuration();
	private Context context;

	public ConfigurationParser(Context context){
		this.context = context;
	}
	
	@Override
	public Configuration parse(String content) {
		Document doc = Jsoup.parse(content, "", Parser.xmlParser());
		if(doc == null)
			return Configuration.empty;
		Element elementSettings = doc.select("settings").first();
		createMapConfiguration(elementSettings, "");
		createMapConfiguration(elementSettings, "android");
		return configuration;
	}
	
	/**
	 * Turns a missing attribute into an empty string, so callers can lowercase and compare without
	 * null checks.
	 */
	private String safeAttr(Element element, String attrName) {
		String retval = element.attr(attrName);
		if (retval == null) retval = "";
		return retval;
	}
	
	// Sections with items go into the list map, the others into the flat map; enabled="false" drops an earlier entry.
	private void createMapConfiguration(Element elementSettings, String platform){
		// Pass "" selects sections whose platforms attribute is absent or empty. Pass "android"
		// uses a case-sensitive contains, so platforms="ios,android" matches but "Android" does
		// not.
		for(Element element : elementSettings.children()){
			Elements elementList = element.select("items > item");	
 			if((safeAttr(element, "platforms").toLowerCase().equals(platform) && platform.equals("")) || (!platform.equals("") && safeAttr(element, "platforms").contains(platform))){		
				// A missing or empty enabled value, or true in any case, enables the section. Only
				// the exact value false removes an entry, and any other value such as no leaves
				// earlier entries untouched.
				if(safeAttr(element, "enabled").toLowerCase().equals("true") || (safeAttr(element, "enabled").equals(""))){
					if(elementList.size() > 0){
						// Items are appended to any list already stored under the tag, so a
						// general and an android section with the same tag yield one combined
						// list.
						List<Map<String, String>> mapParameter = configuration.configurationMapList.get(element.tagName());
						if(mapParameter == null){
							mapParameter = new ArrayList<Map<String,String>>();
						}
					  	for(int i = 0; i < elementList.size() ; i++){
					  		Map<String, String> map = new LinkedHashMap<String, String>();
							for (Element subElement : elementList.get(i).select("parameter"))
								  map.put(safeAttr(subElement, "name").toLowerCase(), safeAttr(subElement, "value"));
							mapParameter.add(map);
						}
					  	configuration.configurationMapList.put(element.tagName(), mapParameter);
					}
					else{
						// Parameters merge into any existing map for the tag, so an android value
						// overwrites a general one of the same lowercased name. The select finds
						// parameter elements at any depth.
						Map<String,String> mapParameter = configuration.configurationMap.get(element.tagName());
						if(mapParameter == null){								
								mapParameter = new LinkedHashMap<String,String>();
						}								
						for (Element subElement : element.select("parameter"))
							mapParameter.put(safeAttr(subElement, "name").toLowerCase(), safeAttr(subElement, "value"));						
						configuration.configurationMap.put(element.tagName(), mapParameter);
				}
					
				}
				else if(safeAttr(element, "enabled").equals("false")){
					if(elementList.size() > 0){
						List<Map<String, String>> mapParameter = configuration.configurationMapList.get(element.tagName());
					  	if(mapParameter != null){
					  		configuration.configurationMapList.remove(element.tagName());
						}
					}
					else{
						Map<String,String> mapParameter = configuration.configurationMap.get(element.tagName());
						if(mapParameter != null){								
								configuration.configurationMap.remove(element.tagName());

						}
				}							
			}
		}
	}
}
}
