/*
 * Fills the shared LoggingSettings from the "logging" configuration section. It pulls the current
 * settings object, overwrites the general level, playback level and debug service, and pushes the
 * object back to the settings provider.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.LoggingSettings;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterLogging implements IConfiguratorInterpreter {

    private LoggingSettings loggingSettings;
    private Map<String, String> settingsMapLogging = new HashMap<>();
    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    public ConfiguratorInterpreterLogging(){};
    
    @Override
    public void settingsInterpreter(Configuration settings) {
        settingsMapLogging = settings.configurationMap.get("logging");
        // Pulled before the section check, so the object is pushed back unchanged when the section
        // is absent.
        loggingSettings = settingsProvider.pull(LoggingSettings.class);
        
        if (settingsMapLogging != null) {
            // Only a missing key falls back to a default; an empty string from the file is kept as
            // it is.
            loggingSettings.generalLevel = settingsMapLogging.get("generallevel") == null ? "standard" : settingsMapLogging.get("generallevel");
            loggingSettings.playbackLevel = settingsMapLogging.get("playbacklevel") == null ? "standard" : settingsMapLogging.get("playbacklevel");
            loggingSettings.debugService = settingsMapLogging.get("debugservice") == null ? "" : settingsMapLogging.get("debugservice");
        }
    
        settingsProvider.push(loggingSettings);
    
    }
}
