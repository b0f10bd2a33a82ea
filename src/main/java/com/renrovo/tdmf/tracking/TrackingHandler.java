/*
 * Maps tracking type strings to trackers. Registering a type again replaces its tracker, and
 * looking up a type that was never registered returns NullTracking.instance instead of null.
 */
package com.renrovo.tdmf.tracking;

import java.util.HashMap;
import java.util.Map;

public class TrackingHandler implements ITrackingRegistry, ITrackingProvider {
    public Map<String, ITracking> tracking = new HashMap<>();

    @Override
    public void registerTracking(String trackingType, ITracking tracking) {
        this.tracking.put(trackingType, tracking);
    }
    @Override
    public ITracking trackingFor(String trackingType) {
        return this.tracking.containsKey(trackingType) ? this.tracking.get(trackingType) : NullTracking.instance;
    }
}
