/*
 * Runs actions at once, after a delay, or periodically. Each schedule call returns an IDisposable,
 * and now reports the scheduler's clock.
 */
package com.renrovo.commons.reactive;

import java.util.concurrent.TimeUnit;

public interface 	IScheduler {
	long now();
	IDisposable schedule(Runnable action);
	IDisposable schedule(Runnable action, long delay, TimeUnit timeUnit);
	IDisposable schedule(Runnable action, long dueTime, long period, TimeUnit timeUnit);
	void stop(Runnable action);
}
