/*
 * Social toggles and message tags; the booleans become true only for the text "true".
 */
package com.renrovo.settings;

public class SocialSettings {
	
	public boolean socialEnabled = false;
	public boolean buttonFacebookEnable = false;
	public boolean buttonTwitterEnable = false;
	public String messageWordTagTwitter = "";
	public String messageWordTagFacebook = "";
}
