/*
 * Reports viewing progress on a timer. start subscribes to an interval on the thread pool that,
 * unless all work is stopped, reads the cumulative view time from the shared video argument map
 * and derives the time watched since the previous tick. It then tracks a playback info event and
 * drops the derived key. lastTimeMillis carries the previous total between ticks and can be reset
 * by callers.
 */
package com.renrovo.analytics;

import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.SingletonDiva;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.ITimer;

import java.util.concurrent.TimeUnit;

public class AnalyticsVideoTimer implements ITimer {

	@IInjector.Inject
	private ILifeCycleManager mediator;
	@IInjector.Inject
	private ICollectorEventsVideo collectorEventsVideo;
	@IInjector.Inject
	private IAnalyticsEventTracker tracker;
	private boolean divaActive;
	private IDisposable timeSubscription;

	private int lastTimeMillis = 0;
	private int totalTimeView = 0;
	private int lastTimeView = 0;

	@IInjector.InjectCompleted
	protected void created() {

		// Created, Foreground and Buried mark the player active and Background marks it inactive;
		// any other state leaves the flag unchanged.
		mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {

			@Override
			public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {

				switch (newState) {
				case Created:
					divaActive = true;
					break;

				case Foreground:
					divaActive = true;
					break;

				case Buried:
					divaActive = true;
					break;

				case Background:
					divaActive = false;
					break;
				}

			}
		});
	}

	@Override
	public void start(final int frequency) {
		// Both the first delay and the period equal frequency in milliseconds; ticks are skipped
		// while SingletonDiva reports stopAll.
		timeSubscription = Observables
				.interval(frequency, frequency, TimeUnit.MILLISECONDS,
						ThreadPoolScheduler.instance)
				.where(new Func<Long, Boolean>() {
					@Override
					public Boolean invoke(Long obj) {
						return !SingletonDiva.isStopAll();
					}
				}).subscribe(new Observer<Long>() {

					@Override
					public void onNext(Long obj) {

						// The value is whatever the collector stored, which CollectorEventsVideo
						// writes in whole seconds; a missing or non-numeric entry makes parseInt
						// throw NumberFormatException.
						totalTimeView = Integer
								.parseInt((collectorEventsVideo
										.getEventVideoArguments().get(
												"video_total_time_view")));

						// Example: a previous total of 10 and a current total of 15 give a delta
						// of 5, and 15 becomes the new baseline.
						lastTimeView = totalTimeView - lastTimeMillis;

						lastTimeMillis = totalTimeView;

						collectorEventsVideo.updateEventVideoArguments(
								"video_last_time_view",
								Integer.toString(lastTimeView));

						tracker.track(new AnalyticsPayload(
								new AnalyticsCoreEvents.AnalyticsVideoPlaybackInfo(
										collectorEventsVideo
												.getEventVideoArguments(), false)));

						// Removing the key keeps the delta out of the shared map until the next
						// tick sets it again.
						collectorEventsVideo.getEventVideoArguments().remove(
								"video_last_time_view");
					}
				});

	}

	@Override
	public void stop() {
		if (timeSubscription != null) {
			timeSubscription.dispose();
			timeSubscription = null;
		}
	}

	@Override
	public void setLastTimeMillis(int lastTimeMillis) {
		this.lastTimeMillis = lastTimeMillis;
	}

	@Override
	public int getLastTimeMillis() {
		return this.lastTimeMillis;
	}

}
