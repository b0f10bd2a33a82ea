// Stand-in for Google Play services' GoogleAnalytics: only the members this project calls; no network.
// Hands out trackers; there is no dispatch queue, so the dispatch period is not kept.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    /**
     * The tracking id is ignored; a real tracker tags every hit with it.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
