/*
 * Creates title overlays for OverlayTitleConfig. Every overlay it returns shares one
 * TitleViewModel, built on the first createOverlay call, so only the first config's titleWithScore
 * decides whether a score view model is attached. Settings are pulled once when injection
 * completes, before any overlay is made. After dispose the shared view model is released and no
 * new one is built.
 */
package com.renrovo.title;

import android.content.Context;

import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.models.DetailedScore;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.TitleSettings;
import com.renrovo.title.viewmodels.TitleScoreViewModel;
import com.renrovo.title.viewmodels.TitleViewModel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

public class OverlayTitleFactory implements IOverlayManager.IOverlayFactory, IDisposable {

	@IInjector.Inject
	private Context context;
	
	@IInjector.Inject
	private ModuleTitleConfig config;
	
	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Inject
	private IColorsManager colorsManager;

	@IInjector.Inject
	private IObservable<VideoData> videoDatas;	
	
	@IInjector.Inject(listInjection = true)
	private List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers;
	
	@IInjector.Inject
	private IMediaPlayerFactory playerFactory;
	
	@IInjector.Inject
	private IProductLogger logger;
	
	@IInjector.Inject
	private IPushEngineProxy pushEngineProxy;
	
	@IInjector.Inject
	private IDivaPlayerControl<Instant> player;
	
	@IInjector.Inject
	private IPathComposer pathComposer;
	
	@IInjector.Inject
	private ISettingsProvider settings;
	
	private TitleSettings titleSettings;
	private PushEngineSettings pushEngineSettings;
	private TitleViewModel viewModel;
	private boolean disposed;
	
	/**
	 * Runs after all injected fields are set; titleSettings must be filled before createViewModel
	 * reads logoImagesUrl.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		titleSettings = settings.pull(TitleSettings.class);
		pushEngineSettings = settings.pull(PushEngineSettings.class);
	}
	
	@Override
	public List<Class<?>> supportedConfigs() {
		List<Class<?>> result = new ArrayList<>();
		result.add(OverlayTitleConfig.class);
		return result;
	}
	
	@Override
	public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
		// The cast needs config to be a type from supportedConfigs; any other config type throws
		// ClassCastException.
		OverlayTitleConfig configBase = (OverlayTitleConfig) config;
		
		createViewModel(configBase.titleWithScore);
		
		// The overlay keeps the passed overlay config, while the layout id comes from the injected
		// module config field of the same name.
		return new OverlayTitle(
				config,
				this.viewBinder,
				this.context,
				this.viewModel,
				this.config.layoutResId);
	}

	@Override
	public void dispose() {
		// The null check and reset let dispose run more than once without disposing the view model
		// twice.
		if (viewModel != null) {
			viewModel.dispose();
			viewModel = null;
		}
		
		disposed = true;
	}
	
	private void createViewModel(boolean titleWithScore) {
		// Both guards keep at most one view model alive and stop a disposed factory from building
		// another.
		if (disposed || viewModel != null)
			return;
		
		viewModel = new TitleViewModel(
				videoDatas,
				context,
				playerFactory,
				pathComposer,
				mediaPlayerWatchers);
		
		viewModel.setColors(colorsManager.getColorViewModel());
		
		// titleSettings.logoImagesUrl becomes the score's base path, in which team placeholders
		// are filled per match.
		if (titleWithScore)
			viewModel.setScore(
				new TitleScoreViewModel(
						player, 
						pushEngineProxy.<DetailedScore>getCollection("scoreType", DetailedScore.class), 
						titleSettings.logoImagesUrl,
						pathComposer,
						logger));
	}
}
