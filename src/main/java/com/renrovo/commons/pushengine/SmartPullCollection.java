/*
 * Keeps a keyed collection in step with a versioned remote source and republishes its changes.
 * Each sentinel received by onNext carries a version. While no version has been applied
 * (progressive is -1), a full snapshot is loaded by guid; otherwise only the missing numbered
 * fragments are fetched. Fragment events change the shared items map and become CollectionEvents
 * on a subject, which subscribers reach through subscribe. Error and completion from the sentinel
 * stream are passed on to them.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartPullCollection<T> implements IPushCollection<T>, IDisposable, IObserver<Sentinel> {

	/**
	 * Version of the last snapshot or fragment applied. -1 means nothing has been applied yet, so
	 * the next sentinel triggers a full load and fragment numbering starts at 0.
	 */
	private long progressive = -1;
	private IRetrievable<Full<T>> fullRetriever;
	private IRetrievable<Fragment<T>> fragmentRetriever;
	private Map<String, T> items;
	private ISubject<CollectionEvent<T>> collectionChanged;
	private IDisposable subscription;
	private IProductLogger logger;
	
	public SmartPullCollection(IObservable<Sentinel> sentinels, IRetrievable<Full<T>> fullRetriever, IRetrievable<Fragment<T>> fragmentRetriever) {
		this.fullRetriever = fullRetriever;
		this.fragmentRetriever = fragmentRetriever;
		this.items = new ConcurrentHashMap<String, T>();
		this.collectionChanged = new Subject<CollectionEvent<T>>();
		this.subscription = sentinels.subscribe(this);
	}
	
	public SmartPullCollection(IObservable<Sentinel> sentinels, IRetrievable<Full<T>> fullRetriever, IRetrievable<Fragment<T>> fragmentRetriever, IProductLogger logger) {
		this(sentinels, fullRetriever, fragmentRetriever);
		this.logger = logger;
	}

	@Override
	public void onNext(Sentinel obj) {
		// Null and the Invalid marker are ignored and leave all state unchanged.
		if (obj == null || obj == Sentinel.Invalid)
			return;

		if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Retrieved a new Sentinel with version " + obj.getProgressive(), "info", "smartpull collection");
		// progressive stays -1 when the full load and fragment 0 both fail, so the next sentinel
		// tries the full load again. After the load, an add event is sent for every item now held,
		// after any events raised during the load.
		if (progressive == -1) {
			retrieveFull(obj.getGuid(), obj.getProgressive());
			for (T item: items.values())
				collectionChanged.onNext(CollectionEvent.add(item));
		} else
			retrieveFragments(obj.getProgressive());
	}
	
	private void retrieveFull(String guid, long current) {

		if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Retrieving full for version " + current, "info", "smartpull collection");
		Exceptional<Full<T>> items = fullRetriever.retrieve(guid);
		// Without a snapshot, fall back to fragments from progressive + 1 upward; at -1 that means
		// fragments 0 through current.
		if (items.hasValue() == false) {
			retrieveFragments(current);
			return;
		}
		
		Full<T> result = items.value();
		// Entries are put over the existing map without clearing it, and no per-item events fire
		// here.
		for(Full<T>.Item item: result.getItems())
			this.items.put(item.getKey(), item.getItem());
		progressive = result.getProgressive();
		collectionChanged.onNext(CollectionEvent.reset());
		
		// Catch up when the snapshot is older than the sentinel: a snapshot at version 3 with a
		// sentinel at 5 fetches fragments 4 and 5.
		if (progressive < current)
			retrieveFragments(current);
	}

	private void retrieveFragments(long current) {
		
		if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Retrieving fragment for version " + current, "info", "smartpull collection");
		long start = progressive + 1;
		// One fragment per version, requested by its number as a decimal string; the first missing
		// fragment stops the loop.
		for(long i = start; i <= current; i++) {
			
			Exceptional<Fragment<T>> result = fragmentRetriever.retrieve(Long.valueOf(i).toString());
			
			if (result.hasValue() == false) {
				if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "No fragment for version " + i, "warning", "smartpull collection");
				break;
			}
				
			for(Fragment<T>.Event evt: result.value().getEvents())
				updateCollectionFromEvent(evt);
			// Advanced only after a fragment is applied, so if fragment 4 is missing progressive
			// stays 3 and the next sentinel retries from 4.
			progressive = i;
		}
	}

	private void updateCollectionFromEvent(Fragment<T>.Event event) {
		
		switch (event.getEventType()) {
			case Fragment.RESET:
				if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Resetting collection", "info", "smartpull collection");
				items.clear();
				collectionChanged.onNext(CollectionEvent.reset());
				break;
			case Fragment.REMOVE:
				// A remove event is raised only when the key was present, and it carries the
				// fragment's old item rather than the value taken from the map.
				if (items.remove(event.getKey()) != null)
					collectionChanged.onNext(CollectionEvent.remove(event.getOld()));
				break;
			case Fragment.ADD:
				// An add event is raised only for a new key; an existing key is overwritten
				// silently.
				if (items.put(event.getKey(), event.getNew()) == null)
					collectionChanged.onNext(CollectionEvent.add(event.getNew()));
				break;
			case Fragment.UPDATE:
				// An update event is raised only if the key already existed; an unknown key is
				// stored without any event.
				if (items.put(event.getKey(), event.getNew()) != null)
					collectionChanged.onNext(CollectionEvent.update(event.getOld(), event.getNew()));
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(Exception exc) {
		if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Exception caught while retrieving the sentinel: " + exc, "error", "smartpull collection");
		collectionChanged.onError(exc);
	}

	@Override
	public void onCompleted() {
		if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Sentinel signaled completion", "info", "smartpull collection");
		collectionChanged.onCompleted();
	}

	@Override
	public Iterator<T> iterator() {
		// Iterates the live map values; ConcurrentHashMap iterators are weakly consistent, so
		// updates made during iteration do not throw.
		return items.values().iterator();
	}

	@Override
	public void dispose() {
		// Stops receiving sentinels first, then tells subscribers the stream is over.
		subscription.dispose();
		collectionChanged.onCompleted();
	}

	@Override
	public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
		if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Added new subscription with observer: " + observer, "info", "smartpull collection");
		return collectionChanged.subscribe(observer);
	}
}
