/*
 * Holds one string setting, logoImagesUrl, empty unless configured.
 */
package com.renrovo.settings;

public class TitleSettings {

	public String logoImagesUrl = "";
}
