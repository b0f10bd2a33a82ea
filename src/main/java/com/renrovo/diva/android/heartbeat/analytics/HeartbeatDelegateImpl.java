package com.renrovo.diva.android.heartbeat.analytics;

import android.util.Log;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.HeartbeatDelegate;
import com.renrovo.diva.android.heartbeat.HeartbeatSettings;

	/**
	 * <p>
	 * Class containing Heartbeat on mobile error.
	 * Log exception raised from heartbeat mobile.
	 * </p>
	 * 
	 * 
	 */

public class HeartbeatDelegateImpl extends HeartbeatDelegate {

	@Override
	public void onError(ErrorInfo error) {
		// Only logs at debug level under LOG_TAG, message then details after " | "; the error goes
		// no further.
		Log.d(HeartbeatSettings.LOG_TAG, "ERROR: " + error.getMessage() + " | " + error.getDetails());
	}
}
