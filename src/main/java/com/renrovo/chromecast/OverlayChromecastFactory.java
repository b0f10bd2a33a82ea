/*
 * Builds the Chromecast overlays for the overlay manager. supportedConfigs lists the two config
 * types it handles. createOverlay picks the overlay class from the config's runtime type, passing
 * each one the locator's shared view model and a layout id from ModuleChromecastConfig.
 */
package com.renrovo.chromecast;

import android.content.Context;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;

import java.util.ArrayList;
import java.util.List;

public class OverlayChromecastFactory implements IOverlayManager.IOverlayFactory {
	@IInjector.Inject
	private IViewBinder viewBinder;

	@IInjector.Inject
	private IChromecastManager managerChromecast;

	@IInjector.Inject
	private IModuleChromecastLocator viewModelsLocator;

	@IInjector.Inject
	private Context context;

	@IInjector.Inject
	private ModuleChromecastConfig config;

	@Override
	public List<Class<?>> supportedConfigs() {
		List<Class<?>> result = new ArrayList<Class<?>>();
		result.add(OverlayChromecastConfig.class);
		result.add(OverlayChromecastModeConfig.class);
		return result;
	}

	@Override
	public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
		// The parameter config shadows the field, so this.config is the module config; any other
		// config type returns null.
		if (config instanceof OverlayChromecastConfig)
			return new OverlayChromecast((OverlayChromecastConfig) config, context, viewModelsLocator.getViewModel(),
					viewBinder, this.config.layoutChromecast, managerChromecast, this.config.mediaRouteButtonId);
		else if (config instanceof OverlayChromecastModeConfig)
			return new OverlayChromecastMode((OverlayChromecastModeConfig) config, context,
					viewModelsLocator.getViewModel(), viewBinder, this.config.layoutChromecastMode);
		return null;
	}
}
