/*
 * Holds the social module's settings as immutable fields: the layout id, the menu item name, the
 * overlay location and animation, and the lists of activity class names that are accepted as
 * Twitter and Facebook share targets.
 */
package com.renrovo.social.overlay;

import java.util.List;

public class ModuleSocialConfig {
	public final int layoutId;
	public final String menuActionItemName;
	public final String overlayAnimation;
	public final String overlayLocation;
    public final List<String> clientTwitter;
    public final List<String> clientFacebook;
	
	/**
	 * The constructor takes overlayLocation before overlayAnimation, which is the reverse of the
	 * field order. Both lists are stored by reference.
	 */
	public ModuleSocialConfig(int layoutId,
			String menuActionItemName,
			String overlayLocation,
			String overlayAnimation,
            List<String> clientTwitter,
            List<String> clientFacebook)
	{
		this.layoutId = layoutId;
		this.menuActionItemName = menuActionItemName;
		this.overlayAnimation = overlayAnimation;
		this.overlayLocation = overlayLocation;
        this.clientTwitter = clientTwitter;
        this.clientFacebook = clientFacebook;
	}
}
