package com.renrovo.settings;

/**
 * SettingsClass
 * Defines the required settings for class Logging
 */
public class LoggingSettings {

	public String generalLevel = "none";
	public String playbackLevel = "none";
	/**
	 * A null default is stored as "" when pushed.
	 */
	public String debugService = null;

}
