/*
 * Overlay configuration that adds nothing and passes the default location and animation to
 * OverlayConfigBase.
 */
package com.renrovo.multicam;

import com.renrovo.core.OverlayConfigBase;

public class OverlayMulticamConfig extends OverlayConfigBase{

	public OverlayMulticamConfig(String defaultLocation, String defaultAnimation) {
		super(defaultLocation, defaultAnimation);
	}
}
