/*
 * Wizard URL, toggles and cookie name; unannotated, so the section is keyed by class name.
 */
package com.renrovo.settings;

public class WizardSettings {
	
	public String url = "";
	public boolean enabled = false;
	public boolean automaticEnabled = false;
	public String cookieName = "";
}
