// Stand-in for Google Play services' analytics Tracker: only the members this project calls; no network.
// Records nothing: hits only go to Google's server and the app reads nothing back. A tracker is
// ready as soon as GoogleAnalytics.newTracker made it, as there is nothing to set up offline.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public boolean isInitialized() {
        return true;
    }

    public void send(Map<String, String> params) {
    }
}
