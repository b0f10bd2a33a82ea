/*
 * Log provider that writes each message to Android logcat. Error, info, warning, debug and verbose
 * calls go to Log.e, Log.i, Log.w, Log.d and Log.v with the given tag. DivaBaseLauncher registers
 * it under "DivaLogcat".
 */
package com.renrovo.core;

import android.util.Log;

import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.LoggingLevel;

public class LogCatProductLogger implements ILogProvider {

	@Override
	public void logError(String tag, String message, LoggingLevel loggingLevel) {
		String msg = createMessage(message, loggingLevel.toString());
		Log.e(tag, msg);
	}

	@Override
	public void logInfo(String tag, String message, LoggingLevel loggingLevel) {
		String msg = createMessage(message, loggingLevel.toString());
		Log.i(tag, msg);
	}

	@Override
	public void logWarning(String tag, String message, LoggingLevel loggingLevel) {
		String msg = createMessage(message, loggingLevel.toString());
		Log.w(tag, msg);
	}

	@Override
	public void logDebug(String tag, String message, LoggingLevel loggingLevel) {
		String msg = createMessage(message, loggingLevel.toString());
		Log.d(tag, msg);
	}

	@Override
	public void logVerbose(String tag, String message, LoggingLevel loggingLevel) {
		String msg = createMessage(message, loggingLevel.toString());
		Log.v(tag, msg);
	}
    /**
     * Prefixes the level text in upper case: a level whose toString is "Standard" with message
     * "ok" gives "STANDARD | ok".
     */
    private String createMessage(String message, String level){
    	return level.toUpperCase() + " | " + message;
    }

}
