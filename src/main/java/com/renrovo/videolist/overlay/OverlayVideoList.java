/*
 * Wraps one video list overlay for the overlay manager. The constructor only stores dependencies;
 * init builds the view model and createView inflates the module layout bound to it. destroyView
 * clears those bindings, and dispose releases the view model once. init must run before
 * createView, since the view model is null until then.
 */
package com.renrovo.videolist.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.videolist.viewmodels.VideoListViewModel;
import com.renrovo.vocabulary.interfaces.IVocabulary;

public class OverlayVideoList implements IOverlay {

	private ModuleVideoListConfig config;
	private OverlayVideoListConfig configBase;
	private IViewBinder viewBinder;
	private IPathComposer pathComposer;
	private Context context;
	private VideoListViewModel viewModel;

	private static final String behaviorModal = "modal";
	private static final String behaviorSwitch = "switch";
	
	private IProductLogger logger;
	
	/**
	 * Set on the first dispose so that later calls return at once instead of disposing the view
	 * model again.
	 */
	private boolean mDisposed;
	
	private IVocabulary vocabulary;
	
	private IOverlayStatusManager overlayStatusManager;

	
    private IAnalyticsEventTracker tracker;
	
	public OverlayVideoList(OverlayVideoListConfig configBase,
			                ModuleVideoListConfig config,
			                IViewBinder viewBinder,
			                Context context,
			                IPathComposer pathComposer,
			                IProductLogger logger,
			                IOverlayStatusManager overlayStatusManager,
			                IVocabulary vocabulary,
			                IAnalyticsEventTracker tracker) {
		this.config = config;
		this.viewBinder = viewBinder;
		this.configBase = configBase;
		this.context = context;
		this.pathComposer = pathComposer;
		this.overlayStatusManager = overlayStatusManager;
		this.logger = logger;
		this.vocabulary = vocabulary;
        this.tracker = tracker;
	}
	
	@Override
	public void init() {
		// The command is chosen here. A behavior equal to "switch" in any letter case picks
		// switchCommand, and any other value picks modalCommand. A null behavior throws.
		this.viewModel = new VideoListViewModel(
				this.configBase.url,
				this.pathComposer,
				UiThreadScheduler.instance, 
				this.config.imageTag, 
				this.config.imageSizeIdentifier,
				this.config.baseUrl, 
				this.configBase.feedFormat,
				this.configBase.analyticBehavior,
				this.configBase.analyticTag,
				this.configBase.behavior.equalsIgnoreCase(behaviorSwitch)? this.config.switchCommand : this.config.modalCommand,
				this.logger,
				this.overlayStatusManager,
				this.vocabulary,
				this.configBase.id,
				this.config.actionItemsPrefix,
				this.tracker			);	
	}
	
	@Override
	public View createView() {
        return this.viewBinder.inflate(context, viewModel, config.layoutResId, null);
	}

	@Override
	public void destroyView(View view) {
		this.viewBinder.clearBindingForViewAndChildren(view);
	}

	@Override
	public OverlayConfigBase getConfig() {
		return this.configBase;
	}

	/**
	 * Ignores the given logger; logging goes through the product logger passed to the constructor.
	 */
	@Override
	public void setLogger(ILogger logger) {	
	}

	@Override
	public void dispose() {
		if (mDisposed)
			return;
		mDisposed = true;
		
		// The view model is null if init never ran, so the check lets dispose run before init.
		if (this.viewModel != null) this.viewModel.dispose();
		this.viewModel = null;
	}
		
}
