// Stand-in for the Facebook SDK's AppEventsLogger: only the members this project calls; no network.
// Records nothing: app activation events only go to Facebook and the app reads nothing back.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
