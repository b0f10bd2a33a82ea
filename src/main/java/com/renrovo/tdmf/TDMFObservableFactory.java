/*
 * Keeps one replaying subject per context string. observableFor creates a subject on first
 * request; publishTDMF with a location emits loading immediately, then retrieves the message on
 * the scheduler and emits ready or failed. A context must have been requested through
 * observableFor before publishing, or its data is dropped with a warning.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.tdmf.interfaces.IDataRetriever;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;

import java.util.HashMap;
import java.util.Map;

public class TDMFObservableFactory implements ITDMFObservableFactory, ITDMFPublisher, ILoggable {
	private Map<String, ISubject<TDMFData>> subjects;
	private IDataRetriever<TDMFMessage> tdmfRetriever;
	private IScheduler scheduler;
	private ILogger logger = NullLogger.instance;

	public TDMFObservableFactory(IDataRetriever<TDMFMessage> tdmfRetriever, IScheduler scheduler) {
		this.tdmfRetriever = tdmfRetriever;
		this.scheduler = scheduler;
		subjects = new HashMap<String, ISubject<TDMFData>>();
	}

	@Override
	public IObservable<TDMFData> observableFor(String context) {
		// A replay size of 1 gives a late subscriber only the latest state, such as loading or
		// ready.
		if (!subjects.containsKey(context))
			subjects.put(context, new ReplaySubject<TDMFData>(1));

		return subjects.get(context);
	}

	@Override
	public void publishTDMF(final String context, final String location) {

		
		// Published before the retrieval is scheduled, so subscribers see loading before the
		// result.
		publishTDMF(context, TDMFData.loading);
		scheduler.schedule(new Runnable() {			
			@Override
			public void run() {
				Exceptional<TDMFMessage> message = tdmfRetriever.retrieve(location);
				// The retriever must return a non-null Exceptional; a missing value is reported as
				// failed together with its exception.
				if (message.hasValue()) {
					logger.debug("Sending message for context " + context);
					publishTDMF(context, TDMFData.ready(message.value()));
				} else {
					logger.error("Failed to retrieve message for context " + context + " with error "+ message.exception());
					publishTDMF(context, TDMFData.failed);
				}
					
			}
		});
	}

	@Override
	public void publishTDMF(String context, TDMFData data) {
		// Publishing never creates a subject; only observableFor does.
		if (!subjects.containsKey(context))
			logger.warning("Context " + context + " does not exist.");
		else {
			ISubject<TDMFData> subject = subjects.get(context);
			subject.onNext(data);
		}
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}

}
