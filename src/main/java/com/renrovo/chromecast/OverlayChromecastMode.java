/*
 * Overlay for the chromecast-mode screen. It inflates layoutChromecastMode bound to the shared
 * view model, with no extra wiring, and its lifecycle methods do nothing.
 */
package com.renrovo.chromecast;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayChromecastMode implements IOverlay {
	private IViewBinder viewBinder;
	private OverlayChromecastModeConfig config;
	private int layoutId;
	private Context context;
	private AggregateChromecastViewModel viewModel;

	public OverlayChromecastMode(OverlayChromecastModeConfig config, Context context,
			AggregateChromecastViewModel viewModel, IViewBinder viewBinder, int layoutId) {
		this.viewBinder = viewBinder;
		this.layoutId = layoutId;
		this.context = context;
		this.config = config;
		this.viewModel = viewModel;
	}

	public void init() {

	}

	@Override
	public View createView() {
		// Inflates with a null parent, so the returned view is not attached to any container here.
		return viewBinder.inflate(context, viewModel, layoutId, null);
	}

	@Override
	public void destroyView(View v) {
	}

	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void setLogger(ILogger log) {
		
	}
}
