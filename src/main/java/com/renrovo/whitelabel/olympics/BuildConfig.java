package com.renrovo.whitelabel.olympics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "ca.cbc.android.olympics";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "cbc";
	public static final int VERSION_CODE = 3;
	public static final String VERSION_NAME = "1.1.1";
	// Fields from product flavor: cbc
	public static final boolean FACEBOOK_SDK_ENABLED = true;
	public static final boolean REQUIRES_POSITION = false;
	public static final String NOTIFICATION_PROVIDER = "Urban_airship";
	public static final boolean USE_CRASHLYTICS = true;
}
