/*
 * Builds the plain-text body of a contact mail. The body holds the app name, version name and
 * code, Android release and API level, and push registration id, each on its own line between two
 * "####" lines. generate calls the private formatters in a fixed order, and each one reads from
 * the App singleton or from Build at call time.
 */
package com.renrovo.pocket.utils;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.preferences.ContactUsPreference;

public class ContactUsMailGenerator implements ContactUsPreference.TextGenerator {
    @Override
    public String generate() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getHeaderFooter());
        stringBuffer.append(getFormattedAppName());
        stringBuffer.append(getFormattedAppVersion());
        stringBuffer.append(getFormattedPlatform());
        stringBuffer.append(getPushSubscription());
        stringBuffer.append(getHeaderFooter());
        return stringBuffer.toString();
    }

    private String getFormattedAppName() {
        String format = "App Name: %s\n";
        return String.format(format, App.getInstance().getString(R.string.app_name));
    }

    private String getFormattedAppVersion() {
        String format = "Version: %s (%s)\n";
        // These defaults stay in place if the package lookup throws, so the version line is always
        // written, for example "Version: 0.0.2 (1)".
        String versionName = "0.0.2";
        int versionCode = 1;
        try {
            PackageInfo packageInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // fall back to the default version values
        }
        return String.format(format, versionName, versionCode);
    }

    private String getFormattedPlatform() {
        String format = "Platform: Android %s - API level %s\n";
        return String.format(format, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    private String getPushSubscription() {
        String format = "Push-ID< %s>\n";
        String pushRegistrationId = "";
        ISettingsManager settingsManager = App.getInstance().getService(ISettingsManager.class);
        // When no settings service is registered, the push line is left out entirely rather than
        // printed with an empty id.
        if (settingsManager != null) {
            pushRegistrationId = settingsManager.getValue("push_registration_id", "");
            return String.format(format, pushRegistrationId);
        }
        return "";
    }

    private String getHeaderFooter() {
        return "####\n";
    }
}
