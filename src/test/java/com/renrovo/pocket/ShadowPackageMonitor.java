package com.renrovo.pocket;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import com.android.internal.content.PackageMonitor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric's package manager can't register package monitors, which the framework's
 * ShareActionProvider (the app's share menu) asks for; here no package is ever installed or removed.
 */
@Implements(value = PackageMonitor.class, isInAndroidSdk = false)
public class ShadowPackageMonitor {

    /**
     * Both are empty: registering records nothing, so no package event ever reaches a monitor, and
     * unregister has nothing to undo.
     */
    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }

    @Implementation
    protected void unregister() {
    }
}
