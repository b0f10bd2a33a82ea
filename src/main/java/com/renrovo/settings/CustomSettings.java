package com.renrovo.settings;

/**
 * Class holds all custom analytics value which can be assigned in the Configuration through customerVar custom settings.
 */
@ISettingsProvider.SettingsSection(name = "core.custom")
public class CustomSettings {

	/**
	 * string value assigned to any custom setting when the tag is missing or cannot be evaluated
	 * */
	public static final String EmptyString = "" ;

	/**
	 * string value assigned accordingly to the customerVar setting mapping as defined in the configuration
	 * */
	public String CS1  = "";
	public String CS2  = "";
	public String CS3  = "";
	public String CS4  = "";
	public String CS5  = "";
	public String CS6  = "";
	public String CS7  = "";
	public String CS8  = "";
	public String CS9  = "";
	/**
	 * Only CS1 to CS10 exist. An entry such as core.custom.CS11 finds no field, so pull logs it
	 * and skips it.
	 */
	public String CS10 = "";
}
