// Stand-in for Adobe Primetime's AdobeHeartbeatPluginConfig: only the members this project sets.
package com.adobe.primetime.va.plugins.ah;

public class AdobeHeartbeatPluginConfig {

    private final String trackingServer;
    private final String publisher;
    public String ovp;
    public String sdk;
    public boolean debugLogging;

    public AdobeHeartbeatPluginConfig(String trackingServer, String publisher) {
        this.trackingServer = trackingServer;
        this.publisher = publisher;
    }
}
