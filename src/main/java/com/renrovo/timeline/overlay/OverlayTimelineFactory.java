/*
 * Builds timeline-related overlays from overlay configs, using injected dependencies.
 * supportedConfigs lists the four config classes this factory accepts. createOverlay dispatches on
 * the runtime class of the config it is given. Each overlay it creates receives the injected
 * context, the view model from the locator, the view binder, and a layout id taken from the
 * injected module config.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.panel.OverlaySettingsPanel;
import com.renrovo.panel.OverlaySettingsPanelConfig;

import java.util.ArrayList;
import java.util.List;

public class OverlayTimelineFactory implements IOverlayManager.IOverlayFactory {

	/**
	 * Module-level settings that supply the layout ids and, for the timeline, the seek and area
	 * drawables. The createOverlay parameter shadows this field, which is why the field is written
	 * as this.config there.
	 */
	@IInjector.Inject
	private ModuleTimelineConfig config;

	// model

	@IInjector.Inject
	private IModuleTimelineViewModelsLocator viewModelsLocator;

	@IInjector.Inject
	private Context context;
	
	@IInjector.Inject
	private IViewBinder viewBinder;

	@IInjector.InjectCompleted
	protected void created() { 
		
	}

	@Override
	public List<Class<?>> supportedConfigs() {
		// A new list is built on each call, so a caller that changes it does not affect later
		// calls.
		List<Class<?>> result = new ArrayList<Class<?>>();
		result.add(OverlayTimelineConfig.class);
		result.add(OverlayThumbnailsConfig.class);
		result.add(OverlayMulticamTooltipConfig.class);
		result.add(OverlaySettingsPanelConfig.class);
		return result;
	}

	@Override
	public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
		// The checks use instanceof, so a subclass of one of these configs gets the overlay of the
		// first branch it matches.
		if (config instanceof OverlayTimelineConfig) {
			// The locator is queried on each creation, so each overlay gets whatever view model
			// the locator returns at that moment.
			return new OverlayTimeline((OverlayTimelineConfig)config, context, viewModelsLocator.getViewModel(),viewBinder, this.config.layoutTimeline, this.config.seekDrawable, this.config.areaDrawable);
		} else if (config instanceof OverlayThumbnailsConfig) {
			return new OverlayThumbnails((OverlayThumbnailsConfig)config, context, viewModelsLocator.getViewModel(),viewBinder, this.config.layoutThumbnails);
		} else if (config instanceof OverlayMulticamTooltipConfig) {
			return new OverlayMulticamTooltip((OverlayMulticamTooltipConfig)config, context, viewModelsLocator.getViewModel(),viewBinder, this.config.layoutMulticam);
		} else if (config instanceof OverlaySettingsPanelConfig) {
			return new OverlaySettingsPanel((OverlaySettingsPanelConfig)config, context, viewModelsLocator.getViewModel(),viewBinder, this.config.layoutSettingsPanel);
		}
		// Any other config type, including null, returns null, because instanceof is false for
		// null.
		return null;
	}

}
