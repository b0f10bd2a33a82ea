/*
 * Sends tracking extensions to Flurry as events. It opens the Flurry session on start and closes
 * it on stop, while pause, resume and updateTracker do nothing.
 */
package com.renrovo.pocket.tracking;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.tracking.ITracking;

import java.util.HashMap;
import java.util.Map;

public class FlurryTracking implements ITracking {
    public static final String TAG = FlurryTracking.class.getSimpleName();

    private final Activity activity;
    private final String apiKey;

    public FlurryTracking(Activity activity, String apiKey) {
        this.activity = activity;
        this.apiKey = apiKey;
    }

    // The Action is the Flurry event name, the Parameters its parameters
    @Override
    public void trackFor(TrackingExtension trackingExtension) {
        // Flurry takes string parameters, so each value is turned into text with String.valueOf; a
        // null value becomes "null".
        Map<String, String> parameters = new HashMap<>(trackingExtension.Parameters.size());
        for (Map.Entry<String, Object> parameter : trackingExtension.Parameters.entrySet()) {
            parameters.put(parameter.getKey(), String.valueOf(parameter.getValue()));
        }

        Log.d(TAG, "Tracking " + trackingExtension.Action + " with params: " + parameters);
        FlurryAgent.logEvent(trackingExtension.Action, parameters);
    }

    @Override
    public void start() {
        // Pair each start with stop, which ends the session for the same activity kept since
        // construction.
        FlurryAgent.onStartSession(activity, apiKey);
    }

    @Override
    public void stop() {
        FlurryAgent.onEndSession(activity);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void updateTracker(Object data) {
    }
}
