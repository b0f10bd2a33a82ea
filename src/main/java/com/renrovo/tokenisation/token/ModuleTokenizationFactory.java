package com.renrovo.tokenisation.token;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.bootstrap.DefaultVideoSourceProvider;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.StreamingProtectionSettings;

/**
 * Binds the IVideoSourceProtector that tokenises the video source as the 'stream' settings ask.
 * No token generator (akamai-v1, akamai-v2, edgecast) is part of this build, so the source is
 * always passed through as it is.
 */
public class ModuleTokenizationFactory implements IModule {

    @IInjector.Inject
    private IInjector injector;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    @IInjector.Inject
    private IProductLogger logger;

    @IInjector.InjectCompleted
    protected void created() {
        StreamingProtectionSettings settings = settingsProvider.pull(StreamingProtectionSettings.class);
        if (!settings.tokenisation.equals(""))
            logger.deliverLog(LoggingLevel.STANDARD, "Stream tokenisation '" + settings.tokenisation + "' is not available, the video source is used without token.\nSection: stream. Parameter: tokenisation", "warning", "STREAMPROTECTION");

        injector.bind(IVideoSourceProtector.class).to(DefaultVideoSourceProvider.class).asSingleton();
    }

    @Override
    public void preInit() {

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
