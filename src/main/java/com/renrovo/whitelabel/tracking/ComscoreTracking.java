/*
 * Wires the comScore SDK's static configuration to this app. The constructor pushes the context,
 * debug flag, customer C2, publisher secret and optional app name into the SDK, then calls start.
 * Start re-applies these values and marks the app as entering the foreground, and stop marks it as
 * leaving. Tracking extensions and the remaining lifecycle calls are ignored.
 */
package com.renrovo.whitelabel.tracking;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.tracking.ITracking;

public class ComscoreTracking implements ITracking {
	public static final String TAG = ComscoreTracking.class.getSimpleName();

	private final boolean debugLogging;
	private final Application applicationContext;
	private final String customerC2;
	private final String publisherSecret;
	private final String appName;

	public ComscoreTracking(Application startingActivity, boolean debugLogging,
	                        @NonNull String customerC2, @NonNull String publisherSecret, @Nullable String applicationName) {
		this.applicationContext = startingActivity;
		this.debugLogging = debugLogging;

		this.customerC2 = customerC2;
		this.publisherSecret = publisherSecret;
		this.appName = applicationName;

		// data needed by the tracking not the app in general
		comScore.setAppContext(startingActivity);
		comScore.setDebug(this.debugLogging);
		comScore.setCustomerC2(this.customerC2);
		comScore.setPublisherSecret(this.publisherSecret);
		if (!TextUtils.isEmpty(this.appName)) {
			comScore.setAppName(this.appName);
		}

		start();
	}

	public ComscoreTracking(Application startingActivity, boolean debugLogging,
	                        @NonNull String customerC2, @NonNull String publisherSecret) {
		// Passes a null app name, so this instance never sets the SDK's app name.
		this(startingActivity, debugLogging, customerC2, publisherSecret, null);
	}

	@Override
	public void trackFor(TrackingExtension trackingExtension) {
	}

	@Override
	public void start() {
		// Context and debug flag are re-applied on each call. C2, secret and app name are filled
		// in only while the SDK reports none, so values already set, for example by the
		// constructor or an earlier instance, are kept.
		if (applicationContext != null) {
			comScore.setAppContext(applicationContext);
		}

		comScore.setDebug(this.debugLogging);

		// only fill in the values comScore doesn't have yet
		if (customerC2 != null && !customerC2.isEmpty() && comScore.getCustomerC2() == null) {
			comScore.setCustomerC2(customerC2);
		}
		if (publisherSecret != null && !publisherSecret.isEmpty() && comScore.getPublisherSecret() == null) {
			comScore.setPublisherSecret(publisherSecret);
		}
		if (appName != null && !appName.isEmpty() && comScore.getAppName() == null) {
			comScore.setAppName(appName);
		}

		// The value logged as "UserID" is the SDK's customer C2.
		Log.i(TAG, "Starting collecting data for Comscore Tracking " + comScore.getVersion() + " with UserID " + comScore.getCustomerC2() + " and AppName" + appName);

		// Stop undoes this with onExitForeground.
		comScore.onEnterForeground();
	}

	@Override
	public void stop() {
		comScore.onExitForeground();
		Log.d(TAG, "Stopping collecting data for Comscore Tracking");
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void updateTracker(Object value) {
	}
}
