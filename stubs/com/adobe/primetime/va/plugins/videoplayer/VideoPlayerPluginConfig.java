// Stand-in for Adobe Primetime's VideoPlayerPluginConfig: only the members this project sets.
package com.adobe.primetime.va.plugins.videoplayer;

public class VideoPlayerPluginConfig {

    public boolean debugLogging;
}
