// Stand-in for Google Play services' GoogleCloudMessaging: only the members this project calls; no network.
// Registration ids are issued by Google's server, which the stand-in cannot reach: register fails
// with an IOException, as on a device without network; unregistering has nothing to remove.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public void unregister() throws IOException {
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
