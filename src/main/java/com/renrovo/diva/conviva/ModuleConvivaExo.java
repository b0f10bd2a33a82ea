/*
 * Wires Conviva tracking into the Exo player at injection time: once injection completes, created
 * registers the settings reader and translator as singletons, translates the media settings into
 * ConvivaSettings, and, if a customer key is set, publishes them through the settings provider and
 * binds the lifecycle watcher to the Conviva implementation. The other lifecycle hooks do nothing.
 */
package com.renrovo.diva.conviva;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.ConvivaSettingsTranslator;
import com.renrovo.core.ReaderMediaTrackingSettings;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IReaderMediaTrackingSettings;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.ConvivaSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MediaTrackingSettings;

import java.util.List;

public class ModuleConvivaExo implements IModule {
    @IInjector.Inject
    private IInjector injector;

    @IInjector.Inject
    private IProductLogger divaLogger;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    private ConvivaSettings convivaSettings;

    private List<MediaTrackingSettings> listMediaSettings;

    @Override
    public void preInit() {

    }

    @IInjector.InjectCompleted
    protected void created() {
        // Both bindings are registered before getInstance below, so the translator is resolved
        // through the singleton bindings just made.
        this.injector.bind(IReaderMediaTrackingSettings.class).to(ReaderMediaTrackingSettings.class).asSingleton();
        this.injector.bind(ConvivaSettingsTranslator.class).to(ConvivaSettingsTranslator.class).asSingleton();

        ConvivaSettingsTranslator ConvivaSettingsTranslator = this.injector.getInstance(ConvivaSettingsTranslator.class);

        // The cast throws ClassCastException if the translator returns another settings type; a
        // null result skips all Conviva wiring.
        convivaSettings = (ConvivaSettings) ConvivaSettingsTranslator.translateMediaSettings();

        // Conviva tracking is only enabled when a customer key is configured
        if (convivaSettings != null) {
            if (!convivaSettings.customerKey.equals("")) {
                settingsProvider.push(convivaSettings);

                // Made only on the non-empty-key path, so with an empty key this module binds no
                // IMediaPlayerLifecycleWatcher.
                this.injector.bind(IMediaPlayerLifecycleWatcher.class).to(ConvivaExoMediaPlayerLifecycleWatcher.class).asSingleton();

                divaLogger.deliverLog(LoggingLevel.DEBUG, "init Conviva", "info", "media tracking");
            }
        }
    }

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {

    }

    @Override
    public void init() {

    }

    @Override
    public void initUI() {

    }

    @Override
    public void dispose() {

    }
}
