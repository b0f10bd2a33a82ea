package com.renrovo.commons.interactive;

import android.os.Handler;
import android.os.Looper;

import com.renrovo.commons.reactive.Disposable;
import com.renrovo.commons.reactive.IDisposable;

/**
 * Runs an action at once when called on the handler's thread, otherwise posts it there.
 */
public class ImmediateThreadScheduler extends HandlerScheduler
{
	public static final ImmediateThreadScheduler mainInstance = new ImmediateThreadScheduler(new Handler(Looper.getMainLooper()));

	//constructor
	private ImmediateThreadScheduler(Handler handler)
	{
		super(handler);
	}

	//IScheduler
	@Override
	public IDisposable schedule(final Runnable runnable)
	{
		if (Looper.myLooper() != this.handler.getLooper())
			return super.schedule(runnable);

		runnable.run();
		return new Disposable();
	}
}
