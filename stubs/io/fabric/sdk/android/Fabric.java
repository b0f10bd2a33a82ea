// Stand-in for the Fabric SDK's Fabric: only the members this project calls; no network.
// Starting the kits does nothing: they only report to Fabric's server.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
