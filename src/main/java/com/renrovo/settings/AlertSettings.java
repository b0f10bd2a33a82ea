/*
 * Alert polling settings; the int fields need plain digit text when SettingsProvider fills them.
 */
package com.renrovo.settings;

public class AlertSettings {
	
	public boolean enabled = false;
	public String alertsPath = "";
	public int pollingInterval = 0;
	public int displayTime = 0;
	public int delayTime = 0;
}
