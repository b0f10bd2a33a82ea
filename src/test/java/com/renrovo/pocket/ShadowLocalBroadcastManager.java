package com.renrovo.pocket;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: on a device each start of the app is a new process with its own LocalBroadcastManager;
 * under Robolectric each test starts the app again in the same process, so each app gets a manager of its own
 * rather than the one holding the receivers of the previous test's app.
 */
@Implements(LocalBroadcastManager.class)
public class ShadowLocalBroadcastManager {

    /**
     * Kept across tests in one process, so a later test's app finds the previous manager and must
     * replace it.
     */
    private static Context application;
    private static LocalBroadcastManager instance;

    @Implementation
    protected static LocalBroadcastManager getInstance(Context context) {
        // A new manager is made only when the application object changes; within one test every
        // context maps to one application, so all callers share one manager.
        if (instance == null || application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            // The reflective call reaches the manager's non-public constructor, given the
            // application context rather than the caller's.
            instance = ReflectionHelpers.callConstructor(LocalBroadcastManager.class, ClassParameter.from(Context.class, application));
        }
        return instance;
    }
}
