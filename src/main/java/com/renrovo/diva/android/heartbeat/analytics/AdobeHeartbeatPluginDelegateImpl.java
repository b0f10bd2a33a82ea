package com.renrovo.diva.android.heartbeat.analytics;

import android.util.Log;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginDelegate;
import com.renrovo.diva.android.heartbeat.HeartbeatSettings;

	/**
	 * <p>
	 * Class containing Heartbeat on mobile error.
	 * Log exception raised from heartbeat plugin.
	 * </p>
	 *
	 */
public class AdobeHeartbeatPluginDelegateImpl extends AdobeHeartbeatPluginDelegate {
	
	@Override
	public void onError(ErrorInfo error) {
		// Only logs at debug level under LOG_TAG, message and details split by " | "; nothing is
		// rethrown.
		Log.d(HeartbeatSettings.LOG_TAG, "ERROR: " + error.getMessage() + " | "   + error.getDetails());
	}
	
}
