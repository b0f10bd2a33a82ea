/*
 * Shared string constants: intent extra keys, settings keys, a broadcast action and a preferences
 * name. Fields without final are mutable statics, so code can reassign them at runtime and every
 * later reader sees the new value. Fields marked final are compile-time constants.
 */
package com.renrovo.core;

public class ExtraKeys {

	public static String EXTRA_MASTER_KEY = "masterKey";
	public static String EXTRA_URL_CONFIGURATION = "urlConfiguration";
	
	public static String EXTRA_CS1 = "CS1";
	public static String EXTRA_CS2 = "CS2";
	public static String EXTRA_CS3 = "CS3";
	public static String EXTRA_CS4 = "CS4";
	public static String EXTRA_CS5 = "CS5";
	public static String EXTRA_CS6 = "CS6";
	public static String EXTRA_CS7 = "CS7";
	public static String EXTRA_CS8 = "CS8";
	public static String EXTRA_CS9 = "CS9";
	public static String EXTRA_CS10 = "CS10";
	
	public static String EXTRA_DEEPLINK_ABSOLUTE = "deeplinkAbsolute";
	public static String EXTRA_DEEPLINK_RELATIVE = "deeplinkRelative";
	
	/**
	 * "videoID" here and "videoId" in EXTRA_VIDEOID differ only in case; Bundle keys are
	 * case-sensitive, so the two name separate extras.
	 */
	public static String EXTRA_VIDEO_ID = "videoID";
	
	public static String EXTRA_ERROR_MESSAGE = "messageError";
	public static String EXTRA_NETWORK_ERROR_MESSAGE = "networkMessageError";
	
	public static String EXTRA_TRANSLATIONS = "translations";
	
	public static String EXTRA_MODE_MODAL = "modal";
	public static String EXTRA_MODE_MULTICAM = "multicam";
	public static String EXTRA_FULL_MODE = "fullMode";
	public static String EXTRA_MODE_TABLET = "tablet";
	public static String EXTRA_MODE_FROM_LAUNCHER = "launcher";
	
	public static String EXTRA_VIDEOID = "videoId";
	public static String EXTRA_VIDEDATA = "videoData";
	public static String EXTRA_VIDEOREFERENCES = "videoRef";
	public static String EXTRA_VIDEO_FORMAT= "videoFormat";
	public static String EXTRA_VIDEOREFERENCES_VERSION = "videoRefVersion";
	public static String EXTRA_MULTICAM_TYPE = "multicamType";
	
	public static final String KEY_CC_SELECTION = "diva.settings.userccselection";
	public static final String KEY_AUDIO_SELECTION = "diva.settings.useraudioselection";
	
	public static String EXTRA_CONFIGURATION = "configuration";

	/**
	 * Set as the action on the broadcast sent by LifeCycleManager.closeWithBroadcast.
	 */
	public static final String ACTION_ENTITLEMENT_RESULT ="com.renrovo.diva.ENTITLEMENT_RESULT";
	public static String EXTRA_ENTITLEMENT_SESSION_CREDENTIALS = "entitlementSessionCredentials";
	
	public static final String PREFS_NAME = "com.renrovo.diva.core";
}
