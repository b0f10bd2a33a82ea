/*
 * Shared payload state for analytics events and views: one string map for event arguments, one for
 * path composer entries, and four setting strings that default to empty.
 */
package com.renrovo.analytics;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class BaseAnalyticsObject implements Serializable {
	private static final long serialVersionUID = 511397320355331065L;
	
	/**
	 * TreeMaps keep the keys sorted, so toString lists entries in key order; the getters below
	 * return these live maps, not copies.
	 */
	protected final Map<String, String> eventArguments = new TreeMap<String, String>();
	protected final Map<String, String> pathComposer = new TreeMap<String, String>();
	protected String setting4 = "";
	protected String setting3 = "";
	protected String setting2 = "";
	protected String setting1 = "";
	
	public final String getEventArgumentsEntry(String key){
		return this.eventArguments.get(key);
	}
	

	public final String getPathComposerEntry(String key){
		return this.pathComposer.get(key);
	}
	
	/**
	 * Replaces the existing path entries rather than merging with them.
	 */
	public final void setPathComposerEntries(Map<String, String> pathComposer){
		this.pathComposer.clear();
		this.pathComposer.putAll(pathComposer);
	}
	
	/**
	 * Callers change the returned map directly; the collector adds generic arguments through it.
	 */
	public final Map<String, String> getEventArgumentsMap(){
		return this.eventArguments;
	}
	
	public final Map<String, String> getPathComposerMap(){
		return this.pathComposer;
	}

	public final void setEventArgumentEntry(String key, String value){
		this.eventArguments.put(key, value);
	}

	public final void setSetting1(String setting1){
		this.setting1 = setting1;
	}
	
	public final String getSetting1(){
		return setting1;
	}
	
	public final void setSetting2(String setting2){
		this.setting2 = setting2;
	}
	
	public final String getSetting2(){
		return setting2;
	}
	
	public final void setSetting3(String setting3){
		this.setting3 = setting3;
	}
	
	public final String getSetting3(){
		return setting3;
	}
	
	public final void setSetting4(String setting4){
		this.setting4 = setting4;
	}
	
	public final String getSetting4(){
		return setting4;
	}
}
