package com.renrovo.commons.interactive;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the actions on the main (UI) thread, posted to its Looper.
 */
public class UiThreadScheduler extends HandlerScheduler
{
	public static final UiThreadScheduler instance = new UiThreadScheduler();

	//constructor
	private UiThreadScheduler()
	{
		super(new Handler(Looper.getMainLooper()));
	}
}
