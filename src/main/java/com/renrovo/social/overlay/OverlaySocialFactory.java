/*
 * Creates OverlaySocial instances for the overlay manager, and reports OverlaySocialConfig as its
 * only supported config type. After injection it pulls SocialSettings. The first createOverlay
 * builds a SocialPostsViewModel from those settings, the module config's client lists and the
 * injected services. Every later overlay reuses that view model, so all overlays from this factory
 * share one instance. dispose releases the view model and sets a flag so that no new one is built
 * afterwards.
 */
package com.renrovo.social.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector.Inject;
import com.renrovo.commons.ioc.IInjector.InjectCompleted;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SocialSettings;
import com.renrovo.social.viewmodels.SocialPostsViewModel;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class OverlaySocialFactory implements IOverlayManager.IOverlayFactory, IDisposable {
	@Inject
	private IVocabulary vocabulary;
	
	@Inject
	private ISettingsProvider settings;
	
	@Inject
	private IViewBinder viewBinder;
	
	@Inject
	private IPathComposer pathComposer;
	
	@Inject
	private Context context;
	
	@Inject
	private IAnalyticsEventTracker eventTracker;
	
	@Inject
	private ModuleSocialConfig config;
	
	@Inject
	private IProductLogger divaLogger;
	
	/**
	 * Once true, createViewModel no longer builds a view model.
	 */
	private boolean disposed;
	private SocialPostsViewModel viewModel;
	/**
	 * Pulled in create(), so it is ready before any createOverlay call needs it.
	 */
	private SocialSettings socialSettings;
	
	@InjectCompleted
	protected void create() {
		socialSettings = settings.pull(SocialSettings.class);
	}
	
	public OverlaySocialFactory() {}
	
	@Override
	public List<Class<?>> supportedConfigs() {
		// Builds a new list on each call, so a caller can change the result without affecting
		// later calls.
		List<Class<?>> result = new ArrayList<Class<?>>();
		result.add(OverlaySocialConfig.class);
		return result;
	}
	
	@Override
	public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
		createViewModel();
		// The cast relies on the manager passing only types listed by supportedConfigs. The layout
		// id comes from the module config, not from the overlay config.
		return new OverlaySocial(viewModel, viewBinder, (OverlaySocialConfig)config, context, this.config.layoutId);
	}

	@Override
	public void dispose() {
		// A factory that never created an overlay has nothing to release here.
		if( viewModel != null )
		{
			viewModel.dispose();
			viewModel = null;
		}
		
		// Set last, so any later createOverlay skips building and passes the null viewModel field.
		disposed = true;
	}
	
	private void createViewModel() { 
        // Builds at most one view model per factory lifetime.
        if (!disposed && viewModel == null) {
        	viewModel = new SocialPostsViewModel(
        			context,
        			socialSettings.messageWordTagFacebook, 
        			socialSettings.messageWordTagTwitter, 
        			socialSettings.buttonFacebookEnable, 
        			socialSettings.buttonTwitterEnable, 
                    config.clientTwitter,
                    config.clientFacebook,
            		eventTracker,
            		vocabulary,
            		pathComposer,
            		divaLogger);
        }
    }
}
