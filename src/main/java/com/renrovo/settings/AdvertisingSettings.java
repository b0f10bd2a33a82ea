/*
 * Advertising settings whose times are stored as text such as "00:00:05"; SettingsProvider assigns
 * that text without parsing it.
 */
package com.renrovo.settings;

public class AdvertisingSettings {
	
	public String adTemplatePath = "";
	public String midrollAdSafeTime = "00:00";
	public String midrollValidity = "00:10";
	public String midrollCollectionName = "Midrolls";
	public boolean vastRequestOverride = false;
	public boolean showLoadingInformation = false;
	public String midrollPreloadTime = "00:00:05";  
}
