package com.renrovo.diva.tagmanager.manager;

/**
 * TagManager configuration
 * <p>Holds the raw resource id of the embedded json configuration file.
 */
public class ModuleTagManagerConfig {

    /**
     * This is read only when the configuration file path is empty.
     */
    public final int jsonConfigurationFile;

    public ModuleTagManagerConfig(int jsonConfigurationFile) {

        this.jsonConfigurationFile = jsonConfigurationFile;
    }

}
