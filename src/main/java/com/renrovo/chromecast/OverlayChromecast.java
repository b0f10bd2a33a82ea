/*
 * Overlay that shows the cast button. createView inflates the configured layout bound to the
 * shared view model, finds the MediaRouteButton by its configured id, and hands it to the
 * Chromecast manager so the manager can work with it. The remaining lifecycle methods do nothing.
 */
package com.renrovo.chromecast;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayChromecast implements IOverlay {
	private IViewBinder viewBinder;
	private OverlayChromecastConfig config;
	private int layoutId;
	private Context context;
	private AggregateChromecastViewModel viewModel;
	private IChromecastManager chromecastManager;
	private int mediaRouteButtonId;

	public OverlayChromecast(OverlayChromecastConfig config, Context context, AggregateChromecastViewModel viewModel,
			IViewBinder viewBinder, int layoutId, IChromecastManager chromecastManager, int mediaRouteButtonId) {
		this.viewBinder = viewBinder;
		this.layoutId = layoutId;
		this.context = context;
		this.config = config;
		this.viewModel = viewModel;
		this.chromecastManager = chromecastManager;
		this.mediaRouteButtonId = mediaRouteButtonId;
	}

	public void init() {

	}

	@Override
	public View createView() {
		
		View result = viewBinder.inflate(context, viewModel, layoutId, null);
		// Throws ClassCastException if the view with this id is not a MediaRouteButton; if no view
		// is found, null is passed to the manager.
		MediaRouteButton mediaRoute = (MediaRouteButton) result.findViewById(mediaRouteButtonId);
		chromecastManager.setMediaRouteButton(mediaRoute);
		
		
		return result;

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
