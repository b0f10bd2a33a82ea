package com.renrovo.commons.common;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Polls a path every interval (on the ThreadPoolScheduler, the first time at once) and emits
 * each parsed content to the observer. No poll is made while the diva is not active; a failed
 * download is logged and retried at the next poll. Once a value is not running, it is the last
 * one: polling stops and the observer completes. A parse failure goes to onError and stops too.
 */
public abstract class PollDataProvider<T> implements IObservable<T> {

	private final String path;
	private final long interval;
	private final TimeUnit unit;
	private final IContentProvider<String> provider;
	private final IParser<T> parser;
	private final IProductLogger logger;

	public PollDataProvider(String path, long interval, TimeUnit unit, IContentProvider<String> provider, IParser<T> parser, IProductLogger logger) {
		this.path = path;
		this.interval = interval;
		this.unit = unit;
		this.provider = provider;
		this.parser = parser;
		this.logger = logger;
	}

	/**
	 * @return whether polling goes on after this value
	 */
	public abstract boolean isRunning(T obj);

	/**
	 * @return whether polls are to be made now
	 */
	public abstract boolean divaIsActive();

	@Override
	public IDisposable subscribe(IObserver<T> observer) {
		Poll poll = new Poll(observer);
		poll.start();
		return poll;
	}

	private class Poll implements Runnable, IDisposable {
		private final IObserver<T> observer;
		private IDisposable scheduled;
		private boolean disposed;

		Poll(IObserver<T> observer) {
			this.observer = observer;
		}

		void start() {
			IDisposable polling = ThreadPoolScheduler.instance.schedule(this, 0, interval, unit);
			synchronized (this) {
				if (!disposed) {
					scheduled = polling;
					return;
				}
			}
			polling.dispose();
		}

		@Override
		public void run() {
			if (isDisposed() || !divaIsActive())
				return;

			Exceptional<String> content = provider.getContent(path);
			if (!content.hasValue()) {
				logger.deliverLog(LoggingLevel.DEBUG, "Polling " + path + " failed: " + content.exception(), "warning", "poll data provider");
				return;
			}

			T value;
			boolean running;
			try {
				value = parser.parse(content.value());
				running = isRunning(value);
			} catch (Exception exc) {
				dispose();
				observer.onError(exc);
				return;
			}

			if (isDisposed())
				return;
			observer.onNext(value);
			if (!running) {
				logger.deliverLog(LoggingLevel.DEBUG, "Polling " + path + " stopped: no longer running", "info", "poll data provider");
				dispose();
				observer.onCompleted();
			}
		}

		private synchronized boolean isDisposed() {
			return disposed;
		}

		@Override
		public void dispose() {
			IDisposable polling;
			synchronized (this) {
				disposed = true;
				polling = scheduled;
				scheduled = null;
			}
			if (polling != null)
				polling.dispose();
		}
	}
}
