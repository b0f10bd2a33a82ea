/*
 * Four plain-string overlay settings: folder URLs, PNG target, default track.
 */
package com.renrovo.settings;

public class OverlaySettings {
	
	public String overlayDataFolderUrl = "";
	public String renderingDataFolderUrl = "";
	public String pngEntryTarget = "mobile";
	public String defaultTrack = "";
	
}
