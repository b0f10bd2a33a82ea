/*
 * Applies the "multicam" configuration section to the shared MulticamSettings. It pulls the
 * settings object, copies the target, field feed URL, video list URL and fallback thumbnail path
 * into it, logs each missing value, and pushes the object back. A missing video list URL or a
 * missing section turns multicam off, while a missing field URL only turns off the field icon.
 */
package com.renrovo.playback.bootstrap;

import android.app.Activity;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterMulticam implements IConfiguratorInterpreter {

    @IInjector.Inject
    private Activity activity;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private ModuleDivaConfig diva;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IProductLogger divaLogger;

    private MulticamSettings multicamSettings;
    private Map<String, String> settingsMapMulticam = new HashMap<>();


    @Override
    public void settingsInterpreter(Configuration settings) {

        settingsMapMulticam = settings.configurationMap.get("multicam");
        multicamSettings = settingsProvider.pull(MulticamSettings.class);

        if (settingsMapMulticam != null) {
            
            String configurationFieldURL = settingsMapMulticam.get("configurationfieldurl");
            String videoListURL = settingsMapMulticam.get("videolisturl");

            // Null and empty targets are treated alike: a warning is logged, and the next line
            // keeps whatever pngEntryTarget the pulled settings already held.
            if (settingsMapMulticam.get("target") == null || settingsMapMulticam.get("target").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'Mobile' is set. Section: multicam. Parameter: target", "warning", "Multicam");
            }

            multicamSettings.pngEntryTarget = (settingsMapMulticam.get("target") == null) || (settingsMapMulticam.get("target").equals("")) ? multicamSettings.pngEntryTarget : settingsMapMulticam.get("target");

            if (configurationFieldURL == null || configurationFieldURL.equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty. Section: multicam. Parameter: configurationFieldURL", "warning", "Multicam");
                multicamSettings.enabledFieldIcon = false;
            }
            // The path is assigned even when it was missing, so fieldFeedPath may end up null or
            // empty while enabledFieldIcon is false.
            multicamSettings.fieldFeedPath = configurationFieldURL;

            // Only this missing value is logged as an error at STANDARD level, because without a
            // video list multicam is disabled.
            if (videoListURL == null || videoListURL.equals("")) {
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Multicam: missing or empty parameter 'videoListURL', configuration section 'multicam'", "error", "Multicam");
                multicamSettings.enabled = false;
            }
            multicamSettings.mrssVideoListPath = videoListURL;

            // Only an absent key keeps the existing thumbnail path; an empty value replaces it and
            // triggers the warning below.
            multicamSettings.pathThumbnails = settingsMapMulticam.get("fallbackimageforlist") == null ? multicamSettings.pathThumbnails : settingsMapMulticam.get("fallbackimageforlist");

            if (multicamSettings.pathThumbnails.equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty. Section: multicam. Parameter: fallBackImageForList", "warning", "Multicam");
            }
        }
        else {
            // With no multicam section at all, no other field is changed.
            multicamSettings.enabled = false;
        }

        settingsProvider.push(multicamSettings);
    }
}
