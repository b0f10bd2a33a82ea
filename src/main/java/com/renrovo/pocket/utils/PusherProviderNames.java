/*
 * Names of push providers as plain strings.
 */
package com.renrovo.pocket.utils;

public class PusherProviderNames {
    public static String PUSH_MANAGER = "Push_manager";
    public static String URBAN_AIRSHIP = "Urban_airship";
}
