/*
 * Plain string analytics settings: a type, a config tag, a configuration URL and four generic
 * slots.
 */
package com.renrovo.settings;

public class AnalyticsSettings {

	public String type = "";	
	public String configTag = "";	
	public String configurationURL = "";	
	public String setting1 = "";	
	public String setting2 = "";	
	public String setting3 = "";	
	public String setting4 = "";
}
