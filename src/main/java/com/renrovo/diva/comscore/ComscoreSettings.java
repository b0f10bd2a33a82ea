/*
 * Holds one comScore tracking configuration with defaults that stay in place unless a setting
 * overrides them.
 */
package com.renrovo.diva.comscore;

public class ComscoreSettings {
  public String customerC2 = "";
  public String appName = "DivaPlayer-{p.platform}-{p.device}";
  public String publisherSecret;
  public String liveTransmissionMode = "DEFAULT";
  public String offlineTransmissionMode = "DEFAULT";
  public boolean keepAliveEnabled;
  public String pixelURL = "";
  public String versionName = "Diva";
  public String playlistName = "Diva Playlist";
}
