/*
 * Loads the next page of data for a context on request. needsMoreData waits for the context's
 * first Ready state, fetches the URL named by the first item of its "others" section, and merges
 * the result with the combiner. It then publishes the outcome for the context through the
 * publisher. A Loading state is published before the fetch; a missing URL yields noMoreData and a
 * failed fetch yields TDMFData.failed.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.interfaces.IDataRetriever;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.ITDMFCombiner;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;

public class IncrementalDataProvider implements IIncrementalDataProvider, ILoggable {

	private final ITDMFObservableFactory observableFactory;
	private final IDataRetriever<TDMFMessage> othersRetriever;
	private final IScheduler scheduler;
	private final ITDMFPublisher publisher;
	private final ITDMFCombiner combiner;
	
	private ILogger logger;

	public IncrementalDataProvider(
			IScheduler scheduler,
			ITDMFCombiner combiner, 
			IDataRetriever<TDMFMessage> othersRetriever,
			ITDMFObservableFactory observableFactory, 
			ITDMFPublisher publisher) {
		this.scheduler = scheduler;
		this.logger = NullLogger.instance;
		this.combiner = combiner;
		
		this.othersRetriever = othersRetriever;
		this.observableFactory = observableFactory;
		this.publisher = publisher;
	}

	@Override
	public void needsMoreData(final String context) {
		
		// Only the first Ready value is taken, so each call fetches at most one page. Merging and
		// publishing run on the injected scheduler.
		Observables.from(observableFactory.observableFor(context))
			.observeOn(scheduler)
			.where(isReady())
			.take(1)
			.select(combineMessage(context))
			.take(1)
			.subscribe(publishMessage(context));
	}

	private Func<TDMFData, Boolean> isReady() {
		return new Func<TDMFData, Boolean>() {
			@Override
			public Boolean invoke(TDMFData data) {
				return data.getState() == TDMFData.State.Ready;
			}
		};
	}

	private Func<TDMFData, TDMFData> combineMessage(final String context) {
		return new Func<TDMFData, TDMFData>() {
			@Override
			public TDMFData invoke(TDMFData data) {
				
				final TDMFMessage first = data.getMessage();

				// An empty URI means no further page. The current message is then republished as
				// noMoreData without any fetch.
				final String othersUri = getOthersUri(first);
				if(othersUri.isEmpty()) {
					logger.debug("Context has no more data available.");
					return TDMFData.noMoreData(data.getMessage());
				}

				// Publishing Loading with the current message lets listeners show progress while
				// the fetch is running.
				publisher.publishTDMF(context, new TDMFData(TDMFData.State.Loading, data.getMessage()));

				// A missing value counts as failure, and the exception's message is logged. The
				// first message is then replaced by TDMFData.failed rather than kept.
				final Exceptional<TDMFMessage> retrieve = othersRetriever.retrieve(othersUri);
				if (!retrieve.hasValue()) {
					logger.warning("Context generated an error: " + retrieve.exception().getMessage());
					return TDMFData.failed;
				}

				final TDMFMessage msg = retrieve.value();
				// The combiner mutates first, so the message held in the incoming data is changed
				// too.
				return TDMFData.ready(combiner.combine(first, msg));
			}
		};
	}

	private IObserver<TDMFData> publishMessage(final String context) {
		return Observers.fromAction(new Action<TDMFData>() {
			@Override
			public void invoke(TDMFData data) {
				logger.debug("Publishing new data for context " + context);
				publisher.publishTDMF(context, data);
			}
		});
	}

	private String getOthersUri(TDMFMessage message) {
		final Section others = message.getSection("others");
		// Section.empty is compared by reference. A missing section or one with no items gives "",
		// otherwise the first item's Url is returned.
		return others == Section.empty || others.Items.length == 0 ? "" : others.Items[0].Url;
	}

	@Override
	public void setLogger(ILogger log) {
		logger = log.getLogger(this);
	}
}
