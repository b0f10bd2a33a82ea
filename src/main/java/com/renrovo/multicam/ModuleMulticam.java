/*
 * Registers multicam bindings with the injector and creates the multicam overlays when the UI
 * starts. PROVIDES binds the view-model locator and the overlay factory as singletons. created
 * reads MulticamSettings after injection, and initUI needs those settings for the list overlay's
 * feed and thumbnail paths. initUI creates the field, title and error overlays, shows only the
 * title overlay, and also creates and shows the list overlay when the config enables it.
 */
package com.renrovo.multicam;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;

public class ModuleMulticam implements IModule {

	@IInjector.Inject
	private IOverlayManager overlayManager;
	@IInjector.Inject
	private ModuleMulticamConfig config;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
    private IActionItemStore store;
	@IInjector.Inject
	private IScreenManager screenManager;
	@IInjector.Inject
	private IOverlayNavigationManager overlayNavigationManager;
	@IInjector.Inject
	private ISettingsProvider settingsProvider;

	private MulticamSettings settings;


	
	@IInjector.Provides
    public static void PROVIDES(IInjector inj)
    {
        // Singleton binding makes all injection points share one locator, and that locator builds
        // its aggregate view model once and reuses it.
        inj
            .bind(IModuleMulticamViewModelLocator.class)
            .to(ModuleMulticamViewModelLocator.class)
            .asSingleton();

        inj
                .bind(IOverlayManager.IOverlayFactory.class)
                .to(OverlayMulticamFactory.class).asSingleton();

    }

	@IInjector.InjectCompleted
	protected void created()
	{ 
		// Runs once injection completes, so settingsProvider is already set; initUI reads settings
		// only when the list is enabled.
		settings = settingsProvider.pull(MulticamSettings.class);
	}
	
	@Override
	public void preInit() {

	}

	@Override
	public void init() {

	}
	
	@Override
	public void initUI() {

        // The field overlay is created but not shown; the action item registered under
        // config.maximizeActionName opens it later.
        overlayManager.begin()
            .create("multicam.overlay.field", new OverlayMulticamConfig(config.maximizedLocation, config.maximizedAnimation))
            .commit();

		// Without this flag no list overlay exists, and the locator builds no list view model
		// either.
		if (this.config.listEnabled) {
			OverlayMulticamListVideoConfig ocfg = new OverlayMulticamListVideoConfig(config.overlayLocation,
					config.overlayAnimation, settings.mrssVideoListPath, settings.pathThumbnails);

			overlayManager.begin()
					.create("multicam.list.overlay", ocfg)
					.show("multicam.list.overlay")
					.commit();
		}

		OverlayMulticamTitleConfig ocft = new OverlayMulticamTitleConfig(config.overlayTitleLocation, config.overlayTitleAnimation);

		overlayManager.begin()
				.create("multicam.title.overlay", ocft)
				.show("multicam.title.overlay")
				.commit();

        OverlayMulticamErrorConfig configError = new OverlayMulticamErrorConfig(config.overlayErrorLocation, config.overlayErrorAnimation);

        // Created hidden; the "multicam.error" action item registered by the locator opens it.
        overlayManager.begin()
            .create("multicam.error.overlay", configError)
            .commit();

	}
	
	
	
	@Override
	public void dispose() {

	}
}
