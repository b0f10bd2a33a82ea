/*
 * Sets up the application at start-up: crash reporting, Facebook events, executors and push
 * notifications, around the base App start-up. It then creates FlavorBootstrapper so its receiver
 * is registered. WebView debugging is turned on only for debuggable builds on KitKat or later, and
 * attachBaseContext installs MultiDex.
 */
package com.renrovo.whitelabel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import ca.cbc.android.olympics.R;

import com.crashlytics.android.Crashlytics;
import com.renrovo.pocket.App;
import com.renrovo.whitelabel.olympics.AnswerExecutor;
import com.renrovo.whitelabel.olympics.DivaExecutor;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import io.fabric.sdk.android.Fabric;

public class VanillaApp extends App {
    private Object activity;

    @Override
    public void onCreate() {

        // Crash reporting starts before anything else, so failures in the rest of onCreate are
        // captured.
        setupCrashlytics();
        // The push provider, Facebook SDK and both executors are set before super.onCreate() runs.
        super.setPushingProvider("Urban_airship");

        if (Boolean.valueOf(true)) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }
        super.setDivaExecutor(new DivaExecutor(this));
        super.setAnswerExecutor(new AnswerExecutor());
        super.onCreate();

        enableWebViewDebugging();
        // Both development and production credentials come from string resources, and
        // setInProduction(true) makes the production key and secret the ones used.
        AirshipConfigOptions options = new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey(getString(R.string.development_app_key))
                .setDevelopmentAppSecret(getString(R.string.development_app_secret))
                .setProductionAppKey(getString(R.string.production_app_key))
                .setProductionAppSecret(getString(R.string.production_app_secret))
                .setInProduction(true)
                .setGcmSender(getString(R.string.google_app_id))
                .build();

        // The callback runs once Airship is ready and sets the notification icon and a transparent
        // accent color for pushes.
        UAirship.takeOff(this, options, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                DefaultNotificationFactory notificationFactory = new DefaultNotificationFactory(getApplicationContext());
                notificationFactory.setSmallIconId(R.drawable.ic_notification);
                notificationFactory.setColor(Color.TRANSPARENT);
                airship.getPushManager().setNotificationFactory(notificationFactory);
            }

        });

        // Created last. Its constructor registers the receiver that waits for the base
        // bootstrapper's finish broadcast, and the instance stays reachable through that
        // registered receiver.
        new FlavorBootstrapper();
    }

    private void setupCrashlytics() {
        Fabric.with(this, new Crashlytics());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableWebViewDebugging() {
        if (isKitKatOrMore() && isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
            Log.d("VanillaApp", "Enabling WebView debugging");
        }
    }

    private boolean isDebuggable() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; a nonzero result means a
        // debuggable build.
        return 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public boolean isKitKatOrMore() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before onCreate.
        MultiDex.install(this);
    }

}
