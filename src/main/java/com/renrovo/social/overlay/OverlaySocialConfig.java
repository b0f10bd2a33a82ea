/*
 * Marks an overlay as the social overlay and passes its default location and animation to
 * OverlayConfigBase.
 */
package com.renrovo.social.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlaySocialConfig extends OverlayConfigBase {
	public OverlaySocialConfig(String defaultLocation, String defaultAnimation){
		super(defaultLocation, defaultAnimation);
	}
}
