/*
 * Wraps another logger and prefixes each forwarded message with current memory figures in
 * kilobytes. getLogger wraps the base logger's child in the same way, so the prefix carries
 * through. The level is always read from the base logger. setLoggingLevel and the one-argument d
 * do nothing. The two-argument d drops its tag and sends only the prefixed message to debug.
 */
package com.renrovo.common;

import android.os.Debug;

public class MemoryUsageLogger implements ILogger {

	private ILogger baseLogger;
	
	public MemoryUsageLogger(final ILogger ilogger) {
		this.baseLogger = ilogger;
	}
	
	@Override
	public int getLoggingLevel() {
		return this.baseLogger.getLoggingLevel();
	}

	@Override
	public void setLoggingLevel(final int level) {
		// do nothing
	}

	@Override
	public ILogger getLogger(final Object owner) {
		return new MemoryUsageLogger(this.baseLogger.getLogger(owner));
	}

	@Override
	public void d(final String msg) {
		// do nothing
	}

	@Override
	public void d(final String tag, final String msg) {
		this.baseLogger.debug(this.getMemoryString(msg));
	}

	@Override
	public void debug(final String msg) {
		this.baseLogger.debug(this.getMemoryString(msg));
	}

	@Override
	public void warning(final String msg) {
		this.baseLogger.warning(this.getMemoryString(msg));
	}

	@Override
	public void error(final String msg) {
		this.baseLogger.error(this.getMemoryString(msg));
	}

	@Override
	public void fail(final String msg) {
		this.baseLogger.fail(this.getMemoryString(msg));
	}

	@Override
	public void verbose(final String msg) {
		this.baseLogger.verbose(this.getMemoryString(msg));
	}

	@Override
	public void info(final String msg) {
		this.baseLogger.info(this.getMemoryString(msg));
	}
	
	private String getMemoryString(final String content) {
		int m1 = (int)(Runtime.getRuntime().totalMemory() / (long)1024);
		int m2 = (int)(Runtime.getRuntime().freeMemory() / (long)1024);
		int m3 = (int)(Debug.getNativeHeapAllocatedSize() / (long)1024);
		int m4 = (int)(Runtime.getRuntime().maxMemory() / (long)1024);
		// For example, a total of 8192 KB with 2048 KB free gives "U[6144KB/8192KB]". H is the
		// runtime maximum and N is the allocated native heap size.
		return "U[" + (m1 - m2) + "KB/" + m1 + "KB] H[" + m4 + "KB] N[" + m3 + "KB] - " + content;
	}
}
