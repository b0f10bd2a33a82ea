/*
 * Plain settings holder: disabled by default, an empty app ID, and comma-separated source tags.
 */
package com.renrovo.chromecast;

public class ChromecastSettings {
    public boolean enabled = false;
    public String appID = "";
    public String videoSourceTags = "Chromecast,HLS,MP4";
}
