// Stand-in for Google Play services' DFP PublisherAdRequest: only the members this project calls; no network.
// Holds the targeting its Builder was given.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PublisherAdRequest {
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    private final Map<String, List<String>> customTargeting;
    private final Location location;
    private final Set<String> testDevices;

    private PublisherAdRequest(Builder builder) {
        customTargeting = new HashMap<>(builder.customTargeting);
        location = builder.location;
        testDevices = new HashSet<>(builder.testDevices);
    }

    public static final class Builder {
        private final Map<String, List<String>> customTargeting = new HashMap<>();
        private final Set<String> testDevices = new HashSet<>();
        private Location location;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, Collections.singletonList(value));
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, values);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
