// Stand-in for Adobe Primetime's AdobeAnalyticsPluginConfig: only the members this project sets.
package com.adobe.primetime.va.plugins.aa;

public class AdobeAnalyticsPluginConfig {

    public String channel;
    public boolean debugLogging;
}
