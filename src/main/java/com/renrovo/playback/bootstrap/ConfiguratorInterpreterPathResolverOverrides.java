/*
 * Registers placeholder overrides from the "pathresolveroverrides" section. Each entry's value is
 * composed through the path composer and stored under the entry's key. Nothing is pushed to a
 * settings provider; the effect lives only in the composer's entries.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfiguratorInterpreterPathResolverOverrides implements IConfiguratorInterpreter {

    /**
     * Stored in place of an empty composed path, so a placeholder that resolves to nothing still
     * gets a non-empty value.
     */
    private static final String UNDEFINED = "undefined";
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private IProductLogger logger; 

    private Map<String, String> settingsMapPathResolverOverrides = new HashMap<>();
    
    @Override
    public void settingsInterpreter(Configuration settings) {
        settingsMapPathResolverOverrides = settings.configurationMap.get("pathresolveroverrides");

        if (settingsMapPathResolverOverrides != null) {
            Iterator<Map.Entry<String, String>> iterator = settingsMapPathResolverOverrides.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> pairs = iterator.next();

                // Entries with a null value are skipped and not logged.
                if (pairs.getValue() != null) {
                    String value = pathComposer.compose(pairs.getValue());
                    value = value.equals("") ? ConfiguratorInterpreterPathResolverOverrides.UNDEFINED : value;
    
                    pathComposer.setEntry(pairs.getKey(), value);
    
                    // Only the placeholder name is logged, not its composed value.
                    logger.deliverLog(LoggingLevel.VERBOSE, "Path resolver placeholder override: name:'" + pairs.getKey() + "'.", "info", "pathresolver");
                }
            }
        }
    }
}
