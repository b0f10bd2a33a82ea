/*
 * Runs actions at once, after a delay or periodically, each returning a disposable handle; now
 * reports the scheduler's current time.
 */
package com.renrovo.reactive;

import java.util.concurrent.TimeUnit;

public interface IScheduler {
	public long now();
	
	public IDisposable schedule(final Runnable action);
	public IDisposable schedule(final Runnable action, long delay, TimeUnit unit);
	public IDisposable schedule(final Runnable action, long dueTime, long period, TimeUnit unit);
}
