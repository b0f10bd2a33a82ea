/*
 * Immutable settings for the Chromecast module: layout resource ids for the two overlays, the id
 * of the media-route button view, and location and animation strings for each overlay.
 * ModuleChromecast and OverlayChromecastFactory read them.
 */
package com.renrovo.chromecast;

public class ModuleChromecastConfig {

	public final String overlayLocation;
	public final String overlayAnimation;
	public final String overlayChromecastModeLocation;
	public final String overlayChromecastModeAnimation;

	public final int layoutChromecast;
	/**
	 * Zero makes ModuleChromecast skip creating the chromecast-mode overlay.
	 */
	public final int layoutChromecastMode;
	public final int mediaRouteButtonId;

	public ModuleChromecastConfig(
			int mediaRouteButtonId,
			int layoutChromecast,
			int layoutChromecastMode,
			String overlayLocation,
			String overlayAnimation,
			String overlayChromecastModeLocation,
			String overlayChromecastModeAnimation) {

		this.layoutChromecast = layoutChromecast;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
		this.layoutChromecastMode = layoutChromecastMode;
		this.overlayChromecastModeLocation = overlayChromecastModeLocation;
		this.overlayChromecastModeAnimation = overlayChromecastModeAnimation;
		this.mediaRouteButtonId = mediaRouteButtonId;
	}
}
