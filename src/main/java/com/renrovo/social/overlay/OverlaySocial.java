/*
 * Presents a SocialPostsViewModel as an overlay. createView inflates the configured layout with
 * the view binder, bound to the view model, and destroyView clears those bindings on the view and
 * its children. The factory supplies the view model, the config and the layout id. dispose only
 * drops this overlay's reference, and the view model itself is disposed by
 * OverlaySocialFactory.dispose.
 */
package com.renrovo.social.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.social.viewmodels.SocialPostsViewModel;

public class OverlaySocial implements IOverlay {

	private SocialPostsViewModel viewModel;
	private OverlaySocialConfig config;
	private int layoutId;
	private Context context;
	private IViewBinder viewBinder;
	private ILogger logger = NullLogger.instance;
	
	public OverlaySocial(SocialPostsViewModel viewModel, IViewBinder viewBinder, OverlaySocialConfig config, Context context, int layoutId) {
		this.viewModel = viewModel;
		this.config = config;
		this.layoutId = layoutId;
		this.context = context;
		this.viewBinder = viewBinder;
	}
	
	@Override
	public void init() {
	}
	
	@Override
	public View createView() {
		// The null last argument is passed to inflate as-is.
		return viewBinder.inflate(context, viewModel, layoutId, null);
	}
	
	@Override
	public void destroyView(View view) {
		viewBinder.clearBindingForViewAndChildren(view);
	}

	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}

	@Override
	public void dispose() {
		viewModel = null;
	}

	@Override
	public void setLogger(ILogger logger) {
		// Stores a logger derived for this instance. Before this call the field holds
		// NullLogger.instance, so it is never null.
		this.logger = logger.getLogger(this);
	}
}
