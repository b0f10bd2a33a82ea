/*
 * Wraps an Iterable in a MonoIterable whose where, select, concat and sample return new lazy
 * wrappers that read the source again on each iteration. groupBy, toList and firstOrDefault read
 * the source at once. The filtering wrappers build on LookAheadIterator, which fetches one item
 * ahead so that hasNext can answer without losing it.
 */
package com.renrovo.commons.common;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Lazy queries over an Iterable: where, select, concat and sample are evaluated each time the result is iterated,
 * so a query keeps following its source.
 */
public class Iterables {

	public static <T> MonoIterable<T> monoFrom(Iterable<T> source) {
		return new MonoIterable<T>(source);
	}

	public static <T> MonoIterable<T> monoFrom(T[] source) {
		// Arrays.asList is backed by the array, so later writes to its elements show in the query.
		return new MonoIterable<T>(Arrays.asList(source));
	}

	public static <T> MonoIterable<T> from(List<T> source) {
		return new MonoIterable<T>(source);
	}

	public static class MonoIterable<T> implements Iterable<T> {
		private final Iterable<T> source;

		private MonoIterable(Iterable<T> source) {
			this.source = source;
		}

		@Override
		public Iterator<T> iterator() {
			return this.source.iterator();
		}

		public MonoIterable<T> where(final Predicate<T> predicate) {
			final Iterable<T> source = this.source;
			return new MonoIterable<T>(new Iterable<T>() {
				@Override
				public Iterator<T> iterator() {
					return new LookAheadIterator<T>() {
						// Each iteration gets a new inner iterator, so every pass over the result
						// starts the source again.
						private final Iterator<T> inner = source.iterator();

						@Override
						protected boolean advance() {
							while (inner.hasNext()) {
								T item = inner.next();
								if (predicate.invoke(item)) {
									setNext(item);
									return true;
								}
							}
							return false;
						}
					};
				}
			});
		}

		public <R> MonoIterable<R> select(final Func<T, R> selector) {
			final Iterable<T> source = this.source;
			return new MonoIterable<R>(new Iterable<R>() {
				@Override
				public Iterator<R> iterator() {
					final Iterator<T> inner = source.iterator();
					return new Iterator<R>() {
						@Override
						public boolean hasNext() {
							return inner.hasNext();
						}

						@Override
						public R next() {
							// The selector runs once per next call, and again on every new
							// iteration.
							return selector.invoke(inner.next());
						}
					};
				}
			});
		}

		/**
		 * the items of this query followed by the items of other
		 */
		public MonoIterable<T> concat(final Iterable<T> other) {
			final Iterable<T> source = this.source;
			return new MonoIterable<T>(new Iterable<T>() {
				@Override
				public Iterator<T> iterator() {
					return new LookAheadIterator<T>() {
						private Iterator<T> inner = source.iterator();
						private boolean onOther = false;

						@Override
						protected boolean advance() {
							// Switches to other only once; onOther keeps an exhausted other from
							// being started again.
							if (!inner.hasNext() && !onOther) {
								inner = other.iterator();
								onOther = true;
							}
							if (!inner.hasNext())
								return false;
							setNext(inner.next());
							return true;
						}
					};
				}
			});
		}

		/**
		 * one item out of every interval: the first, then the one interval items after it, and so on
		 */
		public MonoIterable<T> sample(final int interval) {
			final Iterable<T> source = this.source;
			return new MonoIterable<T>(new Iterable<T>() {
				@Override
				public Iterator<T> iterator() {
					return new LookAheadIterator<T>() {
						private final Iterator<T> inner = source.iterator();

						@Override
						protected boolean advance() {
							if (!inner.hasNext())
								return false;
							setNext(inner.next());
							// After each item taken, interval - 1 items are skipped: interval 3
							// over 1..7 gives 1, 4, 7, and an interval of 1 or less keeps every
							// item.
							for (int skipped = 1; skipped < interval && inner.hasNext(); skipped++)
								inner.next();
							return true;
						}
					};
				}
			});
		}

		public <K> GroupingList<K, T> groupBy(Func<T, K> keySelector) {
			GroupingList<K, T> result = new GroupingList<K, T>();
			for (T item : this.source) {
				K key = keySelector.invoke(item);
				GroupedList<K, T> group = null;
				// Groups are searched in order, so they keep the order in which their keys first
				// appear; keys are matched with equals, and a null key forms its own group.
				for (GroupedList<K, T> candidate : result) {
					if (candidate.Key == null ? key == null : candidate.Key.equals(key)) {
						group = candidate;
						break;
					}
				}
				if (group == null) {
					group = new GroupedList<K, T>();
					group.Key = key;
					result.add(group);
				}
				group.add(item);
			}
			return result;
		}

		public List<T> toList() {
			List<T> result = new ArrayList<T>();
			for (T item : this.source)
				result.add(item);
			return result;
		}

		/**
		 * the first item, or null when there is none
		 */
		public T firstOrDefault() {
			return firstOrDefault(null);
		}

		public T firstOrDefault(T defaultValue) {
			Iterator<T> iterator = this.source.iterator();
			// Takes at most one item from a fresh iterator of the source.
			return iterator.hasNext() ? iterator.next() : defaultValue;
		}
	}

	/**
	 * an iterator over nothing
	 */
	public static class NullIterator<T> implements Iterator<T> {
		@Override
		public boolean hasNext() {
			return false;
		}

		@Override
		public T next() {
			throw new NoSuchElementException();
		}
	}

	/**
	 * Base of the filtering iterators: a subclass implements advance and stores the item it finds
	 * with setNext.
	 */
	private static abstract class LookAheadIterator<T> implements Iterator<T> {
		private boolean fetched = false;
		private boolean available = false;
		private T next;

		/**
		 * moves to the next item, handing it over with setNext; false when there is none
		 */
		protected abstract boolean advance();

		protected void setNext(T item) {
			this.next = item;
		}

		@Override
		public boolean hasNext() {
			// fetched makes repeated hasNext calls consume at most one item from the source.
			if (!this.fetched) {
				this.available = advance();
				this.fetched = true;
			}
			return this.available;
		}

		@Override
		public T next() {
			if (!hasNext())
				throw new NoSuchElementException();
			this.fetched = false;
			T result = this.next;
			// Cleared so the iterator no longer holds the item it handed out.
			this.next = null;
			return result;
		}
	}
}
