/*
 * Registers the title overlay factory with the injector. In initUI it waits for the first Boolean
 * from the data approver. It then creates, shows and pins one overlay whose config combines the
 * module's location and animation with that Boolean as titleWithScore.
 */
package com.renrovo.title;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;

public class ModuleTitle implements IModule {

	/**
	 * The singleton binding means every lookup of the overlay factory gets one
	 * OverlayTitleFactory, which holds the shared title view model.
	 */
	@IInjector.Provides
	public static void PROVIDES(IInjector i) {
		i.bind(IOverlayManager.IOverlayFactory.class)
			.to(OverlayTitleFactory.class)
			.asSingleton();
	}
	
	public static final String overlay_name = "title.overlay";
	
	@IInjector.Inject
	IScreenManager screenManager;

	@IInjector.Inject
	IOverlayManager manager;
	
	@IInjector.Inject
	ModuleTitleConfig config;
	
	@IInjector.Inject
	IDataApprover dataApprover;

	@Override
	public void preInit() { 
	}

	@Override
	public void init() { }
	
	@Override
	public void initUI() {
		// take(1) ends after the first value, so later approver values never build a second
		// overlay.
		Observables.from(dataApprover).
				take(1).
				subscribe(new Observer<Boolean> () {
					@Override
					public void onNext(Boolean v) {
						manager.begin()
								.create(overlay_name, 
										new OverlayTitleConfig(
												config.overlayLocation, 
												config.overlayAnimation, 
												v))
								.show(overlay_name)
								.commit();
						
						screenManager.pinOverlay(overlay_name);							
					}
		});				
	}

	@Override
	public void dispose() { }
}
