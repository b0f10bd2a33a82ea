/*
 * Registers the device with Google Cloud Messaging when no usable registration id is stored. It
 * saves the new id together with the app version code it belongs to. The sender id and version
 * code are read once in the constructor. register asks getRegistrationId whether a stored id can
 * still be used.
 */
package com.renrovo.pocket.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMPushRegistration implements IPushRegistration {

    private ISettingsManager settingsManager;
    private String pushSenderId;
    private GoogleCloudMessaging googleCloudMessaging;
    /**
     * Stays 0 if the package lookup fails.
     */
    private int versionCode;

    public GCMPushRegistration(Context context, ISettingsManager settingsManager) {
        this.settingsManager = settingsManager;
        pushSenderId = (String) settingsManager.getValue(R.string.push_notifications_sender_id);
        googleCloudMessaging = GoogleCloudMessaging.getInstance(context);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void register() {
        // Registration runs only when getRegistrationId returns an empty string, meaning no id is
        // stored or the stored id was saved under another version code.
        if (getRegistrationId().isEmpty()) {
            try {
                // Drops any earlier registration before requesting a new one. On IOException
                // nothing is saved, so the next register call tries again.
                googleCloudMessaging.unregister();
                String registrationId = googleCloudMessaging.register(pushSenderId);
                settingsManager.setValue("push_registration_id", registrationId);
                settingsManager.setValue("app_version", versionCode);
                // Tells PushManager.registerPushes to take subscription defaults from resources on
                // its next run. registerPushes clears the flag afterward.
                settingsManager.setValue("push_registration_first", true);
            } catch (IOException e) {
            }
        }
    }

    // a stored id is only valid for the app version it was registered with
    private String getRegistrationId() {
        String registrationId = settingsManager.getValue("push_registration_id", "");
        if (registrationId.isEmpty()) {
            registrationId = "";
        } else {
            // Example: an id saved with app_version 5 is replaced by an empty string once
            // versionCode is 6, which forces a new registration.
            int registeredVersion = settingsManager.getValue("app_version", 0);
            if (registeredVersion != versionCode) {
                registrationId = "";
            }
        }
        return registrationId;
    }
}
