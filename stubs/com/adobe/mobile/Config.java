// Stand-in for the Adobe Mobile SDK's Config: only the members this project calls; no network. It keeps
// what it is told; lifecycle data is "collected" from collectLifecycleData until
// pauseCollectingLifecycleData, and goes nowhere.
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Config {

    private static Context context;
    private static boolean debugLogging;
    private static String userIdentifier;
    private static boolean collectingLifecycleData;
    private static Map<String, Object> lifecycleContextData = new HashMap<String, Object>();

    private Config() {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void setContext(Context context) {
        Config.context = context;
    }

    public static void setDebugLogging(boolean debugLogging) {
        Config.debugLogging = debugLogging;
    }

    public static void setUserIdentifier(String userIdentifier) {
        Config.userIdentifier = userIdentifier;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static void collectLifecycleData(Activity activity) {
        collectLifecycleData(activity, new HashMap<String, Object>());
    }

    public static void collectLifecycleData(Activity activity, Map<String, Object> contextData) {
        collectingLifecycleData = true;
        lifecycleContextData = new HashMap<String, Object>(contextData);
    }

    public static void pauseCollectingLifecycleData() {
        collectingLifecycleData = false;
    }
}
