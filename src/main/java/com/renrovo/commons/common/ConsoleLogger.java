/*
 * Logger that prints each message to standard output with a bracketed level prefix and reports the
 * verbose level.
 */
package com.renrovo.commons.common;

public class ConsoleLogger implements ILogger {

	/**
	 * Shared instance; getLogger returns this same object for any caller.
	 */
	public static final ILogger instance = new ConsoleLogger();

	/**
	 * The one-argument d prints nothing, unlike the two-argument d below.
	 */
	@Override
	public void d(String content) {
	}

	@Override
	public ILogger getLogger(Object instance) {
		return this;
	}

	@Override
	public void debug(String content) {
		System.out.println("[DEBUG]   " + content);
	}

	@Override
	public void warning(String content) {
		System.out.println("[WARNING] " + content);
	}

	@Override
	public void error(String content) {
		System.out.println("[ERROR]   " + content);
	}

	@Override
	public void fail(String content) {
		System.out.println("[FAIL]    " + content);
	}

	@Override
	public void verbose(String content) {
		System.out.println("[VERBOSE]    " + content);
	}

	@Override
	public void info(String content) {
		System.out.println("[INFO]    " + content);
	}

	/**
	 * The tag is dropped; only the content is printed under the debug prefix.
	 */
	@Override
	public void d(String tag, String content) {
		System.out.println("[DEBUG]   " + content);
	}

	@Override
	public int getLoggingLevel() {
		return AndroidLogger.LogLevel.VERBOSE;
	}
}
