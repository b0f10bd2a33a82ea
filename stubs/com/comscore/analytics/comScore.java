// Stand-in for the comScore SDK's comScore: only the members this project calls; no network. It keeps
// the settings it is told (they can be read back, as the app does) and whether the app is in the
// foreground; nothing is measured or sent.
package com.comscore.analytics;

import android.content.Context;

import com.comscore.utils.TransmissionMode;

public final class comScore {

    private static Context appContext;
    private static boolean debug;
    private static String customerC2;
    private static String publisherSecret;
    private static String appName;
    private static String pixelURL;
    private static TransmissionMode liveTransmissionMode = TransmissionMode.DEFAULT;
    private static TransmissionMode offlineTransmissionMode = TransmissionMode.DEFAULT;
    private static boolean keepAliveEnabled = true;
    private static boolean started;
    private static int foregroundCount;

    private comScore() {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setCustomerC2(String c2) {
        customerC2 = c2;
    }

    public static String getCustomerC2() {
        return customerC2;
    }

    public static void setPublisherSecret(String secret) {
        publisherSecret = secret;
    }

    public static String getPublisherSecret() {
        return publisherSecret;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setPixelURL(String url) {
        pixelURL = url;
    }

    public static void allowLiveTransmission(TransmissionMode mode) {
        liveTransmissionMode = mode;
    }

    public static void allowOfflineTransmission(TransmissionMode mode) {
        offlineTransmissionMode = mode;
    }

    public static void setKeepAliveEnabled(boolean enabled) {
        keepAliveEnabled = enabled;
    }

    public static void start() {
        started = true;
    }

    public static void onEnterForeground() {
        foregroundCount++;
    }

    public static void onExitForeground() {
        if (foregroundCount > 0) {
            foregroundCount--;
        }
    }
}
