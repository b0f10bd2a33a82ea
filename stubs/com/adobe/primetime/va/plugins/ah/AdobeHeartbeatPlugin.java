// Stand-in for Adobe Primetime's AdobeHeartbeatPlugin: only the members this project calls; no network.
// It keeps its configuration.
package com.adobe.primetime.va.plugins.ah;

import com.adobe.primetime.core.plugin.IPlugin;

public class AdobeHeartbeatPlugin implements IPlugin {

    private final AdobeHeartbeatPluginDelegate delegate;
    private AdobeHeartbeatPluginConfig config;

    public AdobeHeartbeatPlugin(AdobeHeartbeatPluginDelegate delegate) {
        this.delegate = delegate;
    }

    public void configure(AdobeHeartbeatPluginConfig config) {
        this.config = config;
    }
}
