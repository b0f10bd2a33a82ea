/*
 * Drives frame-by-frame view animations on the UI thread. animate queues a request under a lock.
 * The animator then reschedules itself every sampleMillis while anything is queued or active. Each
 * run starts queued requests by fixing their end time from durationMillis. It advances active
 * requests with an eased completion value and ends and drops finished ones. Callbacks run outside
 * the lock on copies of the lists. dispose clears both lists and stops further runs.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.reactive.Func;
import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationListener;
import com.renrovo.core.interfaces.IViewAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Simple view animator
 */
public class ViewAnimator implements IViewAnimator, Runnable{

	/**
	 * Per-request state: the view, its animation, its easing and an optional listener, plus start
	 * and end times fixed when the request starts.
	 */
	private static class AnimationContext{
		private final View view;
		private final Func<Float, Float> easing;
		private final IViewAnimation animation;
		private final IViewAnimationListener listener;
		
		private long startMillis;
		private long endMillis;
		
		public AnimationContext(View view, IViewAnimation animation, Func<Float, Float> easing, IViewAnimationListener listener){
			this.view = view;
			this.easing = easing;
			this.animation = animation;
			this.listener = listener;
		}
		
		public void doStart(int duration){
			startMillis = System.currentTimeMillis();
			// The duration comes from the animator when a run picks the request up, not from the
			// moment animate was called.
			endMillis = duration + startMillis;
			animation.onStartAnimate(view);
			
			if(listener!=null)
				listener.onStartAnimate(view);
		}
		
		public void doAnimate(){
			animation.onAnimate(view, getCompletion());
			
			if(listener!=null)
				listener.onAnimate(view, getCompletion());
		}

		public void doEnd() {
			animation.onEndAnimate(view);
			
			if(listener!=null)
				listener.onEndAnimate(view);
		}
		
		public boolean isFinished(){
			return System.currentTimeMillis() >= endMillis;
		}
		
		/**
		 * Elapsed time is clamped to the end time and divided by the duration before easing. With
		 * a 500 ms duration and 250 ms elapsed, easing receives 0.5. A zero duration returns 1
		 * directly and skips the division.
		 */
		private float getCompletion(){
			long currentMillis = System.currentTimeMillis();
			if(currentMillis > endMillis)
				currentMillis = endMillis;
			
			return startMillis == endMillis ? 1 : easing.invoke(((float)(currentMillis - startMillis))/((float)(endMillis - startMillis)));
		}
	}
	
	private int sampleMillis;
	private int durationMillis;
	private Object lock;
	private boolean disposed;
	private List<AnimationContext> startingAnimations;
	private List<AnimationContext> activeAnimations;
	
	public ViewAnimator(){
		// Defaults: a frame every 15 ms and 500 ms per animation.
		sampleMillis = 15;
		durationMillis = 500;
		
		lock = new Object();
		startingAnimations = new ArrayList<AnimationContext>();
		activeAnimations = new ArrayList<AnimationContext>();
	}
	
	public ViewAnimator(int sampleMillis, int durationMillis){
		// Chains to the default constructor so that the lock and lists exist.
		this();
		this.sampleMillis = sampleMillis;
		this.durationMillis = durationMillis;
	}
	
	@Override
	public void animate(View v, IViewAnimation animation) {
		animate(v, animation, ViewAnimatorUtils.Easings.quadraticInOut, null);
	}

	@Override
	public void animate(View v, IViewAnimation animation, IViewAnimationListener listener) {
		animate(v, animation, ViewAnimatorUtils.Easings.quadraticInOut, listener);
	}

	@Override
	public void animate(View v, IViewAnimation animation, Func<Float, Float> easing) {
		animate(v, animation, easing, null);
	}

	@Override
	public void animate(View v, IViewAnimation animation, Func<Float, Float> easing, IViewAnimationListener listener) {
		synchronized (lock) {
			// Queued requests are started by the next run on the UI scheduler.
			startingAnimations.add(new AnimationContext(v, animation, easing, listener));
		}
		scheduleIfNeeded();
	}

	@Override
	public void dispose() {
		synchronized (lock) {
			if(!disposed){
				// Once this is set, run exits on entry, so it stops rescheduling itself.
				disposed = true;
				startingAnimations.clear();
				activeAnimations.clear();
			}
		}
	}
	
	@Override
	public void run() {
		List<AnimationContext> starting = null, actives = null, toend = null;
		
		synchronized (lock) {
			if(disposed)
				return;
			
			// The lists are copied and the lock is released before callbacks run, so callbacks
			// execute without holding it.
			if(startingAnimations.size() > 0){
				starting = new ArrayList<AnimationContext>(startingAnimations);
				startingAnimations.clear();
			}
			
			if(activeAnimations.size() > 0)
				actives = new ArrayList<AnimationContext>(activeAnimations);
		}
		
		// Newly started requests join the active list only at the end of this run, so they get
		// their first onAnimate on the next run.
		if(starting!=null)
			for(AnimationContext c : starting)
				c.doStart(durationMillis);
		
		if(actives != null)
			for(AnimationContext c : actives)
			{
				c.doAnimate();
				// A finished request still gets its onAnimate this run before onEndAnimate.
				if(c.isFinished()){
					if(toend == null)
						toend = new ArrayList<AnimationContext>(); 
					toend.add(c);
					c.doEnd();
				}
			}
	
		synchronized (lock) {
			if(starting!=null)
				synchronized (lock) {
					activeAnimations.addAll(starting);
				}
			// removeAll compares contexts by identity, so other requests stay active.
			if(toend != null)
				activeAnimations.removeAll(toend);
		}
		
		if(starting!=null)
			starting.clear();
		if(toend != null)
			toend.clear();
		if(actives != null)
			actives.clear();
		
		// Schedules another run after sampleMillis while anything is queued or active. When both
		// lists are empty the loop stops until animate is called again.
		scheduleIfNeeded();
	}

	private void scheduleIfNeeded(){
		boolean toschedule;
		
		synchronized (lock) {
			if(startingAnimations.size() > 0 || activeAnimations.size() > 0)
				toschedule = true;
			else
				toschedule = false;
		}
		
		if(toschedule)
			UiThreadScheduler.instance.schedule(this, sampleMillis, TimeUnit.MILLISECONDS);
	}
}
