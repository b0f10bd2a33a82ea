/*
 * Wraps a Future so callers get its value with one blocking call; on any exception, get logs the
 * message and returns null.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;

import java.util.concurrent.Future;

public class Result<T> implements ILoggable {
	private ILogger logger = NullLogger.instance;
	private Future<T> future;

	public Result(Future<T> future) {
		this.future = future;
	}

	public T get() {
		T result = null;
		try {
			result = future.get();
		} catch(Exception e) {
			// Interruption, cancellation and task failure all end here, so a null result may mean
			// failure or a null value.
			logger.error("Error while retrieving result: "+ e.getMessage());
		}
		return result;
	}

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

	public static <T1> Result<T1> fromFuture(Future<T1> future) {
		return new Result<T1>(future);
	}
}
