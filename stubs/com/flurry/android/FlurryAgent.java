// Stand-in for the Flurry Analytics SDK's FlurryAgent: only the members this project calls; no network.
// Records nothing: Flurry only reports to its server and the app reads nothing back.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void setCaptureUncaughtExceptions(boolean captureExceptions) {
    }

    public static void setLogEnabled(boolean logEnabled) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }
}
