/*
 * Config type that makes the factory build the cast button overlay; it only passes location and
 * animation to the base class.
 */
package com.renrovo.chromecast;

import com.renrovo.core.OverlayConfigBase;

public class OverlayChromecastConfig extends OverlayConfigBase {
	public OverlayChromecastConfig(String defaultLocation, String defaultAnimation) {
		super(defaultLocation, defaultAnimation);
	}
}
