/*
 * Immutable settings for the chapters module. layoutId is the layout the factory inflates for each
 * overlay, and overlayLocation and overlayAnimation seed every OverlayChaptersConfig.
 */
package com.renrovo.chapter.overlay;

public class ModuleChaptersConfig {
    public final String chaptersCollectionName;
    public final int layoutId;
    public final String overlayLocation;
    public final String overlayAnimation;

    public ModuleChaptersConfig(String chaptersCollectionName, int layoutId, String overlayLocation, String overlayAnimation) {
        this.chaptersCollectionName = chaptersCollectionName;
        this.layoutId = layoutId;
        this.overlayLocation = overlayLocation;
        this.overlayAnimation = overlayAnimation;
    }
}
