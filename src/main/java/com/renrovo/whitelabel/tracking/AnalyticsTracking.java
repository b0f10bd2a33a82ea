/*
 * Sends screen views to Google Analytics for every tracker ID listed in a string-array resource.
 * Only "pageView" actions are handled. The screen name is read from the parameter of the same name
 * and sent on each tracker, which is created on first use and cached by ID. The lifecycle methods
 * do nothing.
 */
package com.renrovo.whitelabel.tracking;

import android.content.Context;

import ca.cbc.android.olympics.R;

import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.tracking.ITracking;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracking  implements ITracking {

    private GoogleAnalytics analytics;
    private Tracker tracker;
    private final String[] analityc_keys;
    private final HashMap<String,Tracker> trackers;

    public AnalyticsTracking(Context context){
        analytics = GoogleAnalytics.getInstance(context);
        // Queued hits are dispatched every five seconds.
        analytics.setLocalDispatchPeriod(5);
        analityc_keys = context.getResources().getStringArray(R.array.analytics_api_keys);
        trackers = new HashMap<>(analityc_keys.length);
    }

    @Override
    public void trackFor(TrackingExtension trackingExtension) {
        String action    = trackingExtension.Action;
        Map<String, Object> params = trackingExtension.Parameters;

        // The comparison is case-sensitive, so "pageview" is ignored. The "pageView" parameter
        // must hold a String, or the cast fails.
        if(action.equals("pageView")){
            String value= (String) params.get("pageView");
            trackPageView(value);
        }
    }

    @Override
    public void start() {
        // nothing to do
    }

    @Override
    public void stop() {
        // nothing to do
    }

    @Override
    public void resume() {
        // nothing to do
    }

    @Override
    public void pause() {
        // nothing to do
    }

    @Override
    public void updateTracker(Object obj) {
        // nothing to do
    }

    private void trackPageView(String item){
        // Each screen view starts a new session and is sent only on trackers that report
        // isInitialized. The tracker field ends up holding the last tracker used.
        for(int i=0;i < analityc_keys.length ;i++){
            tracker = this.getTracker(analityc_keys[i]);
            tracker.setScreenName(item);
            if(tracker.isInitialized()){
                tracker.setScreenName(item);
                tracker.send(new HitBuilders.ScreenViewBuilder().
                        setNewSession().build());
            }
        }
    }

    /**
     * Synchronized so that concurrent calls create at most one tracker per ID; later calls return
     * the cached instance.
     */
    private synchronized Tracker getTracker(String trackerId) {
        if (!trackers.containsKey(trackerId)) {
            Tracker t = analytics.newTracker(trackerId);
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }


}
