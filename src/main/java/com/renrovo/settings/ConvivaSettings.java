/*
 * Holds fixed error-category labels and framework identification strings as constants, along with
 * per-instance connection and naming settings whose defaults include brace-delimited placeholder
 * text.
 */
package com.renrovo.settings;

public class ConvivaSettings {

	public static final String FRAMEWORKNAME = "Diva";
	public static final String FRAMEWORKVERSION = "{diva.Majorversion}.{diva.MinorVersion}.{diva.PatchVersion}";

	/**
	 * Fixed labels for playback error categories; they are constants, not configurable settings.
	 */
	public static final String PLAYER_ERROR = "Player Error";
	public static final String DECODER_INIT_ERROR = "Decoder Initialization Error";
	public static final String LOAD_ERROR = "Load Error";
	public static final String RENDERER_INIT_ERROR = "Render Initialization Error";
	public static final String CRYPTO_ERROR = "Crypto Error";
	public static final String DRM_SESSION_MANAGER_ERROR = "Drm Session Manager Error";
	public static final String AUDIO_TRACK_INIT_ERROR = "Audio Track Initialization Error";
	public static final String AUDIO_TRACK_WRITE_ERROR = "Audio Track Write Error";
	
	public String customerKey ="";
	public String gatewayUrl ="";
	public String cdnName ="";
	/**
	 * These defaults are kept as literal text, because SettingsProvider's String conversion does
	 * not expand the braces.
	 */
	public String playerName ="{p.Platform} - {p.Device}";
	public String viewerId ="{Run.sessionid}";
	public String assetName ="{n:v.Title}";
	public boolean enableMetadataTagging = false;
	public String metadataTag = "";
}
