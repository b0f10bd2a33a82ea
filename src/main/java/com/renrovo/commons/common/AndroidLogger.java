/*
 * Writes to android.util.Log under one tag, and loggers made by getLogger add a "ClassName: "
 * prefix. The level filters only debug and verbose output; info, warning, error and fail are
 * always written.
 */
package com.renrovo.commons.common;

import android.util.Log;

public class AndroidLogger implements ILogger {

	public enum LoggingLevel {
		NORMAL,
		DEBUG
	}

	/**
	 * the priorities of android.util.Log, as answered by getLoggingLevel()
	 */
	public static class LogLevel {
		public static final int VERBOSE = Log.VERBOSE;
		public static final int DEBUG = Log.DEBUG;
		public static final int ERROR = Log.ERROR;
	}

	private final String tag;
	private final LoggingLevel level;
	private final String prefix;

	public AndroidLogger(String tag, LoggingLevel level) {
		this(tag, level, "");
	}

	private AndroidLogger(String tag, LoggingLevel level, String prefix) {
		this.tag = tag;
		this.level = level;
		this.prefix = prefix;
	}

	@Override
	public ILogger getLogger(Object instance) {
		String className = instance.getClass().getName();
		// A derived logger keeps the tag and the level, and an instance of
		// com.renrovo.commons.binding.Binder gets the prefix "Binder: ".
		return new AndroidLogger(this.tag, this.level, className.substring(className.lastIndexOf('.') + 1) + ": ");
	}

	/**
	 * the lowest android.util.Log priority written: everything in DEBUG, from INFO up in NORMAL
	 */
	@Override
	public int getLoggingLevel() {
		return this.level == LoggingLevel.DEBUG ? Log.VERBOSE : Log.INFO;
	}

	private boolean isWritten(int priority) {
		// In NORMAL the threshold is Log.INFO, which lies above both DEBUG and VERBOSE, so those
		// are dropped; in DEBUG the threshold is VERBOSE and everything passes.
		return priority >= getLoggingLevel();
	}

	@Override
	public void debug(String content) {
		if (isWritten(Log.DEBUG))
			Log.d(this.tag, this.prefix + content);
	}

	@Override
	public void warning(String content) {
		Log.w(this.tag, this.prefix + content);
	}

	@Override
	public void error(String content) {
		Log.e(this.tag, this.prefix + content);
	}

	@Override
	public void fail(String content) {
		Log.wtf(this.tag, this.prefix + content);
	}

	@Override
	public void verbose(String content) {
		if (isWritten(Log.VERBOSE))
			Log.v(this.tag, this.prefix + content);
	}

	@Override
	public void info(String content) {
		Log.i(this.tag, this.prefix + content);
	}

	@Override
	public void d(String tag, String content) {
		// Uses the given tag in place of this logger's tag but keeps its prefix.
		if (isWritten(Log.DEBUG))
			Log.d(tag, this.prefix + content);
	}

	@Override
	public void d(String content) {
		debug(content);
	}
}
