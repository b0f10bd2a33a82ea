package com.renrovo.commons.reactive;

import java.util.LinkedList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A subject that keeps the last bufferSize values and replays them to each new observer
 * before the live ones. With a scheduler, each observer is notified on it.
 */
public class ReplaySubject<T> implements ISubject<T> {

	private final int bufferSize;
	private final IScheduler scheduler;
	private final LinkedList<T> buffer = new LinkedList<T>();
	private final List<IObserver<T>> observers = new CopyOnWriteArrayList<IObserver<T>>();
	private boolean completed;
	private Exception error;
	private boolean disposed;

	public ReplaySubject() {
		this(Integer.MAX_VALUE);
	}

	public ReplaySubject(int bufferSize) {
		this(bufferSize, null);
	}

	public ReplaySubject(int bufferSize, IScheduler scheduler) {
		this.bufferSize = bufferSize;
		this.scheduler = scheduler;
	}

	@Override
	public void onNext(T obj) {
		Iterator<IObserver<T>> targets;
		synchronized (this) {
			if (isStopped())
				return;
			buffer.addLast(obj);
			if (buffer.size() > bufferSize)
				buffer.removeFirst();
			targets = observers.iterator();
		}
		while (targets.hasNext())
			targets.next().onNext(obj);
	}

	@Override
	public void onError(Exception exc) {
		Iterator<IObserver<T>> targets;
		synchronized (this) {
			if (isStopped())
				return;
			error = exc;
			targets = observers.iterator();
			observers.clear();
		}
		while (targets.hasNext())
			targets.next().onError(exc);
	}

	@Override
	public void onCompleted() {
		Iterator<IObserver<T>> targets;
		synchronized (this) {
			if (isStopped())
				return;
			completed = true;
			targets = observers.iterator();
			observers.clear();
		}
		while (targets.hasNext())
			targets.next().onCompleted();
	}

	@Override
	public IDisposable subscribe(IObserver<T> observer) {
		final Observable.ScheduledObserver<T> scheduled = scheduler == null ? null : new Observable.ScheduledObserver<T>(observer, scheduler);
		final IObserver<T> target = scheduled == null ? observer : scheduled;
		synchronized (this) {
			if (disposed)
				return new Disposable();
			// replayed under the lock so that no live value can come before or between them
			for (T value : buffer)
				target.onNext(value);
			if (error != null)
				target.onError(error);
			else if (completed)
				target.onCompleted();
			else
				observers.add(target);
		}
		return new IDisposable() {
			@Override
			public void dispose() {
				observers.remove(target);
				if (scheduled != null)
					scheduled.dispose();
			}
		};
	}

	/**
	 * Drops all observers and the buffer; later notifications are ignored.
	 */
	@Override
	public synchronized void dispose() {
		disposed = true;
		observers.clear();
		buffer.clear();
	}

	private boolean isStopped() {
		return completed || error != null || disposed;
	}
}
