// Stand-in for the Adobe Mobile SDK's Analytics: only the members this project calls; no network.
// Tracked states are kept in order, as the SDK queues its hits, and go nowhere.
package com.adobe.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {

    private static final List<String> trackedStates = new ArrayList<String>();
    private static final List<Map<String, Object>> trackedContextData = new ArrayList<Map<String, Object>>();

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        trackedStates.add(state);
        trackedContextData.add(contextData == null ? new HashMap<String, Object>() : new HashMap<String, Object>(contextData));
    }
}
