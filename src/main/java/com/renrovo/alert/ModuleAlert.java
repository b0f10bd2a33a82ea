/*
 * Wires the alert feature into the module system. When AlertSettings are enabled, it binds the
 * alert overlay factory, and at UI setup it creates the overlay under overlay_name using the
 * configured location and animation. When the settings are disabled, nothing is bound or created.
 */
package com.renrovo.alert;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.settings.AlertSettings;
import com.renrovo.settings.ISettingsProvider;

/**
 * Module to handle the display of alerts. Alerts are times coded info display while a live event is consumed. 
 *
 */
public class ModuleAlert implements IModule {

    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    ModuleAlertConfig config;
    @IInjector.Inject
    IOverlayManager manager;
    @IInjector.Inject
    IScreenManager screenManager;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private Injector injector;
    @IInjector.Inject
    private IProductLogger divaLogger;

    /**
     * Reads the settings directly from the injector it receives, and binds the factory as one
     * shared instance.
     */
    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        if (injector.getInstance(ISettingsProvider.class).pull(AlertSettings.class).enabled) {
            injector
                    .bind(IOverlayManager.IOverlayFactory.class)
                    .to(OverlayAlertFactory.class)
                    .asSingleton();
        }
    }

    @IInjector.InjectCompleted
    protected void created() {
        // Settings are pulled once, after injection completes; initUI relies on this having run.
        this.alertSettings = this.settingsProvider.pull(AlertSettings.class);
    }

    public ModuleAlert() {
    }

    /**
     * Tag the overlay is created with. AlertViewModel compares overlay callbacks against it so it
     * reacts only to its own overlay.
     */
    public static final String overlay_name = "alert.overlay";

    private AlertSettings alertSettings;

    @Override
    public void init() {
    }

    @Override
    public void preInit() {
    }

    @Override
    public void initUI() {
        if (alertSettings.enabled)
            manager.begin()
                    .create(
                            overlay_name,
                            new OverlayAlertConfig(config.overlayLocation, config.overlayAnimation))
                    .commit();
    }

    @Override
    public void dispose() {
    }
}
