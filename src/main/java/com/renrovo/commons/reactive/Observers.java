/*
 * Wraps plain actions as observers built on Observer, so any error they receive is dropped.
 */
package com.renrovo.commons.reactive;

public class Observers {

	public static <T> IObserver<T> fromAction(final Action<T> onNext) {
		return new Observer<T>() {
			@Override
			public void onNext(T obj) {
				onNext.invoke(obj);
			}
		};
	}

	/**
	 * Like fromAction, but completion also runs onCompleted; errors are still ignored.
	 */
	public static <T> IObserver<T> fromActions(final Action<T> onNext, final VoidAction onCompleted) {
		return new Observer<T>() {
			@Override
			public void onNext(T obj) {
				onNext.invoke(obj);
			}

			@Override
			public void onCompleted() {
				onCompleted.invoke();
			}
		};
	}
}
