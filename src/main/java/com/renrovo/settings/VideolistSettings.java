/*
 * Video list settings bound to section "videolist", so property keys look like "videolist.url".
 */
package com.renrovo.settings;

@ISettingsProvider.SettingsSection(name = "videolist")
public class VideolistSettings {
	
	public String url = "";
	public String wordTag = "";
	public String behavior = "modal";
	public String feedFormat = "xml";
	public String analyticTag = "videolist";
	public String behaviorAnalytic = "";
}
