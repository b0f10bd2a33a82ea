/*
 * Copies the vocabulary source from the "translations" section into the shared
 * TranslationsSettings and pushes the object back to the settings provider. A missing section, or
 * a missing or empty vocabulary source, is logged as an error at STANDARD level.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.TranslationsSettings;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterTranslations implements IConfiguratorInterpreter {


    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
  
    private TranslationsSettings translationsSettings;
    private Map<String, String> settingsMapTranslations = new HashMap<>();

    @Override
    public void settingsInterpreter(Configuration settings) {

        settingsMapTranslations = settings.configurationMap.get("translations");
        translationsSettings = settingsProvider.pull(TranslationsSettings.class);

        if (settingsMapTranslations != null) {
            if (settingsMapTranslations.get("vocabularysource") != null && !settingsMapTranslations.get("vocabularysource").equals("")) {
                // Only a present, non-empty value is written; otherwise vocabularyUrl keeps
                // whatever the pulled settings held.
                translationsSettings.vocabularyUrl = settingsMapTranslations.get("vocabularysource");
            } 
            else {
              divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Missing or empty value for the vocabulary source, disabling it (Configuration section: translations, parameter: vocabularySource)", "error", "TRANSLATIONS");
            }
        } 
        else {
            divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: section 'translations' is disabled, the vocabulary can not be applied", "error", "TRANSLATIONS");
        }

        // Reached on every path, so the settings provider always receives the pulled object,
        // changed or not.
        settingsProvider.push(translationsSettings);
    }
    
}
