/*
 * Holds module-wide values for the video list overlays, set once through the constructor. These
 * are the layout resource, image and base URL settings, an action-item name prefix, overlay
 * placement and animation, and two commands.
 */
package com.renrovo.videolist.overlay;

import com.renrovo.commons.binding.interfaces.ICommand;

public class ModuleVideoListConfig {
	public final String baseUrl;
	public final String overlayLocation;
	public final String overlayAnimation;
	public final String imageTag;
	public final String imageSizeIdentifier;
	public final String actionItemsPrefix;
	public final ICommand modalCommand;
	public final ICommand switchCommand;
    public final int layoutResId;
	
	public ModuleVideoListConfig (int layoutResId,
								  String baseUrl,
			                      String imageTag,
			                      String imageSizeIdentifier, 
			                      String actionItemsPrefix, 
			                      String location, 
			                      String animation, 
			                      ICommand modal, 
			                      ICommand nonModal) {
        this.layoutResId = layoutResId;
		this.baseUrl = baseUrl;
		this.imageTag = imageTag;
		this.imageSizeIdentifier = imageSizeIdentifier;
		this.actionItemsPrefix = actionItemsPrefix;
		this.overlayLocation = location;
		this.overlayAnimation = animation;
		this.modalCommand = modal;
		// The nonModal argument is stored as switchCommand. OverlayVideoList picks it when an
		// overlay's behavior is "switch" and picks modalCommand otherwise.
		this.switchCommand = nonModal;
	}
}
