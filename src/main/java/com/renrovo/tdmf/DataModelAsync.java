/*
 * Loads TDMF messages from a URL through a message factory away from the calling thread. The two
 * execute methods run the factory on ThreadPoolScheduler and post the result to the listener
 * through a Handler-backed scheduler. loadAsync instead submits the work to a single-thread pool
 * and wraps the resulting Future in a Result. The no-argument execute and loadAsync use the URL
 * given to the constructor, which the one-argument constructor leaves null.
 */
package com.renrovo.tdmf;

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

    private ITDMFMessageFactory mFactory;
    private String mUrl;
    
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, and every
     * listener callback is posted to that thread.
     */
    private static final IScheduler notificationScheduler =  new HandlerScheduler(new Handler());
    /**
     * A single worker thread, shared by all instances, so loadAsync calls run one at a time in the
     * order they were submitted.
     */
    private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);

    public DataModelAsync(ITDMFMessageFactory factory) {
        mFactory = factory;
    }

    public DataModelAsync(ITDMFMessageFactory factory, String url) {
        mUrl = url;
        mFactory = factory;

    }

    public void execute(final IMessageLoadedListener loader) {
        // The range observable is used only to run the select function on ThreadPoolScheduler,
        // where the factory call is made.
        Observables.range(0L, 1L, ThreadPoolScheduler.instance)
                .select(new Func<Long, TDMFMessage>() {
                    @Override
                    public TDMFMessage invoke(Long obj) {
                        TDMFMessage res = null;
                        try {
                            // Any failure in the factory becomes null, so the listener receives
                            // null instead of an error, and onError is never reached from here.
                            res = mFactory.fromUrl(mUrl);
                        } catch (Exception e) {
                            res = null;
                        }
                        return res;
                    }
                }).subscribe(new IObserver<TDMFMessage>() {
                    @Override
                    public void onNext(final TDMFMessage obj) {
                    	// Posts the callback to the handler's thread instead of calling the
                    	// listener on the worker thread.
                    	notificationScheduler.schedule(new Runnable() {
							@Override
							public void run() {
								loader.onMessageLoaded(obj);
							}
						});
                        
                    }

                    @Override
                    public void onError(Exception exc) {
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }
    
    @Override
    public Result<TDMFMessage> loadAsync(final String url) {
    	// Unlike execute, exceptions from fromUrl are not caught here; they stay captured in the
    	// submitted Future.
    	return Result.fromFuture(pool.submit(new Callable<TDMFMessage>() {
			@Override
			public TDMFMessage call() throws Exception {
				TDMFMessage res;
                res = mFactory.fromUrl(url);
                return res;
			}
		}));
    }

    public Result<TDMFMessage> loadAsync() {
    	return loadAsync(mUrl);
    }

	/**
	 * Same flow as execute(listener), but with an explicit URL, and it returns the subscription so
	 * the caller can keep hold of it.
	 */
	@Override
	public IDisposable execute(final String url, final IMessageLoadedListener loader) {
		return Observables.range(0L, 1L, ThreadPoolScheduler.instance)
                .select(new Func<Long, TDMFMessage>() {
                    @Override
                    public TDMFMessage invoke(Long obj) {
                        TDMFMessage res = null;
                        try {
                            res = mFactory.fromUrl(url);
                        } catch (Exception e) {
                            res = null;
                        }
                        return res;
                    }
                }).subscribe(new IObserver<TDMFMessage>() {
                    @Override
                    public void onNext(final TDMFMessage obj) {
                    	notificationScheduler.schedule(new Runnable() {
							@Override
							public void run() {
								loader.onMessageLoaded(obj);
							}
						});
                        
                    }

                    @Override
                    public void onError(Exception exc) {
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
	}

}
