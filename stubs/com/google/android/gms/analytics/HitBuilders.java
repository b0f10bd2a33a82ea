// Stand-in for Google Play services' analytics HitBuilders: only the members this project calls.
// A builder gathers the hit's parameters into the map that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder setNewSession() {
            // The real builder keys this "&sc".
            params.put("sessionControl", "start");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
