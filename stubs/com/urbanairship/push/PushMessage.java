// Stand-in for the Urban Airship SDK's PushMessage: only the members this project calls.
// Wraps the push payload bundle; the alert text is its "com.urbanairship.push.ALERT" entry.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    private static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    @Override
    public String toString() {
        return pushBundle.toString();
    }
}
