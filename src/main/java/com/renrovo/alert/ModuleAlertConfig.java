package com.renrovo.alert;

import com.renrovo.commons.binding.interfaces.ICommand;

/**
 * Configuration class for the alert overlay.
 * 
 * overlayAnimation is the animation of the overlay.
 * 
 * overlayLocation is the position of the overlay during the DivaActivity.
 * 
 * layoutResId layout resource id
 * 
 * modalCommand is an ICommand to make the overlay act as a modal.
 * 
 */
public class ModuleAlertConfig {

	public final int layoutResId;
    public final String overlayAnimation;
    public final String overlayLocation;
    public final ICommand modalCommand;

    /**
     * Location comes before animation here, unlike the field order. Swapping the two string
     * arguments compiles and silently swaps them.
     */
    public ModuleAlertConfig(int layoutResId, String overlayLocation,
              String overlayAnimation, ICommand modalCommand) {
    	this.layoutResId = layoutResId;
    	this.overlayAnimation = overlayAnimation;
    	this.overlayLocation = overlayLocation;
    	this.modalCommand = modalCommand;
    }
}
