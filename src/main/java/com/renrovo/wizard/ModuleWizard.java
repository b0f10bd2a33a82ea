/*
 * Plugs the wizard feature into the host module system. A static provider binds the overlay
 * factory as a singleton so the overlay manager can build wizard overlays. init registers a view
 * resolver that turns any layout name ending in WebViewWizard into a WizardOverlayWebView carrying
 * the injected product logger. initUI waits for the first value from the data approver and then
 * creates the overlay under overlay_name with the configured location and animation. Injected
 * fields must be filled before init and initUI run.
 */
package com.renrovo.wizard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.IViewResolver;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;

public class ModuleWizard implements IModule {
	/**
	 * Key under which the overlay is created here and checked by WizardViewModel.doDismiss, so
	 * both rely on this same constant.
	 */
	public final static String overlay_name = "wizard.overlay";

    @IInjector.Inject
    ModuleWizardConfig config;
    
    @IInjector.Inject
    IDataApprover dataApprover;

    @IInjector.Inject
    IOverlayManager manager;

    @IInjector.Inject
    IScreenManager screenManager;
    
    @IInjector.Inject
	private IViewBinder viewBinder;
    
    @IInjector.Inject
	private IPopoverManager popoverManager;
    
	@IInjector.Inject
	private IProductLogger divaLogger;
	
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayWizardFactory.class)
				.asSingleton();
	}
	
	@Override
	public void init() {
		viewBinder.registerViewResolver(new IViewResolver() {

			@Override
			public void setLogger(ILogger logger) {

			}

			@Override
			public View createView(String name, Context context,
					AttributeSet attrs) {
				// Matching on the suffix accepts the view under any package prefix; returning null
				// tells the binder this resolver does not handle the name.
				if (name.endsWith("WebViewWizard")) {
					return new WizardOverlayWebView(context, attrs,divaLogger);
				}
				return null;
			}
		});
	}

    @Override
	public void preInit() {

	}

    @Override
    public void initUI() {
        // take(1) creates the overlay only once, on the first value from the approver, whatever
        // that value is; later values are ignored.
        Observables
                .from(dataApprover)
                .take(1)
                .subscribe(
                        new Observer<Boolean>() {

                            @Override
                            public void onNext(Boolean obj) {
                                manager.begin()
                                        .create(
                                                overlay_name,
                                                new OverlayWizardConfig(config.overlayLocation, config.overlayAnimation))
                                        .commit();
                            }
                        });
    }

    @Override
    public void dispose() {
    }
}
