/*
 * Pairs three version key names with their values: major 2, minor 3 and patch 4.
 */
package com.renrovo.playback.bootstrap;

public class VersionDiva {

	public static final String diva_major = "Diva.MajorVersion";
	public static final String diva_minor = "Diva.MinorVersion";
	public static final String diva_patch = "Diva.PatchVersion";
	
	public static final String major_value = "2";
	public static final String minor_value = "3";
	public static final String patch_value = "4";
}
