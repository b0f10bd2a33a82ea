/*
 * Do-nothing logger shared as one instance behind a private constructor. Every logging call and
 * setLoggingLevel are empty, getLogger returns the same instance, and the reported level is the
 * AndroidLogger.LogLevel error constant.
 */
package com.renrovo.common;

public class NullLogger implements ILogger {

	private NullLogger() {
	}
	
	public static final ILogger instance = new NullLogger();
	
	@Override
	public ILogger getLogger(Object owner) {
		return this;
	}

	@Override
	public void debug(String msg) {
	}

	@Override
	public void warning(String msg) {
	}

	@Override
	public void error(String msg) {		
	}

	@Override
	public void fail(String msg) {
	}

	@Override
	public void verbose(String msg) {		
	}

	@Override
	public void info(String msg) {
	}

	@Override
	public void d(String tag, String msg) {
	}

	@Override
	public void d(String msg) {
	}

	@Override
	public int getLoggingLevel() {
		return AndroidLogger.LogLevel.ERROR;
	}

	@Override
	public void setLoggingLevel(int loggingLevel) {
	}

}
