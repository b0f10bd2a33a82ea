/*
 * Holds every setting the timeline module reads: drawable ids, marker and tick toggles, a multicam
 * command and popup resource, and a group of values for each of the four overlays: timeline,
 * thumbnails, multicam and settings panel. Each group has a layout id, action name, overlay name,
 * location and animation. ModuleTimeline.initUI uses each layout id as an on/off switch, with zero
 * meaning the overlay is not created. It passes location and animation, in that order, into each
 * overlay config. All fields are public final and set once in the constructor.
 */
package com.renrovo.timeline.overlay;

import com.renrovo.commons.binding.interfaces.ICommand;

public class ModuleTimelineConfig
{
	public final int seekDrawable;
	public final int areaDrawable;
	public final boolean homeMarkers;
	public final boolean awayMarkers;
	public final boolean bothMarkers;
	public final boolean ticks;

	/**
	 * Zero means ModuleTimeline.initUI does not create the timeline overlay; layoutThumbnails,
	 * layoutSettingsPanel and layoutMulticam work the same way.
	 */
	public final int layoutTimeline;
	public final String timelineActionName;
	public final String timelineOverlayName;
	public final String timelineAnimation;
	public final String timelineLocation;

	public final int layoutThumbnails;
	public final String thumbnailsActionName;
	public final String thumbnailsOverlayName;
	public final String thumbnailsLocation;
	public final String thumbnailsAnimation;

	public final int layoutSettingsPanel;
	public final String settingsPanelActionName;
	public final String settingsPanelOverlayName;
	public final String settingsPanelLocation;
	public final String settingsPanelAnimation;

	public final int layoutMulticam;
	public final String multicamActionName;
	public final String multicamOverlayName;
	public final String multicamLocation;
	public final String multicamAnimation;

	public final int resourceMulticamPopup;

	/**
	 * Stored exactly as passed; unlike TimelineTapBarEntry's setters, null is not replaced by
	 * ICommand.empty.
	 */
	public final ICommand commandMulticam;
	public final int ticksLayout;

	/**
	 * Parameter order differs from field order. Location comes before animation in every group,
	 * the multicam group comes before the settings-panel group, and ticksLayout, the command and
	 * the popup resource come last. Positional callers must follow this order because most
	 * neighbouring parameters share a type.
	 */
	public ModuleTimelineConfig(int seekDrawable,
								int areaDrawable,
								boolean homeMarkers,
								boolean awayMarkers,
								boolean bothMarkers,
								boolean ticks,
								int layoutTimeline,
								String timelineActionName,
								String timelineOverlayName,
								String timelineLocation,
								String timelineAnimation,
								int layoutThumbnails,
								String thumbnailsActionName,
								String thumbnailsOverlayName,
								String thumbnailsLocation,
								String thumbnailsAnimation,
								int layoutMulticam,
								String multicamActionName,
								String multicamOverlayName,
								String multicamLocation,
								String multicamAnimation,
								int layoutSettingsPanel,
								String settingsPanelActionName,
								String settingsPanelOverlayName,
								String settingsPanelLocation,
								String settingsPanelAnimation,
								int ticksLayout,
								ICommand openMulticam,
								int resourceMulticamPopup)
	{
		this.seekDrawable = seekDrawable;
		this.homeMarkers = homeMarkers;
		this.awayMarkers = awayMarkers;
		this.bothMarkers = bothMarkers;
		this.ticks = ticks;
		this.areaDrawable = areaDrawable;

		this.layoutTimeline = layoutTimeline;
		this.timelineActionName = timelineActionName;
		this.timelineAnimation = timelineAnimation;
        this.timelineLocation = timelineLocation;
		this.timelineOverlayName = timelineOverlayName;

		this.layoutThumbnails = layoutThumbnails;
		this.thumbnailsActionName = thumbnailsActionName;
		this.thumbnailsAnimation = thumbnailsAnimation;
		this.thumbnailsLocation = thumbnailsLocation;
        this.thumbnailsOverlayName = thumbnailsOverlayName;

		this.layoutSettingsPanel = layoutSettingsPanel;
		this.settingsPanelActionName = settingsPanelActionName;
		this.settingsPanelAnimation = settingsPanelAnimation;
		this.settingsPanelLocation = settingsPanelLocation;
		this.settingsPanelOverlayName = settingsPanelOverlayName;

		this.layoutMulticam = layoutMulticam;
		this.multicamActionName = multicamActionName;
		this.multicamAnimation = multicamAnimation;
		this.multicamLocation = multicamLocation;
		this.multicamOverlayName = multicamOverlayName;

		// The openMulticam parameter is stored as commandMulticam.
		this.commandMulticam = openMulticam;
		this.resourceMulticamPopup = resourceMulticamPopup;
		this.ticksLayout = ticksLayout;
	}
}
