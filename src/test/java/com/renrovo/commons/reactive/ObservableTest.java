/*
 * Exercises the reactive operators through Subjects and a Recorder observer that logs values,
 * errors and completion in one list. The combined operators are checked value by value:
 * combineLatest pairs the latest values, merge completes only after both sources do, flatten
 * follows only the newest inner stream, and filtering stops at take's count. A failing function
 * ends the stream in onError. Replay buffers serve late subscribers, and refCount disconnects when
 * the last subscription is disposed. The UI scheduler delivers only when the main looper runs and
 * drops what was pending at disposal, while the immediate scheduler delivers at once.
 */
package com.renrovo.commons.reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrovo.commons.interactive.ImmediateThreadScheduler;
import com.renrovo.commons.interactive.UiThreadScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservableTest {

	/** Records values, "done" on completion, the exception on error, and the threads it ran on. */
	private static class Recorder<T> extends Observer<T> {
		/**
		 * One list for every kind of event keeps their relative order, so tests can check that
		 * "done" comes after the last value.
		 */
		final List<Object> events = new ArrayList<Object>();
		/**
		 * Thread of each onNext, used to prove that the UI scheduler delivered on the main
		 * looper's thread.
		 */
		final List<Thread> threads = new ArrayList<Thread>();

		@Override public void onNext(T obj) { events.add(obj); threads.add(Thread.currentThread()); }
		@Override public void onError(Exception exc) { events.add(exc); }
		@Override public void onCompleted() { events.add("done"); }
	}

	private static <T> Recorder<T> record(IObservable<T> observable) {
		Recorder<T> recorder = new Recorder<T>();
		observable.subscribe(recorder);
		return recorder;
	}

	@Test
	public void combineLatestPairsTheLatestValuesMergeWaitsForBothAndFlattenFollowsTheLatestInner() {
		Subject<Integer> numbers = new Subject<Integer>();
		Subject<String> names = new Subject<String>();
		// Nothing is emitted until both subjects have a value. 1 alone gives nothing, "a" then
		// gives (1, a), and 2 gives (2, a).
		Recorder<Tuple.Pair<Integer, String>> pairs = record(Observables.from(numbers).combineLatest(names));
		numbers.onNext(1);
		names.onNext("a");
		numbers.onNext(2);
		assertEquals(Arrays.<Object>asList(new Tuple.Pair<Integer, String>(1, "a"), new Tuple.Pair<Integer, String>(2, "a")), pairs.events);

		Recorder<Integer> merged = record(Observables.from(numbers).merge(Observables.from(names).select(new Func<String, Integer>() {
			@Override public Integer invoke(String s) { return s.length(); }
		})));
		numbers.onNext(7);
		names.onNext("abc");
		// numbers completes, but merged goes on: "ab" still arrives as its length 2, and "done"
		// comes only once names completes as well.
		numbers.onCompleted();
		names.onNext("ab");
		assertEquals(Arrays.<Object>asList(7, 3, 2), merged.events);
		names.onCompleted();
		assertEquals("done", merged.events.get(3));

		final Subject<String> contexts = new Subject<String>();
		final List<Subject<String>> inners = Arrays.asList(new Subject<String>(), new Subject<String>());
		// Each context value picks an inner subject by index. After switching to "1", inner 0's
		// "stale" no longer reaches the recorder.
		Recorder<String> latest = record(Observables.from(contexts).flatten(new Func<String, IObservable<String>>() {
			@Override public IObservable<String> invoke(String context) { return inners.get(Integer.parseInt(context)); }
		}));
		contexts.onNext("0");
		inners.get(0).onNext("a");
		contexts.onNext("1");
		inners.get(0).onNext("stale");
		inners.get(1).onNext("b");
		assertEquals(Arrays.<Object>asList("a", "b"), latest.events);
	}

	@Test
	public void filtersPassOnlyWhatTheyShouldAndAFailingFunctionEndsInOnError() {
		Subject<Integer> source = new Subject<Integer>();
		Recorder<Integer> filtered = record(Observables.from(source).where(new Predicate<Integer>() {
			@Override public Boolean invoke(Integer i) { return i % 2 == 0; }
		}).distinctUntilChanged().take(2));
		for (int i : new int[] { 1, 2, 2, 3, 4, 6 })
			source.onNext(i);
		assertEquals(Arrays.<Object>asList(2, 4, "done"), filtered.events);

		Recorder<Integer> failing = record(Observables.from(source).select(new Func<Integer, Integer>() {
			// 10 / 0 throws ArithmeticException, which becomes onError. The 5 pushed after it is
			// not delivered, so only the exception is recorded.
			@Override public Integer invoke(Integer i) { return 10 / i; }
		}));
		source.onNext(0);
		source.onNext(5);
		assertEquals(1, failing.events.size());
		assertTrue(failing.events.get(0) instanceof ArithmeticException);
	}

	@Test
	public void replayGivesLateSubscribersTheLastValuesAndRefCountDisconnectsWithTheLastOne() {
		// Buffer size 2. After 1, 2 and 3, a late subscriber first gets 2 and 3, then the live 4.
		ReplaySubject<Integer> subject = new ReplaySubject<Integer>(2);
		subject.onNext(1);
		subject.onNext(2);
		subject.onNext(3);
		Recorder<Integer> late = record(subject);
		subject.onNext(4);
		assertEquals(Arrays.<Object>asList(2, 3, 4), late.events);

		Subject<Integer> source = new Subject<Integer>();
		// replay(1) keeps the last value for each new subscriber, and refCount shares one
		// connection among the subscribers. The second subscriber therefore starts with 2 only.
		Observable<Integer> shared = Observables.from(source).replay(1).refCount();
		IDisposable first = shared.subscribe(new Recorder<Integer>());
		source.onNext(1);
		source.onNext(2);
		Recorder<Integer> second = new Recorder<Integer>();
		IDisposable secondSubscription = shared.subscribe(second);
		assertEquals(Arrays.<Object>asList(2), second.events);

		// Disposing both subscriptions drops the count to zero and disconnects, so the 3 pushed
		// afterwards is never buffered. A new subscriber still receives the kept 2.
		first.dispose();
		secondSubscription.dispose();
		source.onNext(3);
		assertEquals(Arrays.<Object>asList(2), record(shared).events);
	}

	@Test
	public void observeOnTheUiThreadDeliversOnTheMainLooperOnlyWhenItRunsAndNotOnceDisposed() throws Exception {
		final Subject<String> source = new Subject<String>();
		Recorder<String> onUi = new Recorder<String>();
		IDisposable subscription = Observables.from(source).observeOn(UiThreadScheduler.instance).subscribe(onUi);
		Thread background = new Thread(new Runnable() {
			@Override public void run() { source.onNext("x"); }
		});
		background.start();
		background.join();
		// The value pushed on the background thread was only posted to the main looper. Nothing is
		// delivered until the looper is idled.
		assertTrue(onUi.events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.<Object>asList("x"), onUi.events);
		// Delivery happened on the main looper's thread, not on the background thread that pushed
		// the value.
		assertSame(Looper.getMainLooper().getThread(), onUi.threads.get(0));

		source.onNext("y");
		// "y" is posted but the subscription is disposed before the looper runs, so it is dropped
		// and the count stays at 1.
		subscription.dispose();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, onUi.events.size());

		Recorder<String> immediate = record(Observables.from(source).observeOn(ImmediateThreadScheduler.mainInstance));
		source.onNext("z");
		// The immediate scheduler delivers during onNext on the calling thread, without idling any
		// looper.
		assertEquals(Arrays.<Object>asList("z"), immediate.events);
	}
}
