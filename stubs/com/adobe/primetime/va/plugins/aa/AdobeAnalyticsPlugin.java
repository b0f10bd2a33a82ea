// Stand-in for Adobe Primetime's AdobeAnalyticsPlugin: only the members this project calls; no network.
// It keeps its configuration and the latest video, ad and chapter metadata it is given.
package com.adobe.primetime.va.plugins.aa;

import com.adobe.primetime.core.plugin.IPlugin;

import java.util.HashMap;
import java.util.Map;

public class AdobeAnalyticsPlugin implements IPlugin {

    private final AdobeAnalyticsPluginDelegate delegate;
    private AdobeAnalyticsPluginConfig config;
    private Map<String, String> videoMetadata = new HashMap<String, String>();
    private Map<String, String> adMetadata = new HashMap<String, String>();
    private Map<String, String> chapterMetadata = new HashMap<String, String>();

    public AdobeAnalyticsPlugin(AdobeAnalyticsPluginDelegate delegate) {
        this.delegate = delegate;
    }

    public void configure(AdobeAnalyticsPluginConfig config) {
        this.config = config;
    }

    public void setVideoMetadata(Map<String, String> metadata) {
        videoMetadata = new HashMap<String, String>(metadata);
    }

    public void setAdMetadata(Map<String, String> metadata) {
        adMetadata = new HashMap<String, String>(metadata);
    }

    public void setChapterMetadata(Map<String, String> metadata) {
        chapterMetadata = new HashMap<String, String>(metadata);
    }
}
