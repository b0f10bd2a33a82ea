/*
 * Overlay config that adds, to the base location and animation, a flag telling OverlayTitleFactory
 * to attach a score view model.
 */
package com.renrovo.title;

import com.renrovo.core.OverlayConfigBase;

public class OverlayTitleConfig extends OverlayConfigBase {
	
	public final boolean titleWithScore;
	
	public OverlayTitleConfig(String defaultLocation, String defaultAnimation, boolean titleWithScore) {
		super(defaultLocation, defaultAnimation);
		this.titleWithScore = titleWithScore;
	}
}
