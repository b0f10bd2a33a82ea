package com.renrovo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Static helpers shared by the DIVA player
 */
public final class DivaUtil {

	// smallest screen width, in dp, from which a smartphone shows the full layout
	private static final int FULL_MODE_MIN_SMALLEST_WIDTH_DP = 400;

	private static final CookieManager cookieManager = new CookieManager();

	private DivaUtil() {
	}

	/**
	 * @return whether the application is a debug build (the DEBUG value of its BuildConfig),
	 * read from the debuggable flag the build puts in the manifest
	 */
	public static boolean getBuildConfigValue(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * @return the density bucket of the screen: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi
	 */
	public static String calculateDensity(Context context) {
		float dens = context.getResources().getDisplayMetrics().density;
		if (dens >= 4)
			return "xxxhdpi";
		if (dens >= 3)
			return "xxhdpi";
		if (dens >= 2)
			return "xhdpi";
		if (dens >= 1.5)
			return "hdpi";
		if (dens >= 1)
			return "mdpi";
		return "ldpi";
	}

	/**
	 * @return whether the screen is large enough to show the full layout on a smartphone
	 */
	public static boolean smartphoneIsVisualizedInFullMode(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= FULL_MODE_MIN_SMALLEST_WIDTH_DP;
	}

	public static float pxFromDp(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Turns a settings colour ("0xRRGGBB" or "0xAARRGGBB") into the form Color.parseColor reads ("#RRGGBB", "#AARRGGBB")
	 */
	public static String transformIntoAndroidColor(String color) {
		return color.replaceFirst("^0[xX]", "#");
	}

	/**
	 * @param color "0xRRGGBB" or "0xAARRGGBB"
	 * @param alpha two hex digits
	 * @return "0xAARRGGBB" with the given alpha
	 */
	public static String addAlphaInColor(String color, String alpha) {
		return "0x" + alpha + color.substring(color.length() - 6);
	}

	public static boolean isColorAndroidValid(String color) {
		try {
			Color.parseColor(transformIntoAndroidColor(color));
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Makes the player's cookie store the default one of the connections, keeping the cookies across screens
	 */
	public static void setDefaultCookieManager() {
		CookieHandler.setDefault(cookieManager);
	}
}
