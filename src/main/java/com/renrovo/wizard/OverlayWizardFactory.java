/*
 * Builds wizard overlays for the overlay manager and owns the view model they share. After
 * injection, created pulls the wizard and core settings and composes the wizard URL once.
 * createOverlay then lazily builds one WizardViewModel from those values and wraps it in a new
 * OverlayWizard on each call. dispose releases the view model and marks the factory disposed,
 * after which no new view model is made.
 */
package com.renrovo.wizard;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.WizardSettings;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

public class OverlayWizardFactory implements IOverlayManager.IOverlayFactory, IDisposable {

	@IInjector.Inject
	private IProductLogger logger;

	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	
	@IInjector.Inject
	private IOverlayManager manager;

	@IInjector.Inject
	private Context context;
	
	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Inject
	private IWizardManager wizardManager;
	
	@IInjector.Inject
	private IScreenManager screen;

	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	
	@IInjector.Inject
	private ModuleWizardConfig config;
	
	@IInjector.Inject
    private IPathComposer pathComposer;
	
	@IInjector.Inject
	private IDivaPlayerControl<Instant> player;
	
	private WizardViewModel viewModel;
	
	private DivaCoreSettings divaCoreSettings;
	
	private WizardSettings settings;

	private String wizardUrl;
	
	private boolean disposed;


	/**
	 * Runs after every injected field is set, so the settings provider and path composer are
	 * ready; the URL is composed only here and is not recomposed if settings change later.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		this.settings = this.settingsProvider.pull(WizardSettings.class);
		this.divaCoreSettings = this.settingsProvider.pull(DivaCoreSettings.class);
		this.wizardUrl = this.pathComposer.compose(this.settings.url);
	}

	@Override
	public List<Class<?>> supportedConfigs() {
		// Only OverlayWizardConfig is claimed, so the cast in createOverlay holds for configs
		// routed through this list.
		List<Class<?>> result = new ArrayList<Class<?>>();
		result.add(OverlayWizardConfig.class);
		return result;
	}

	@Override
	public IOverlay createOverlay(String overlayFriendyName,OverlayConfigBase config) {
		OverlayWizardConfig config1 = (OverlayWizardConfig) config;
		
		this.createViewModel();
		return new OverlayWizard(config, this.viewBinder, this.context, this.viewModel, this.config.layoutResId);
	}

	private void createViewModel() {
		if (this.disposed) {
        	return ;
        }
		
		// Built once and reused, so every overlay from this factory binds to the same view model
		// and its subscriptions.
		if (this.viewModel == null) {
			this.viewModel = new WizardViewModel(this.wizardManager, this.wizardUrl, this.screen, this.config.back, this.divaCoreSettings.chaptersEnabled,this.pathComposer,this.logger);
		}
		
	}
	
	@Override
	public void dispose() {
		// Nulling the field after disposing keeps a second dispose call from disposing the view
		// model twice.
		if (this.viewModel != null) {
			this.viewModel.dispose();
        	this.viewModel = null;
		}
		this.disposed = true;
	}

}
