/*
 * Immutable settings for the title module: the layout resource inflated for each title overlay,
 * plus the overlay's default location and animation.
 */
package com.renrovo.title;

public class ModuleTitleConfig {
	
	public final int layoutResId;
	public final String overlayLocation;
	public final String overlayAnimation;
	
	public ModuleTitleConfig(int layoutResId, String overlayLocation, String overlayAnimation) {
		this.layoutResId = layoutResId;
		this.overlayAnimation = overlayAnimation;
		this.overlayLocation = overlayLocation;
	}
}
