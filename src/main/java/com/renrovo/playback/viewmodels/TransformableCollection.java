/*
 * Pairs a set of items with a stream of change events describing them, and offers query-style
 * operators that each return a new wrapper whose items and events are transformed in step. Every
 * operator except fromChanges derives the new wrapper's two halves from the receiver's sourceItems
 * and sourceChanges through Iterables and Observables, so chains such as where, select and
 * throttle compose without copying the items. fromChanges instead builds a list by replaying
 * events into it. The observable form of where keeps live subscriptions, which are released only
 * when the collection it returns is disposed.
 */
package com.renrovo.playback.viewmodels;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TransformableCollection<T> implements IPushCollection<T> {
	/**
	 * The two halves of the collection: the current items and the events describing changes to
	 * them; each operator must transform both the same way so that iterators and subscribers
	 * agree.
	 */
	private Iterable<T> sourceItems;
	private IObservable<CollectionEvent<T>> sourceChanges;
	
	/**
	 * Reuses the instance when it is already a TransformableCollection, so wrapping twice adds no
	 * layer; otherwise the source serves as both item source and event stream.
	 */
	public static <T> TransformableCollection<T> from(IPushCollection<T> source) {
		return source instanceof TransformableCollection ? 
				(TransformableCollection<T>)source :
				new TransformableCollection<T>(source);
	}
	
	public static <T> TransformableCollection<T> from(Iterable<T> items, IObservable<CollectionEvent<T>> changes) {
		return new TransformableCollection<T>(items, changes);
	}
	
	public static <T> TransformableCollection<T> fromChanges(IObservable<CollectionEvent<T>> changes) {
		// The list starts empty and holds only items announced by Add or Update events received
		// after the subscription below.
		final ArrayList<T> items = new ArrayList<T>();
		changes.subscribe(new Observer<CollectionEvent<T>>() {
			@Override public void onError(Exception ex) {}
			@Override
			public void onNext(CollectionEvent<T> e) {
				switch (e.action) {
				case Add: items.add(e.newItem); break;
				// Removes the first element equal to oldItem; a missing item is ignored.
				case Remove: items.remove(e.oldItem); break;
				case Reset: items.clear(); break;
				// Replaces in place to keep the position, e.g. [a,b,c] with Update old b new d
				// becomes [a,d,c]; if oldItem is not found the list is left unchanged.
				case Update: 
					int oldIdx = items.indexOf(e.oldItem);
					if (oldIdx >= 0) {
				    items.remove(oldIdx);
						items.add(oldIdx, e.newItem);
					}
					break;
				}
			}
		});
		return new TransformableCollection<T>(items, changes);
	}

  private TransformableCollection(IPushCollection<T> from) {
		this.sourceItems = from;
		this.sourceChanges = from;
  }

  private TransformableCollection(Iterable<T> items, IObservable<CollectionEvent<T>> changes) {
  	this.sourceItems = items;
  	this.sourceChanges = changes;
  }
  
	@Override
	public Iterator<T> iterator() {
		return this.sourceItems.iterator();
	}

	@Override
	public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
		return this.sourceChanges.subscribe(observer);
	}
	
	/**
	 * The base instance holds no subscriptions of its own; only the collection returned by the
	 * observable where overrides this.
	 */
	@Override
	public void dispose() {
	}
	
	//where
	public TransformableCollection<T> where(IObservable<com.renrovo.commons.reactive.Predicate<T>> windowPredicate) {
		// Boxed so that the anonymous filter and the observers below share the latest window
		// predicate.
		final Holder<com.renrovo.commons.reactive.Predicate<T>> lastPredicate = new Holder<com.renrovo.commons.reactive.Predicate<T>>();
		final ISubject<CollectionEvent<T>> changes = new Subject<CollectionEvent<T>>();
		final com.renrovo.commons.reactive.Predicate<T> flt = new com.renrovo.commons.reactive.Predicate<T>() {
			@Override
			public Boolean invoke(T e) {
				// Until the first window predicate arrives nothing matches, so iteration yields no
				// items and only events that eventPredicate passes by default, such as Reset, get
				// through.
				return lastPredicate.getValue() != null ? lastPredicate.getValue().invoke(e) : false;
			}
		};
		
		// Subscribed as soon as where is called, not when the first subscriber arrives, so source
		// events reach the subject from that moment on.
		final IDisposable changesSubscription = Observables.<CollectionEvent<T>>from(this.sourceChanges)
			.where(eventPredicate(flt))
			.<CollectionEvent<T>>select(updateMapper(flt))
			.subscribe(new Observer<CollectionEvent<T>>() {
				@Override public void onNext(CollectionEvent<T> e) {
					changes.onNext(e);
				}
			});
		
		final IDisposable windowsSubscription = Observables.<com.renrovo.commons.reactive.Predicate<T>>from(windowPredicate).subscribe(new Observer<com.renrovo.commons.reactive.Predicate<T>>() {
			@Override
			public void onNext(com.renrovo.commons.reactive.Predicate<T> next) {
				// The diff needs the previous predicate, so it is read before setValue; swapping
				// the two steps would compare the new predicate with itself and emit nothing.
				for (CollectionEvent<T> e : computeChanges(sourceItems, lastPredicate.getValue(), next)) {
					changes.onNext(e);
				}
				lastPredicate.setValue(next);
			}
		});
		
		// Items are filtered through flt at iteration time, so they reflect whichever window
		// predicate is current then.
		return new TransformableCollection<T>(Iterables.monoFrom(this.sourceItems).where(flt), changes) {
			@Override
			public void dispose() {
				super.dispose();
				// Both subscriptions belong to the returned collection, and this is the only place
				// they are released.
				changesSubscription.dispose();
				windowsSubscription.dispose();
			}
		};
	}
	
	/**
	 * Static filter: Update events that cross the predicate boundary become Add or Remove through
	 * updateMapper.
	 */
	public TransformableCollection<T> where(com.renrovo.commons.reactive.Predicate<T> flt) {
		return new TransformableCollection<T>(
			Iterables.monoFrom(this.sourceItems).where(flt), 
			Observables.<CollectionEvent<T>>from(this.sourceChanges).where(eventPredicate(flt)).<CollectionEvent<T>>select(updateMapper(flt))
		);
	}
	
	//merge
	public TransformableCollection<T> merge(TransformableCollection<T> collection) {
		// This collection's items come first, then the other's; events from both are interleaved
		// as they arrive.
		return new TransformableCollection<T>(
			Iterables.monoFrom(this.sourceItems).concat(Iterables.monoFrom(collection.sourceItems)),
			Observables.<CollectionEvent<T>>from(this.sourceChanges).merge(collection.sourceChanges)
		);
	}
	
	public <K> TransformableCollection<K> select(final Func<T, K> selector) {
		return new TransformableCollection<K>(
			Iterables.monoFrom(this.sourceItems).select(selector),
			Observables.<CollectionEvent<T>>from(this.sourceChanges).<CollectionEvent<K>>select(new Func<CollectionEvent<T>, CollectionEvent<K>>() {
					@Override
					public CollectionEvent<K> invoke(CollectionEvent<T> item) {
						final CollectionEvent<K> ret = new CollectionEvent<K>();
						ret.action = item.action;
						// Item fields that are null stay null, so selector is only ever called
						// with non-null items.
						if (item.newItem != null)
							ret.newItem = selector.invoke(item.newItem);
						if (item.oldItem != null)
							ret.oldItem = selector.invoke(item.oldItem);
						return ret;
					}
			})
		);
	}
	
	/**
	 * Only the change stream is throttled; iteration still reads the source items directly, so
	 * items can run ahead of the events a subscriber has received.
	 */
	public TransformableCollection<T> throttle(long dueTime, TimeUnit unit) {
		return new TransformableCollection<T>(
			this.sourceItems,
			Observables.<CollectionEvent<T>>from(this.sourceChanges).throttle(dueTime, unit)
		);
	}

	public TransformableCollection<T> throttle(long dueTime, TimeUnit unit, IScheduler scheduler) {
		return new TransformableCollection<T>(
			this.sourceItems,
			Observables.<CollectionEvent<T>>from(this.sourceChanges).throttle(dueTime, unit).observeOn(scheduler)
		);
	}

	/**
	 * startSuspending is passed on to the Observables throttle, and the throttled events are then
	 * delivered on the given scheduler.
	 */
	public TransformableCollection<T> throttle(boolean startSuspending, long dueTime, TimeUnit unit, IScheduler scheduler) {
		return new TransformableCollection<T>(
			this.sourceItems,
			Observables.<CollectionEvent<T>>from(this.sourceChanges).throttle(startSuspending, dueTime, unit).observeOn(scheduler)
		);
	}
	
	public TransformableCollection<T> throttle(boolean startSuspending, long dueTime, TimeUnit unit) {
		return new TransformableCollection<T>(
			this.sourceItems,
			Observables.<CollectionEvent<T>>from(this.sourceChanges).throttle(startSuspending, dueTime, unit)
		);
	}

	private static <T> Predicate<CollectionEvent<T>> eventPredicate(final com.renrovo.commons.reactive.Predicate<T> predicate) {
		return new Predicate<CollectionEvent<T>>() {
			@Override
			public Boolean invoke(CollectionEvent<T> e) {
				// A null predicate or a null event is rejected; actions other than Add, Remove and
				// Update, such as Reset, always pass because they carry no single item to test.
				if (predicate == null || e == null) return false;
				switch (e.action) {
				case Add: return predicate.invoke(e.newItem);
				case Remove: return predicate.invoke(e.oldItem);
				// An Update passes if either side matches, so that updateMapper can turn a move
				// into or out of the filter into Add or Remove.
				case Update: return predicate.invoke(e.newItem) || predicate.invoke(e.oldItem); 
				default:
					return true;
				}
			}
		};
	}
	
	private static <T> Func<CollectionEvent<T>, CollectionEvent<T>> updateMapper(final com.renrovo.commons.reactive.Predicate<T> predicate) {
		return new Func<CollectionEvent<T>, CollectionEvent<T>>() {
			@Override
			public CollectionEvent<T> invoke(CollectionEvent<T> e) {
				switch (e.action) {
				case Update: {
					boolean newMatch = predicate.invoke(e.newItem);
					boolean oldMatch = predicate.invoke(e.oldItem);
					// With the predicate x > 10, Update old 5 new 12 becomes Add 12 and Update old
					// 12 new 5 becomes Remove 12; when both sides match, the Update is kept.
					if (newMatch && !oldMatch) return CollectionEvent.add(e.newItem);
					if (!newMatch && oldMatch) return CollectionEvent.remove(e.oldItem);
					return e;
				}
				default:
					return e;
				}
			}
		};
	}
	
	/**
	 * Lists the events that turn the view under oldPredicate into the view under newPredicate,
	 * where a null predicate means an empty view. For example, old view [a,b] and new view [b,c]
	 * give Add c then Remove a. Membership uses contains, so matching goes by equals and the cost
	 * grows with the product of the two sizes.
	 */
	private static <T> List<CollectionEvent<T>> computeChanges(Iterable<T> sourceItems, com.renrovo.commons.reactive.Predicate<T> oldPredicate, com.renrovo.commons.reactive.Predicate<T> newPredicate) {
		final List<CollectionEvent<T>> changes = new ArrayList<CollectionEvent<T>>();
		final List<T> oldItems = oldPredicate != null ? Iterables.monoFrom(sourceItems).where(oldPredicate).toList() : new ArrayList<T>();
		final List<T> newItems = newPredicate != null ? Iterables.monoFrom(sourceItems).where(newPredicate).toList() : new ArrayList<T>();
		for (T nitm : newItems) {
			if (!oldItems.contains(nitm))
				changes.add(CollectionEvent.add(nitm));
		}
		for (T oitm : oldItems) {
			if (!newItems.contains(oitm))
				changes.add(CollectionEvent.remove(oitm));
		}
		return changes;
	}
	
	/**
	 * A mutable box that lets anonymous classes, which can capture only final locals, share a
	 * changing value.
	 */
	private static class Holder<K> {
		private K _value;
		public K getValue() {
			return _value;
		}
		public void setValue(K value) {
			this._value = value;
		}
	}
}
