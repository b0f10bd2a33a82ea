/*
 * Shows and hides one cue view layered on top of rootView; both requests are scheduled through
 * UiThreadScheduler, so the view work runs there rather than on the caller's thread.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

public class VisualCueService implements IVisualCueService, IDisposable {
	
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private Activity activity;
	@IInjector.Inject
	private IViewBinder viewBinder;
	@IInjector.Inject
	private ModuleDivaConfig config;
	
	@IInjector.Inject
	private ViewGroup rootView;
	
	/**
	 * The cue on screen, or null; it stops a second show from stacking views and a hide from
	 * acting when nothing is shown.
	 */
	private View current;
	
	@IInjector.InjectCompleted
	@SuppressWarnings("unused")
	protected void created() {
	}
	
	@Override
	public void showCue() {
		UiThreadScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {
				createLoader();				
			}
		});
	}

	@Override
	public void hideCue() {
		UiThreadScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {
				destroyLoader();				
			}
		});
	}
	
	@Override
	public void dispose() {
	}
	
	/**
	 * Inflates config.visualCueLayoutId through the binder with a new Object as second argument,
	 * adds it to rootView and brings it in front of its siblings.
	 */
	private void createLoader() {
		if (current != null) return;
		current = viewBinder.inflate(context, new Object(), config.visualCueLayoutId, null);
        rootView.addView(current);
		current.bringToFront();
	}
	
	/**
	 * Bindings are cleared after the view is removed, and current is reset so the next show
	 * inflates a new view.
	 */
	private void destroyLoader() {
		if (current == null) return;
		rootView.removeView(current);
		viewBinder.clearBindingForViewAndChildren(current);
		current = null;
	}
}
