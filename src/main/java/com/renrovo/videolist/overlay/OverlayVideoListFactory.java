/*
 * Creates video list overlays for the overlay manager. supportedConfigs reports
 * OverlayVideoListConfig as the only config type it handles. createOverlay casts the given config
 * to that type and passes it, together with the injected shared dependencies, to a new
 * OverlayVideoList.
 */
package com.renrovo.videolist.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class OverlayVideoListFactory  implements IOverlayManager.IOverlayFactory {
	@IInjector.Inject private Context context;
	@IInjector.Inject private IViewBinder viewBinder;
	@IInjector.Inject private ModuleVideoListConfig config;
	@IInjector.Inject private IPathComposer pathComposer;
	@IInjector.Inject private IProductLogger mLogger;
	@IInjector.Inject private IOverlayStatusManager overlayStatusManager;
	@IInjector.Inject private IVocabulary vocabulary;
	@IInjector.Inject private IAnalyticsEventTracker tracker;
	
	@Override
	public List<Class<?>> supportedConfigs() {
		// A fresh list is built on every call, so a caller can change it without affecting the
		// factory.
		ArrayList<Class<?>> result = new ArrayList<Class<?>>();
		result.add(OverlayVideoListConfig.class);
		return result;
	}

	@Override
	public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
		// A config of any other type throws ClassCastException here.
		OverlayVideoListConfig tdmf = (OverlayVideoListConfig) config;
		return new OverlayVideoList(tdmf, 
				this.config, 
				this.viewBinder, 
				this.context, 
				this.pathComposer, 
				this.mLogger, 
				this.overlayStatusManager, 
				this.vocabulary,
				this.tracker);
	}
}
