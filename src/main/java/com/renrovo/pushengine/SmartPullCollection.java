/*
 * Keeps a keyed in-memory collection in step with a remote versioned source, driven by Sentinel
 * notifications from the observable given to the constructor. The first valid sentinel loads a
 * full snapshot, or every fragment from version 0 if no snapshot comes back. Each later sentinel
 * pulls the numbered fragments between the last applied version and the sentinel's version.
 * Fragment events change the ConcurrentHashMap and are republished as CollectionEvents through a
 * subject that callers reach via subscribe, while iteration reads the map directly. Errors and
 * completion from the sentinel stream are passed on to subscribers.
 */
package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartPullCollection<T> implements IPushCollection<T>, IDisposable, IObserver<Sentinel> {
	private ILogger logger = NullLogger.instance;
	
	private Map<String, T> items;
	/**
	 * Last version applied to items; -1 means nothing has been loaded yet, which makes the next
	 * sentinel go for a full snapshot.
	 */
	private long progressive = -1;

	private ISubject<CollectionEvent<T>> collectionChanged;
	private IDisposable subscription;
	private IRetrievable<Full<T>> fullRetriever;
	private IRetrievable<Fragment<T>> fragmentRetriever;
	
	public SmartPullCollection(IObservable<Sentinel> sentinels,
								IRetrievable<Full<T>> fullRetriever,
								IRetrievable<Fragment<T>> fragmentRetriever) {
		this.fullRetriever = fullRetriever;
		this.fragmentRetriever = fragmentRetriever;
		
		this.items = new ConcurrentHashMap<String, T>();
		this.collectionChanged = new Subject<CollectionEvent<T>>();
		// Subscribing last means the map and subject already exist before any sentinel can reach
		// onNext.
		this.subscription = sentinels.subscribe(this);
	}
	
	public SmartPullCollection(IObservable<Sentinel> sentinels,
			IRetrievable<Full<T>> fullRetriever,
			IRetrievable<Fragment<T>> fragmentRetriever,
			ILogger logger) {
		this(sentinels, fullRetriever, fragmentRetriever);
		this.logger = logger.getLogger(this);
	}

	public void onNext(Sentinel obj) {
		if(obj != null && obj != Sentinel.Invalid) {
			logger.verbose("Retrieved a new Sentinel with version " + obj.getProgressive());
			
			if(progressive == -1) {
				retrieveFull(obj.getGuid(), obj.getProgressive());
				
				// After the first load, each held item is also announced as an add, following the
				// reset that retrieveFull may already have sent.
				for(T item: this.items.values())
					collectionChanged.onNext(CollectionEvent.add(item));
			}
			else {
				retrieveFragments(obj.getProgressive());
			}	
		}
	}
	
	private void retrieveFull(String guid, long current) {
		logger.verbose("Retrieving full for version " + current);
		
		Exceptional<Full<T>> items = fullRetriever.retrieve(guid);
		
		// Without a full, fragments are replayed from version 0 up to current, because progressive
		// is still -1.
		if(!items.hasValue())
			retrieveFragments(current);
		else {
			Full<T> result = items.value();
			for(Full<T>.Item item: result.getItems())
				this.items.put(item.getKey(), item.getItem());
			progressive = result.getProgressive();
			
			collectionChanged.onNext(CollectionEvent.<T>reset());
			
			// during the retrieval of the "full" we missed some sentinel
			if(progressive < current)
				retrieveFragments(current);
		}
	}

	private void retrieveFragments(long current) {
		logger.verbose("Retrieving fragment for version " + current);
		
		// Fetches each version after progressive up to current, keyed by its decimal string; with
		// progressive 5 and current 8 that is 6, 7 and 8. A missing fragment stops the loop and
		// leaves progressive at the last applied version, so the next sentinel retries from the
		// gap.
		for(long i = progressive + 1L; i <= current; i++) {
			Exceptional<Fragment<T>> result = fragmentRetriever.retrieve(Long.valueOf(i).toString());
			
			if(!result.hasValue()) {
				logger.warning("No fragment for version " + i);
				break;
			}
			else {
				for(Fragment<T>.Event evt: result.value().getEvents())
					updateCollectionFromEvent(evt);
				
				this.progressive = i;			
			}
		}
	}

	private void updateCollectionFromEvent(Fragment<T>.Event event) {
		switch(event.getEventType()) {
			case 0: // reset
				logger.debug("Resetting collection");
				this.items.clear();
				this.collectionChanged.onNext(CollectionEvent.<T>reset());
				break;
			case 1: // remove
				// Only a key that was present produces a remove event, and that event carries the
				// fragment's old value.
				if(this.items.remove(event.getKey()) != null)
					this.collectionChanged.onNext(CollectionEvent.remove(event.getOld()));
				break;
			case 2: // add
				// An add for a key already present replaces its value without sending any event.
				if(this.items.put(event.getKey(), event.getNew()) == null)
					this.collectionChanged.onNext(CollectionEvent.add(event.getNew()));
				break;
			case 3: // update
				// An update for an absent key inserts it without sending any event.
				if(this.items.put(event.getKey(), event.getNew()) != null)
					this.collectionChanged.onNext(CollectionEvent.update(event.getOld(), event.getNew()));				
				break;
			default:
				break;
		}
	}
	
	public void onError(Exception exc) {
		logger.error("Exception caught while retrieving the sentinel: " + exc);
		this.collectionChanged.onError(exc);
	}

	public void onCompleted() {
		logger.debug("Sentinel signaled completion");
		this.collectionChanged.onCompleted();
	}
	
	public Iterator<T> iterator() {
		return this.items.values().iterator();
	}
	
	public void dispose() {
		// Stops sentinel delivery first, then completes the subscribers.
		this.subscription.dispose();
		this.collectionChanged.onCompleted();
	}
	
	public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
		logger.debug("Added new subscription with observer: " + observer);
		return this.collectionChanged.subscribe(observer);
	}	
}
