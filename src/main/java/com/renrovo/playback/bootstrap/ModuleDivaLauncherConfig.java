/*
 * Immutable launcher settings holding a configuration URL, a master key, a Bundle of information
 * settings, and tablet and full-mode flags; ModuleDivaLauncher reads the Bundle and both flags
 * when it fills path entries.
 */
package com.renrovo.playback.bootstrap;

import android.os.Bundle;

public class ModuleDivaLauncherConfig {
	public final String urlConfiguration;
	public final String masterKey;
	public final Bundle informationSettings;
	public final boolean fullMode;
	public final boolean isTablet;
	
	public ModuleDivaLauncherConfig(final String urlConfiguration, final String masterKey, final Bundle informationSettings, boolean isTablet, final boolean fullMode) {
		this.urlConfiguration = urlConfiguration;
		this.masterKey = masterKey;
		this.informationSettings = informationSettings;
		this.isTablet = isTablet;
		this.fullMode = fullMode;
	}

}
