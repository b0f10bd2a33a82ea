/*
 * Contract for applying the settings held in a Configuration object.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.playback.bootstrap.Configuration;

public interface IConfiguratorInterpreter {
    void settingsInterpreter(Configuration config);
}
