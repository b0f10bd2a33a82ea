/*
 * Config type that makes the factory build the chromecast-mode overlay with this location and
 * animation.
 */
package com.renrovo.chromecast;

import com.renrovo.core.OverlayConfigBase;

public class OverlayChromecastModeConfig extends OverlayConfigBase {
	public OverlayChromecastModeConfig(String defaultLocation, String defaultAnimation) {
		super(defaultLocation, defaultAnimation);
	}
}
