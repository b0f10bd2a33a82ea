// Stand-in for the Facebook SDK's FacebookSdk: only the members this project calls; no network.
// There is nothing to set up offline, so initializing does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
