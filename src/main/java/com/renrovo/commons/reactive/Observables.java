package com.renrovo.commons.reactive;

import com.renrovo.commons.common.INotifyPropertyChanged;

import java.util.concurrent.TimeUnit;

public class Observables {

	/**
	 * @return the source itself when it is an Observable already, otherwise an Observable over it
	 */
	public static <T> Observable<T> from(IObservable<T> source) {
		return source instanceof Observable ? (Observable<T>) source : new Observable<T>(source);
	}

	/**
	 * @return the names of the properties that change on the source
	 */
	public static Observable<String> from(INotifyPropertyChanged source) {
		return from(source.onPropertyChanged());
	}

	/**
	 * @return an Observable over the source that hides what the source is (e.g. a subject)
	 */
	public static <T> Observable<T> asObservable(IObservable<T> source) {
		return new Observable<T>(source);
	}

	/**
	 * Emits 0, 1, 2, ... on the scheduler: the first at once, then one each period.
	 */
	public static Observable<Long> every(long period, TimeUnit unit, IScheduler scheduler) {
		return interval(0, period, unit, scheduler);
	}

	/**
	 * Emits 0, 1, 2, ... on the scheduler: the first after delay, then one each period.
	 */
	public static Observable<Long> interval(final long delay, final long period, final TimeUnit unit, final IScheduler scheduler) {
		return new Observable<Long>(new IObservable<Long>() {
			@Override
			public IDisposable subscribe(final IObserver<Long> observer) {
				final Observable.Subscription subscription = new Observable.Subscription();
				subscription.set(scheduler.schedule(new Runnable() {
					private long tick;

					@Override
					public void run() {
						if (!subscription.isDisposed())
							observer.onNext(tick++);
					}
				}, delay, period, unit));
				return subscription;
			}
		});
	}

	/**
	 * Emits count values from start on, on the scheduler, then completes.
	 */
	public static Observable<Long> range(final long start, final long count, final IScheduler scheduler) {
		return new Observable<Long>(new IObservable<Long>() {
			@Override
			public IDisposable subscribe(final IObserver<Long> observer) {
				final Observable.Subscription subscription = new Observable.Subscription();
				subscription.set(scheduler.schedule(new Runnable() {
					@Override
					public void run() {
						for (long value = start; value < start + count; value++) {
							if (subscription.isDisposed())
								return;
							observer.onNext(value);
						}
						if (!subscription.isDisposed())
							observer.onCompleted();
					}
				}));
				return subscription;
			}
		});
	}
}
