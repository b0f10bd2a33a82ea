// Stand-in for Google Play services' CastDevice: only the members this project calls. A cast route
// carries its device in its extras; in the stand-in that is the device's id, a String under
// "com.google.android.gms.cast.EXTRA_CAST_DEVICE".
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String deviceId;

    private CastDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The device of a route's extras, or null when the route is not a cast device. */
    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null) {
            return null;
        }
        String deviceId = extras.getString(EXTRA_CAST_DEVICE);
        return deviceId == null ? null : new CastDevice(deviceId);
    }

    @Override
    public String toString() {
        return "CastDevice " + deviceId;
    }
}
