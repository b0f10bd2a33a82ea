/*
 * Static selectors that fix the playback module to ModuleExoplayer and media tracking to
 * ModuleConvivaExo. Both caption renderer ids return 0.
 */
package com.renrovo.diva.presentation;

import com.renrovo.diva.conviva.ModuleConvivaExo;

import renrovo.playback.exoplayer.ModuleExoplayer;

public class VideoPluginSelector {
    public static Class<?> getVideoPluginModule(){
        return ModuleExoplayer.class;
    }
    public static Class<?> getMediaTrackingPluginModule(){
        return ModuleConvivaExo.class;
    }

    public static int idRenderer608() {
        return 0;
    }

    public static int idRenderer708() {
        return 0;
    }

}
