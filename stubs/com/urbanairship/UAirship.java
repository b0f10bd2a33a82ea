// Stand-in for the Urban Airship SDK's UAirship: only the members this project calls; no network.
// takeOff keeps the config and calls the ready callback at once; shared() gives the airship taken off last.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sharedAirship;

    private final AirshipConfigOptions airshipConfigOptions;
    private final PushManager pushManager = new PushManager();

    private UAirship(AirshipConfigOptions airshipConfigOptions) {
        this.airshipConfigOptions = airshipConfigOptions;
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        sharedAirship = new UAirship(options);
        readyCallback.onAirshipReady(sharedAirship);
    }

    public static UAirship shared() {
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
