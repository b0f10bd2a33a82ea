/*
 * Hooks the activity into Facebook app-event logging: resume activates the logger for the stored
 * context and pause deactivates it, while the other methods do nothing. The constructor also reads
 * the inbound intent for an App Links target URL.
 */
package com.renrovo.whitelabel.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import bolts.AppLinks;

import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.tracking.ITracking;
import com.facebook.appevents.AppEventsLogger;

public class FacebookTracking implements ITracking {

    private Context context;
    private Intent intent;
    public FacebookTracking(Context context){
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.intent = ((Activity)context).getIntent();
        AppLinks.getTargetUrlFromInboundIntent(context, intent);
    }

    @Override
    public void trackFor(TrackingExtension trackingExtension) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
        AppEventsLogger.activateApp(context);
    }

    @Override
    public void pause() {
        AppEventsLogger.deactivateApp(context);
    }

    @Override
    public void updateTracker(Object value) {
    }
}
