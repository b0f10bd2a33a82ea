/*
 * Multicam settings with no section annotation, so their keys are prefixed with the full class
 * name.
 */
package com.renrovo.settings;

public class MulticamSettings {
	public boolean enabled = true;
	public String fieldFeedPath	= "";
	public boolean enabledFieldIcon	= true;
	public String pngEntryTarget = "MOBILE";
	public String mrssVideoListPath	= "";
	public String pathThumbnails = "";
}
