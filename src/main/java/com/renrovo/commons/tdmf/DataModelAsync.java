/*
 * Loads a message through a factory off the calling thread, in two styles. In the reactive style,
 * execute runs fromUrl on ThreadPoolScheduler and hands the result to the listener through a
 * scheduler bound to an Android Handler. In the future style, loadAsync submits fromUrl to one
 * shared single-thread pool and wraps the future in a Result. In the reactive style, a failed load
 * reaches the listener as null.
 */
package com.renrovo.commons.tdmf;

import android.os.Handler;

import com.renrovo.commons.interactive.HandlerScheduler;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DataModelAsync implements IMessageLoader {

	/**
	 * new Handler() binds to the Looper of the thread that first initializes this class, so
	 * listener callbacks run on that thread. Initialization on a thread without a Looper throws.
	 */
	private static final IScheduler notificationScheduler = new HandlerScheduler(new Handler());

	private ITDMFMessageFactory mFactory;
	private String mUrl;

	/**
	 * Shared by all instances and limited to one thread, so loadAsync calls run one after another
	 * in submission order.
	 */
	private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);

	/**
	 * Leaves mUrl null, so the no-url execute and loadAsync overloads pass null to the factory.
	 */
	public DataModelAsync (ITDMFMessageFactory factory) {
		this.mFactory = factory;
	}

	public DataModelAsync (ITDMFMessageFactory factory, String url) {
		this.mUrl = url;
		this.mFactory = factory;
	}

	/**
	 * Same pipeline as execute(url, loader) but uses the url given at construction and drops the
	 * subscription handle.
	 */
	public void execute (final IMessageLoadedListener loader) {

		// The Long coming from range is ignored. Each value it delivers only triggers a fromUrl
		// call.
		Observables.range(0L, 1L, ThreadPoolScheduler.instance).select(new Func<Long, TDMFMessage>() {

			@Override
			public TDMFMessage invoke (Long obj) {
				TDMFMessage dm = null;
				// Exceptions from the factory are swallowed here, so onError is not reached by
				// them and the listener gets null.
				try {
					dm = mFactory.fromUrl(mUrl);
				} catch (Exception e) {
				}
				return dm;
			}
		}).subscribe(new IObserver<TDMFMessage>() {

			@Override
			public void onNext (final TDMFMessage obj) {
				// Moves the callback from the worker thread to the Handler's thread before calling
				// the listener.
				notificationScheduler.schedule(new Runnable() {

					@Override
					public void run () {
						loader.onMessageLoaded(obj);
					}
				});
			}

			@Override
			public void onError (Exception error) {
			}

			@Override
			public void onCompleted () {

			}
		});
	}

	/**
	 * Exceptions thrown by fromUrl stay inside the future, and Result.get turns them into a logged
	 * null.
	 */
	@Override
	public Result<TDMFMessage> loadAsync (final String url) {

		return Result.fromFuture(pool.submit(new Callable<TDMFMessage>() {

			@Override
			public TDMFMessage call () throws Exception {
				TDMFMessage result = mFactory.fromUrl(url);
				return result;
			}

		}));
	}
	
	public Result<TDMFMessage> loadAsync () {
		return loadAsync(mUrl);
	}

	/**
	 * Returns the subscription so the caller can dispose of it before the listener is called.
	 */
	@Override
	public IDisposable execute (final String url, final IMessageLoadedListener loader) {

		return Observables.range(0L, 1L, ThreadPoolScheduler.instance)
				.select(new Func<Long, TDMFMessage>() {

					@Override
					public TDMFMessage invoke (Long obj) {
						TDMFMessage result = null;
						try {
							result = mFactory.fromUrl(url);
						} catch (Exception e) {
						}
						return result;
					}
				})
				.subscribe(new IObserver<TDMFMessage>() {

					@Override
					public void onNext (final TDMFMessage obj) {
						notificationScheduler.schedule(new Runnable() {

							@Override
							public void run () {
								loader.onMessageLoaded(obj);
							}
						});
					}

					@Override
					public void onError (Exception error) {

					}

					@Override
					public void onCompleted () {

					}
				});
	}

}
