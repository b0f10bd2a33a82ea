package com.renrovo.diva.android.heartbeat.analytics;

import android.util.Log;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginDelegate;
import com.renrovo.diva.android.heartbeat.HeartbeatSettings;

    /**
     * <p>
     * Class containing Analytics on mobile error.
     * Log exception raised from analytics plugin.
     * </p>
     *
     */
public class AdobeAnalyticsPluginDelegateImpl extends AdobeAnalyticsPluginDelegate {

    @Override
    public void onError(ErrorInfo error) {
        // Only logs, at debug level under LOG_TAG, as message and details separated by " | "; the
        // error is not passed on.
        Log.d(HeartbeatSettings.LOG_TAG, "ERROR: " + error.getMessage() + " | "   + error.getDetails());
    }

}
