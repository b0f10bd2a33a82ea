/*
 * Runs work through an Android Handler for the IScheduler interface: delays are converted to
 * milliseconds for postDelayed, and each returned IDisposable removes the posted runnable from the
 * handler's queue.
 */
package com.renrovo.commons.interactive;

import android.os.Handler;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IScheduler;

import java.util.concurrent.TimeUnit;

public class HandlerScheduler implements IScheduler 
{
	//handler
	protected Handler handler;

	//constructor
	public HandlerScheduler(Handler handler)
	{
		this.handler = handler;
	}

	//IScheduler
	public IDisposable schedule(final Runnable runnable)
	{
		return this.schedule(runnable, 0, TimeUnit.MILLISECONDS);
	}
	public IDisposable schedule(final Runnable runnable, long dueTime, TimeUnit unit)
	{
		this.handler.postDelayed(runnable, unit.toMillis(dueTime));
		return new IDisposable()
		{
			public void dispose()
			{
				handler.removeCallbacks(runnable);
			}
		};
	}
	@SuppressWarnings("UnusedDeclaration")
	public IDisposable schedule(final Runnable runnable, long dueTime, final long period, final TimeUnit unit)
	{
		// Only this wrapper is ever posted, so cancelling the repetition needs the returned
		// disposable; stop with the caller's runnable finds nothing queued.
		return this.schedule(new Runnable()
		{
			public void run()
			{
				runnable.run();
				// repost this wrapper so it keeps repeating and stays cancellable by dispose()
				schedule(this, period, unit);
			}
		}, dueTime, unit);
	}
	@SuppressWarnings("UnusedDeclaration")
	public long now()
	{
		// Wall-clock milliseconds, not the handler's uptime clock.
		return System.currentTimeMillis();
	}
	public void stop(Runnable runnable)
	{
		this.handler.removeCallbacks(runnable);
	}
	
}
