/*
 * Fetches server time from a set URL with HttpTextProvider and parses it with TimeServiceParser.
 * On the main thread, the request runs on an executor that created() makes after injection, so
 * main-thread calls need that step first. Failures fall back to the last HTTP request's remote
 * time or the local clock.
 */
package com.renrovo.core.interfaces;

import android.os.Looper;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpProvider;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.TimeServiceParser;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestTimeProvider implements ITimeProvider {

	private String timeServiceUrl;
	@IInjector.Inject
	IProductLogger logger;
	//Id of the main thread; server calls made on it are moved to the executor
	private int UIthreadID = (int) Looper.getMainLooper().getThread().getId();
	private ExecutorService executor;
	private HttpTextProvider provider;

	public RequestTimeProvider() {
		provider = new HttpTextProvider();
	}

	@Override
	public void setTimeServiceUrl(String timeServiceUrl) {
		this.timeServiceUrl = timeServiceUrl;
	}
	
	public long currentTimeMillis(){
		//If the current thread is the UI thread uses another thread
		if(Thread.currentThread().getId() == UIthreadID)
		{
			try {
				// get() blocks until the worker returns, so the request runs off the main thread
				// while the caller still waits for its result.
				return executor.submit(new Callable<Long>(){
					@Override
					public Long call() throws Exception {
						return getTimeFromServer();
					}
				}).get();
			} catch (InterruptedException | ExecutionException e) {
				// An interruption or a failure inside the task yields the local clock.
				return System.currentTimeMillis() ;
			}
		} else {
			return getTimeFromServer();
		}
	}	

	private long getTimeFromServer() {
		long time;
		TimeServiceParser timeParser = new TimeServiceParser();
		try {
			Exceptional<String> result = provider.getContent(this.timeServiceUrl);			
			// An empty result logs an error and returns the local clock without parsing.
			if (!result.hasValue())
			{
				logger.deliverLog(LoggingLevel.STANDARD, "Error on server time service call", "error", "Streamprotection");
				return System.currentTimeMillis();
			}
			
			String xmlData = result.value();	
	        // The parser yields seconds, and multiplying by 1000L gives milliseconds in long
	        // arithmetic; for example, 1500 seconds becomes 1500000.
	        time = timeParser.getTimeSecondsFromXml(xmlData) * 1000L;
			logger.deliverLog(LoggingLevel.STANDARD, "The server time service returned: "+time, "info", "Streamprotection");
		} catch (Exception e) {
			// Any exception while fetching or parsing falls back to the last HTTP request's remote
			// response time, which may be 0.
			time = HttpProvider.getLastRequestTimeInfo().remoteResponseTime;
		}
		
		// A zero from the parser or from the fallback means there is no usable time, so the local
		// clock is used.
		if (time == 0) time = System.currentTimeMillis();
		return time;
	}
		
	@IInjector.InjectCompleted
	protected void created() {
		executor = Executors.newCachedThreadPool();
	}


}
