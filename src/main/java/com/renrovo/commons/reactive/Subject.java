/*
 * Broadcasts values to its current observers until it completes, fails or is disposed, after which
 * notifications are dropped. The stop flags are read and set under the subject's lock. The
 * observer list is copy-on-write, so a notification loop walks a snapshot while observers
 * subscribe or leave meanwhile.
 */
package com.renrovo.commons.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards every notification to the observers subscribed at that time.
 * Observers subscribing after completion or error get that notification at once.
 */
public class Subject<T> implements ISubject<T> {

	private final List<IObserver<T>> observers = new CopyOnWriteArrayList<IObserver<T>>();
	private boolean completed;
	private Exception error;
	private boolean disposed;

	@Override
	public void onNext(T obj) {
		if (isStopped())
			return;
		for (IObserver<T> observer : observers)
			observer.onNext(obj);
	}

	@Override
	public void onError(Exception exc) {
		synchronized (this) {
			if (isStopped())
				return;
			error = exc;
		}
		for (IObserver<T> observer : observers)
			observer.onError(exc);
		observers.clear();
	}

	@Override
	public void onCompleted() {
		synchronized (this) {
			if (isStopped())
				return;
			completed = true;
		}
		for (IObserver<T> observer : observers)
			observer.onCompleted();
		observers.clear();
	}

	@Override
	public IDisposable subscribe(final IObserver<T> observer) {
		synchronized (this) {
			if (!isStopped()) {
				observers.add(observer);
				return new IDisposable() {
					@Override
					public void dispose() {
						observers.remove(observer);
					}
				};
			}
		}
		// A stopped subject registers nothing: a late observer gets the stored error or
		// completion, and one arriving after dispose gets neither.
		if (error != null)
			observer.onError(error);
		else if (completed)
			observer.onCompleted();
		return new Disposable();
	}

	/**
	 * Drops all observers; later notifications are ignored.
	 */
	@Override
	public void dispose() {
		synchronized (this) {
			disposed = true;
		}
		observers.clear();
	}

	private synchronized boolean isStopped() {
		return completed || error != null || disposed;
	}
}
