/*
 * Configuration that lists the menu sections. Each section gives an action-name prefix, an overlay
 * location and animation, the store pattern its menu lists, a layout and an optional track id. The
 * first constructor builds a single section without a track id, so that section uses the default
 * track. The varargs constructor keeps the sections in the given order, and that order decides
 * their overlay names.
 */
package com.renrovo.overlay.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleMenuConfig {
	public final List<MenuSection> menuSections;

	public ModuleMenuConfig(String menuActionsPrefix, String overlayLocation, String overlayAnimation, String actionItemsPattern, int menuLayout) {
		menuSections = new ArrayList<MenuSection>();
		menuSections.add(new MenuSection(menuActionsPrefix, overlayLocation, overlayAnimation, actionItemsPattern, menuLayout));
	}

	public ModuleMenuConfig(MenuSection... sections) {
		// Arrays.asList gives a fixed-size list backed by the array, so sections cannot be added
		// or removed later.
		this.menuSections = Arrays.asList(sections);
	}

	public static final class MenuSection {
		public final String menuActionsPrefix;
		public final String overlayLocation;
		public final String overlayAnimation;
		public final String actionItemsPattern;
		public final int menuLayout;
		/**
		 * Left mutable and unset by the five-argument constructor; null or empty means ModuleMenu
		 * uses the default track.
		 */
		public String trackID;

		public MenuSection(String menuActionsPrefix, String overlayLocation, String overlayAnimation, String actionItemsPattern, int menuLayout) {
			this.menuActionsPrefix = menuActionsPrefix;
			this.overlayLocation = overlayLocation;
			this.overlayAnimation = overlayAnimation;
			this.actionItemsPattern = actionItemsPattern;
			this.menuLayout = menuLayout;
		}

		public MenuSection(String trackID, String menuActionsPrefix, String overlayLocation, String overlayAnimation, String actionItemsPattern, int menuLayout) {
			this.menuActionsPrefix = menuActionsPrefix;
			this.trackID = trackID;
			this.overlayLocation = overlayLocation;
			this.overlayAnimation = overlayAnimation;
			this.actionItemsPattern = actionItemsPattern;
			this.menuLayout = menuLayout;
		}
	}
}
