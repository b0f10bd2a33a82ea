package com.renrovo.commons.reactive;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An IObservable with the query operators. Each subscription runs its own chain;
 * disposing it unsubscribes from the sources and cancels the scheduled work.
 * An exception thrown by a function given to an operator goes to onError downstream.
 */
public class Observable<T> implements IObservable<T> {

	private final IObservable<T> source;

	Observable(IObservable<T> source) {
		this.source = source;
	}

	@Override
	public IDisposable subscribe(IObserver<T> observer) {
		return source.subscribe(observer);
	}

	public <R> Observable<R> select(final Func<T, R> selector) {
		return new Observable<R>(new IObservable<R>() {
			@Override
			public IDisposable subscribe(IObserver<R> observer) {
				return run(new Sink<T, R>(observer) {
					@Override
					public void onNext(T value) {
						if (isStopped())
							return;
						R result;
						try {
							result = selector.invoke(value);
						} catch (Exception exc) {
							fail(exc);
							return;
						}
						downstream.onNext(result);
					}
				});
			}
		});
	}

	public Observable<T> where(final Func<T, Boolean> predicate) {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				return run(new Sink<T, T>(observer) {
					@Override
					public void onNext(T value) {
						if (isStopped())
							return;
						boolean passes;
						try {
							passes = predicate.invoke(value);
						} catch (Exception exc) {
							fail(exc);
							return;
						}
						if (passes)
							downstream.onNext(value);
					}
				});
			}
		});
	}

	/**
	 * Delivers the notifications through the scheduler, one at a time and in order.
	 */
	public Observable<T> observeOn(final IScheduler scheduler) {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				ScheduledObserver<T> scheduled = new ScheduledObserver<T>(observer, scheduler);
				return new CompositeDisposable(source.subscribe(scheduled), scheduled);
			}
		});
	}

	/**
	 * Drops each value equal to the one before it.
	 */
	public Observable<T> distinctUntilChanged() {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				return run(new Sink<T, T>(observer) {
					private boolean hasLast;
					private T last;

					@Override
					public void onNext(T value) {
						if (isStopped())
							return;
						boolean same;
						try {
							same = hasLast && (last == null ? value == null : last.equals(value));
						} catch (Exception exc) {
							fail(exc);
							return;
						}
						hasLast = true;
						last = value;
						if (!same)
							downstream.onNext(value);
					}
				});
			}
		});
	}

	/**
	 * Passes the first count values, then completes and unsubscribes.
	 */
	public Observable<T> take(final int count) {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				return run(new Sink<T, T>(observer) {
					private int remaining = count;

					@Override
					public void onNext(T value) {
						if (isStopped() || remaining <= 0)
							return;
						remaining--;
						downstream.onNext(value);
						if (remaining == 0)
							complete();
					}
				});
			}
		});
	}

	/**
	 * Passes values while the predicate holds; the first value for which it is false
	 * is passed too, then the sequence completes and unsubscribes.
	 */
	public Observable<T> takeUntil(final Predicate<T> predicate) {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				return run(new Sink<T, T>(observer) {
					@Override
					public void onNext(T value) {
						if (isStopped())
							return;
						boolean goesOn;
						try {
							goesOn = predicate.invoke(value);
						} catch (Exception exc) {
							fail(exc);
							return;
						}
						downstream.onNext(value);
						if (!goesOn)
							complete();
					}
				});
			}
		});
	}

	/**
	 * Once both sequences have a value, emits the pair of their latest values
	 * each time either of them emits. Completes when both have completed.
	 */
	public <U> Observable<Tuple.Pair<T, U>> combineLatest(final IObservable<U> other) {
		return new Observable<Tuple.Pair<T, U>>(new IObservable<Tuple.Pair<T, U>>() {
			@Override
			public IDisposable subscribe(IObserver<Tuple.Pair<T, U>> observer) {
				CombineLatest<T, U> sink = new CombineLatest<T, U>(observer);
				sink.upstream.set(new CompositeDisposable(source.subscribe(sink), other.subscribe(sink.secondObserver)));
				return sink;
			}
		});
	}

	/**
	 * Emits the values of both sequences; completes when both have completed.
	 */
	public Observable<T> merge(final IObservable<T> other) {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				Sink<T, T> sink = new Sink<T, T>(observer) {
					private int completed;

					@Override
					public synchronized void onNext(T value) {
						if (!isStopped())
							downstream.onNext(value);
					}

					@Override
					public synchronized void onCompleted() {
						if (++completed == 2)
							complete();
					}
				};
				sink.upstream.set(new CompositeDisposable(source.subscribe(sink), other.subscribe(sink)));
				return sink;
			}
		});
	}

	public Observable<T> startWith(final T value) {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				observer.onNext(value);
				return source.subscribe(observer);
			}
		});
	}

	public Observable<T> throttle(long dueTime, TimeUnit unit) {
		return throttle(false, dueTime, unit);
	}

	/**
	 * Emits at most one value per dueTime: a value arriving while no window is open passes
	 * at once and opens a window; the values arriving within the window are dropped but the
	 * last, which is emitted when the window closes (and opens a new one).
	 * With startSuspending, the first value waits for a window too.
	 * Windows are timed on the ThreadPoolScheduler.
	 */
	public Observable<T> throttle(final boolean startSuspending, final long dueTime, final TimeUnit unit) {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				return run(new Throttle<T>(observer, startSuspending, dueTime, unit));
			}
		});
	}

	public Connectable<T> replay(int bufferSize) {
		return multicast(new ReplaySubject<T>(bufferSize));
	}

	public Connectable<T> replay(int bufferSize, IScheduler scheduler) {
		return multicast(new ReplaySubject<T>(bufferSize, scheduler));
	}

	public Connectable<T> multicast(ISubject<T> subject) {
		return new Connectable<T>(this, subject);
	}

	/**
	 * Passes values and errors, but not the completion.
	 */
	public Observable<T> noPropagateComplete() {
		return new Observable<T>(new IObservable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				return run(new Sink<T, T>(observer) {
					@Override
					public void onNext(T value) {
						if (!isStopped())
							downstream.onNext(value);
					}

					@Override
					public void onCompleted() {
					}
				});
			}
		});
	}

	/**
	 * Maps each value to a sequence and emits the values of the latest one only:
	 * a new value unsubscribes from the sequence of the value before.
	 */
	public <R> Observable<R> flatten(final Func<T, IObservable<R>> selector) {
		return new Observable<R>(new IObservable<R>() {
			@Override
			public IDisposable subscribe(IObserver<R> observer) {
				return run(new Switch<T, R>(observer, selector));
			}
		});
	}

	private <R> IDisposable run(Sink<T, R> sink) {
		sink.upstream.set(source.subscribe(sink));
		return sink;
	}

	/**
	 * The result of replay and multicast: connect subscribes the subject to the source.
	 */
	public static class Connectable<T> {
		private final IObservable<T> source;
		private final ISubject<T> subject;
		private IDisposable connection;
		private IDisposable sharedConnection;
		private int count;

		Connectable(IObservable<T> source, ISubject<T> subject) {
			this.source = source;
			this.subject = subject;
		}

		/**
		 * Subscribes the subject to the source, unless already connected.
		 * @return disposable object that disconnects them
		 */
		public synchronized IDisposable connect() {
			if (connection == null) {
				final Subscription subscription = new Subscription();
				connection = new IDisposable() {
					@Override
					public void dispose() {
						synchronized (Connectable.this) {
							if (connection == this)
								connection = null;
						}
						subscription.dispose();
					}
				};
				subscription.set(source.subscribe(subject));
			}
			return connection;
		}

		/**
		 * Connects on the first subscription and disconnects when the last one is disposed.
		 */
		public Observable<T> refCount() {
			return new Observable<T>(new IObservable<T>() {
				@Override
				public IDisposable subscribe(IObserver<T> observer) {
					final IDisposable subscription = subject.subscribe(observer);
					synchronized (Connectable.this) {
						if (++count == 1)
							sharedConnection = connect();
					}
					return new IDisposable() {
						private boolean disposed;

						@Override
						public void dispose() {
							synchronized (Connectable.this) {
								if (disposed)
									return;
								disposed = true;
								subscription.dispose();
								if (--count == 0)
									sharedConnection.dispose();
							}
						}
					};
				}
			});
		}
	}

	/**
	 * Holds one disposable; setting another disposes the one before, and once
	 * disposed, anything set is disposed at once.
	 */
	static class Subscription implements IDisposable {
		private IDisposable current;
		private boolean disposed;

		synchronized boolean isDisposed() {
			return disposed;
		}

		void set(IDisposable next) {
			IDisposable previous;
			synchronized (this) {
				if (disposed) {
					previous = next;
				} else {
					previous = current;
					current = next;
				}
			}
			if (previous != null)
				previous.dispose();
		}

		@Override
		public void dispose() {
			IDisposable previous;
			synchronized (this) {
				if (disposed)
					return;
				disposed = true;
				previous = current;
				current = null;
			}
			if (previous != null)
				previous.dispose();
		}
	}

	/**
	 * The observer an operator subscribes to its source with, one per subscription.
	 * After the first terminal notification it ignores the rest and unsubscribes.
	 */
	private abstract static class Sink<T, R> implements IObserver<T>, IDisposable {
		protected final IObserver<R> downstream;
		final Subscription upstream = new Subscription();
		private volatile boolean stopped;

		Sink(IObserver<R> downstream) {
			this.downstream = downstream;
		}

		protected boolean isStopped() {
			return stopped;
		}

		@Override
		public void onError(Exception exc) {
			fail(exc);
		}

		@Override
		public void onCompleted() {
			complete();
		}

		protected void fail(Exception exc) {
			if (stop())
				downstream.onError(exc);
		}

		protected void complete() {
			if (stop())
				downstream.onCompleted();
		}

		private boolean stop() {
			synchronized (this) {
				if (stopped)
					return false;
				stopped = true;
			}
			dispose();
			return true;
		}

		@Override
		public void dispose() {
			stopped = true;
			upstream.dispose();
		}
	}

	private static class CombineLatest<T, U> extends Sink<T, Tuple.Pair<T, U>> {
		private T first;
		private U second;
		private boolean hasFirst;
		private boolean hasSecond;
		private int completed;

		final IObserver<U> secondObserver = new IObserver<U>() {
			@Override
			public void onNext(U value) {
				synchronized (CombineLatest.this) {
					second = value;
					hasSecond = true;
					emit();
				}
			}

			@Override
			public void onError(Exception exc) {
				fail(exc);
			}

			@Override
			public void onCompleted() {
				completeOne();
			}
		};

		CombineLatest(IObserver<Tuple.Pair<T, U>> downstream) {
			super(downstream);
		}

		@Override
		public synchronized void onNext(T value) {
			first = value;
			hasFirst = true;
			emit();
		}

		@Override
		public void onCompleted() {
			completeOne();
		}

		private synchronized void completeOne() {
			if (++completed == 2)
				complete();
		}

		private void emit() {
			if (!isStopped() && hasFirst && hasSecond)
				downstream.onNext(new Tuple.Pair<T, U>(first, second));
		}
	}

	private static class Throttle<T> extends Sink<T, T> implements Runnable {
		private final long dueTime;
		private final TimeUnit unit;
		private final Subscription window = new Subscription();
		private boolean open;
		private boolean windowRunning;
		private boolean hasPending;
		private T pending;

		Throttle(IObserver<T> downstream, boolean startSuspending, long dueTime, TimeUnit unit) {
			super(downstream);
			this.open = !startSuspending;
			this.dueTime = dueTime;
			this.unit = unit;
		}

		@Override
		public synchronized void onNext(T value) {
			if (isStopped())
				return;
			if (open && !windowRunning) {
				downstream.onNext(value);
			} else {
				pending = value;
				hasPending = true;
			}
			if (!windowRunning)
				openWindow();
		}

		@Override
		public synchronized void onCompleted() {
			if (!isStopped() && hasPending) {
				hasPending = false;
				downstream.onNext(pending);
			}
			complete();
		}

		// the window closes
		@Override
		public synchronized void run() {
			if (isStopped())
				return;
			windowRunning = false;
			if (hasPending) {
				T value = pending;
				hasPending = false;
				pending = null;
				downstream.onNext(value);
				openWindow();
			} else {
				open = true;
			}
		}

		private void openWindow() {
			windowRunning = true;
			window.set(ThreadPoolScheduler.instance.schedule(this, dueTime, unit));
		}

		@Override
		public void dispose() {
			super.dispose();
			window.dispose();
		}
	}

	private static class Switch<T, R> extends Sink<T, R> {
		private final Func<T, IObservable<R>> selector;
		private final Subscription inner = new Subscription();
		private long latest;
		private boolean outerCompleted;
		private boolean innerCompleted = true;

		Switch(IObserver<R> downstream, Func<T, IObservable<R>> selector) {
			super(downstream);
			this.selector = selector;
		}

		@Override
		public void onNext(T value) {
			if (isStopped())
				return;
			IObservable<R> next;
			try {
				next = selector.invoke(value);
			} catch (Exception exc) {
				fail(exc);
				return;
			}
			final long id;
			synchronized (this) {
				id = ++latest;
				innerCompleted = false;
			}
			inner.set(next.subscribe(new IObserver<R>() {
				@Override
				public void onNext(R value) {
					synchronized (Switch.this) {
						if (id == latest && !isStopped())
							downstream.onNext(value);
					}
				}

				@Override
				public void onError(Exception exc) {
					synchronized (Switch.this) {
						if (id == latest)
							fail(exc);
					}
				}

				@Override
				public void onCompleted() {
					synchronized (Switch.this) {
						if (id == latest) {
							innerCompleted = true;
							if (outerCompleted)
								complete();
						}
					}
				}
			}));
		}

		@Override
		public synchronized void onCompleted() {
			outerCompleted = true;
			if (innerCompleted)
				complete();
		}

		@Override
		public void dispose() {
			super.dispose();
			inner.dispose();
		}
	}

	/**
	 * Queues the notifications and delivers them through the scheduler, in order,
	 * with one piece of scheduled work at a time.
	 */
	static class ScheduledObserver<T> implements IObserver<T>, IDisposable, Runnable {
		private final IObserver<T> observer;
		private final IScheduler scheduler;
		private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();
		private final AtomicInteger queued = new AtomicInteger();
		private volatile IDisposable work;
		private volatile boolean disposed;

		ScheduledObserver(IObserver<T> observer, IScheduler scheduler) {
			this.observer = observer;
			this.scheduler = scheduler;
		}

		@Override
		public void onNext(final T obj) {
			enqueue(new Runnable() {
				@Override
				public void run() {
					observer.onNext(obj);
				}
			});
		}

		@Override
		public void onError(final Exception exc) {
			enqueue(new Runnable() {
				@Override
				public void run() {
					observer.onError(exc);
				}
			});
		}

		@Override
		public void onCompleted() {
			enqueue(new Runnable() {
				@Override
				public void run() {
					observer.onCompleted();
				}
			});
		}

		private void enqueue(Runnable notification) {
			if (disposed)
				return;
			queue.offer(notification);
			if (queued.getAndIncrement() == 0)
				work = scheduler.schedule(this);
		}

		@Override
		public void run() {
			do {
				Runnable notification = queue.poll();
				if (!disposed)
					notification.run();
			} while (queued.decrementAndGet() != 0);
		}

		@Override
		public void dispose() {
			disposed = true;
			IDisposable current = work;
			if (current != null)
				current.dispose();
		}
	}
}
